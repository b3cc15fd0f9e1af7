/*
 * A trigger container that reports its trigger type as a string.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtTrigger extends IOedtMemberContainer {
	
	public String getTriggerType();
	
}
