/*
 * A function definition container with datatype, extent and a handle name.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtFunctionDefinition extends IOedtMemberContainer {

	public String getDatatype();
	
	public int getExtent();
	
	public String getHandleName();
}
