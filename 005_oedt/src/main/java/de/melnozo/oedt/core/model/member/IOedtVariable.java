/*
 * A variable member with datatype, view-as text, extent and a catch-variable flag.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtVariable extends IOedtMember {
	
	public String getDatatype();
	public String getViewAs();
	
	public int getExtent();
	
	public boolean isCatchVariable();
	
}
