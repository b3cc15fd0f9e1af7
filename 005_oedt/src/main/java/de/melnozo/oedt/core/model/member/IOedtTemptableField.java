/*
 * A temp-table field member with a datatype string and an integer extent.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtTemptableField extends IOedtMember {
	
	public String getDatatype();
	public int getExtent();
	
}
