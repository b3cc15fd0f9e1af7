/*
 * A code block described by its source position and an integer type code.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtCodeBlock {

	
	public OedtMemberPosition getPosition();
	
	public int getType();
}
