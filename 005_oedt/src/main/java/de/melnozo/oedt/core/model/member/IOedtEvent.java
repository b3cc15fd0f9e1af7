/*
 * An event container that reports its final, abstract and override flags.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtEvent extends IOedtMemberContainer {

	public boolean isFinal();
	
	public boolean isAbstract();
	
	public boolean isOverride();
}
