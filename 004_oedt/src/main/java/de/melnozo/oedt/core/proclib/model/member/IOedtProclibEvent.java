/*
 * Declares a proclib event member whose children are its parameters.
 */
package de.melnozo.oedt.core.proclib.model.member;

import java.util.Collection;

public interface IOedtProclibEvent extends IOedtProclibMember
{
	@Override
	public Collection<IOedtProclibParameter> getChildren();
}
