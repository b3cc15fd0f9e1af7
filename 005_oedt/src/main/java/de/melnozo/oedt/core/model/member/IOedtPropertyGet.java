/*
 * The get accessor container, reached through IOedtProperty.getPropertyGet.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtPropertyGet extends IOedtMemberContainer {
	
}
