/*
 * Declares a property get accessor whose parent is its property and whose children are parameters.
 */
package de.melnozo.oedt.core.proclib.model.member;

import java.util.Collection;

public interface IOedtProclibPropertyGet extends IOedtProclibMember
{
	@Override
	public IOedtProclibProperty getParent();
	
	@Override
	public Collection<IOedtProclibParameter> getChildren();
}
