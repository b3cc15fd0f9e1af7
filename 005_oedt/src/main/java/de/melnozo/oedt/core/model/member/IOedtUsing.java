/*
 * A using member with an on-demand flag, a preprocessor offset and a using name.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtUsing extends IOedtMember {
	
	public boolean isOnDemand();
	
	public int getPreprocOffset();
	
	public String getUsingName();

}
