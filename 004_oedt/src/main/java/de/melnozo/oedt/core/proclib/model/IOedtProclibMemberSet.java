/*
 * Holds the members of one element kind inside a file; a file returns it from getMemberSet for
 * that kind.
 */
package de.melnozo.oedt.core.proclib.model;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;

import java.util.Collection;

public interface IOedtProclibMemberSet extends IOedtElement {

	@Override
	Collection<IOedtProclibMember> getChildren();

}
