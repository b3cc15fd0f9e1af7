/*
 * A definition member with a flag telling whether it is a super class.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtDefinition extends IOedtMember {
	
	public boolean isSuperClass();
}
