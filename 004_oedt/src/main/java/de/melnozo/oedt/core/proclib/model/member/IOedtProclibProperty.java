/*
 * Declares a proclib property member that owns a datatype, exposes get and set accessors whose
 * presence hasGet and hasSet report, and has member children.
 */
package de.melnozo.oedt.core.proclib.model.member;

import de.melnozo.oedt.core.model.IOedtDatatypeOwner;

import java.util.Collection;

public interface IOedtProclibProperty extends IOedtProclibMember,
		IOedtDatatypeOwner
{
	public IOedtProclibPropertyGet getPropertyGet();
	public IOedtProclibPropertySet getPropertySet();
	public boolean hasGet();
	public boolean hasSet();
	
	@Override
	public Collection<IOedtProclibMember> getChildren();
}
