/*
 * Base contract shared by the member types: name, doc text, access modifier as a string, static
 * flag, source position, and lists of annotations and generics.
 */
package de.melnozo.oedt.core.model.member;

import java.util.List;

public interface IOedtMember {

	public String getName();
	public String getOedtDoc();
	
	public String getAccessModifier();
	public boolean isStatic(); 
	
	public OedtMemberPosition getPosition();
	
	public List<String> getAnnotations();
	public List<String> getGenerics();
	
}
