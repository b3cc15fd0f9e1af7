/*
 * A method container with datatype and extent, plus final, abstract and override flags.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtMethod extends IOedtMemberContainer {
	
	public String getDatatype();
	public int getExtent();
	
	public boolean isFinal();
	public boolean isAbstract();
	public boolean isOverride();
}
