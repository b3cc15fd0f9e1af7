/*
 * A parameter member with datatype, buffer-for name, input type, extent, and whether it has an
 * initial value.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtParameter extends IOedtMember {
	
	public String getDatatype();
	public String getBufferFor();
	
	public String getInputType();
	public int getExtent();
	
	public boolean hasInitial();
	
}
