/*
 * Result of comparing two units: the kind of change, plus the members added and removed.
 */
package de.melnozo.oedt.core.model;

import de.melnozo.oedt.core.model.member.IOedtMember;

import java.util.List;

public interface IOedtSignature {
	EOedtSignature getType();
	
	List<IOedtMember> getRemovedMembers();
	List<IOedtMember> getAddedMembers();
}
