/*
 * The set accessor container, reached through IOedtProperty.getPropertySet.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtPropertySet extends IOedtMemberContainer {
	
}
