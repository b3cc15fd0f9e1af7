/*
 * A property member that links its get and set accessor containers and carries datatype, extent,
 * and final, abstract and override flags.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtProperty extends IOedtMember {
	
	public IOedtPropertyGet getPropertyGet();
	
	public IOedtPropertySet getPropertySet();
	
	public String getDatatype();
	
	public int getExtent();
	
	public boolean isFinal();
	
	public boolean isAbstract();
	
	public boolean isOverride();
}
