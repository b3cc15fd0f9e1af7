/*
 * Marks enumerator members and declares nothing beyond the base member contract.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtEnumerator extends IOedtMember {
	
}
