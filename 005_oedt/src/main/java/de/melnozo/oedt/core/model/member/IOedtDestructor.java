/*
 * A destructor declares nothing beyond the member container contract.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtDestructor extends IOedtMemberContainer {
	
}
