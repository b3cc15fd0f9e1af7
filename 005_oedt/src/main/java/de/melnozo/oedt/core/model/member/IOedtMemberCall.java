/*
 * Describes a call by name, integer type code, position, parameter count and parent call.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtMemberCall {
	
	public String getName();
	
	public int getType();
	
	public OedtMemberPosition getPosition();
	
	public int getNumParameters();
	
	public IOedtMemberCall getParent();


}
