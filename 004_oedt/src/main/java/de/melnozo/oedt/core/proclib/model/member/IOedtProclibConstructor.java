/*
 * Declares a proclib constructor member whose children are its parameters.
 */
package de.melnozo.oedt.core.proclib.model.member;

import java.util.Collection;

public interface IOedtProclibConstructor extends IOedtProclibMember
{
	@Override
	public Collection<IOedtProclibParameter> getChildren();
}
