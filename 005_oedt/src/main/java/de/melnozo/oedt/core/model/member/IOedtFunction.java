/*
 * A function container with a datatype string and an integer extent.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtFunction extends IOedtMemberContainer {
	
	public String getDatatype();
	
	public int getExtent();
}
