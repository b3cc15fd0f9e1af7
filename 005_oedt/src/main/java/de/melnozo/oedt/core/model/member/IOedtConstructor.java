/*
 * A constructor declares nothing beyond the member container contract.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtConstructor extends IOedtMemberContainer {
	
}
