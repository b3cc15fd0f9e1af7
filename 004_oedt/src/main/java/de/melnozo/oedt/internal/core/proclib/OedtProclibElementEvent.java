/*
 * Immutable event that pairs a proclib element with the kind of change that happened to it; both
 * values are fixed at construction and returned unchanged by the final getters.
 */
package de.melnozo.oedt.internal.core.proclib;

import de.melnozo.oedt.core.proclib.EOedtProclibElementEvent;
import de.melnozo.oedt.core.proclib.IOedtProclibElementEvent;
import de.melnozo.oedt.core.proclib.model.IOedtProclibElement;

public class OedtProclibElementEvent implements IOedtProclibElementEvent
{
	private final IOedtProclibElement fElement;
	private final EOedtProclibElementEvent fType;
	
	
	/**
	 * No value is checked, so a null element or type is stored and returned as given.
	 */
	public OedtProclibElementEvent(
			IOedtProclibElement element,
			EOedtProclibElementEvent type)
	{
		fElement = element;
		fType = type;
	}

	@Override
	public final IOedtProclibElement getElement()
	{
		return fElement;
	}

	@Override
	public final EOedtProclibElementEvent getType()
	{
		return fType;
	}
}
