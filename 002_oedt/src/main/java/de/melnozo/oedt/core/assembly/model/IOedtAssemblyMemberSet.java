/*
 * Groups a file's members of one element kind, as returned by getMemberSet for that kind.
 */
package de.melnozo.oedt.core.assembly.model;

import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.model.IOedtElement;

import java.util.Collection;

public interface IOedtAssemblyMemberSet extends IOedtElement {

	Collection<IOedtAssemblyMember> getChildren();

}
