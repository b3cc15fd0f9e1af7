/*
 * A run statement member that exposes a handle name string.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtRunStmt extends IOedtMember {
	
	public String getHandleName();

}
