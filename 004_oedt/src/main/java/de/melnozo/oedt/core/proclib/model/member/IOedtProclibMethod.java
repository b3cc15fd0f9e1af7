/*
 * Declares a proclib method member that owns a datatype and narrows its children to parameters.
 */
package de.melnozo.oedt.core.proclib.model.member;

import de.melnozo.oedt.core.model.IOedtDatatypeOwner;

import java.util.Collection;

public interface IOedtProclibMethod extends IOedtProclibMember,
		IOedtDatatypeOwner
{
	@Override
	public Collection<IOedtProclibParameter> getChildren();
}
