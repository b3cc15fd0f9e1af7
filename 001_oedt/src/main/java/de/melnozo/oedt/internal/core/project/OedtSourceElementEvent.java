/*
 * Pairs a source element with the kind of change that happened to it, and delivers both to source
 * element listeners. Both values are set once in the constructor, held in final fields, and
 * returned unchanged by the getters.
 */
package de.melnozo.oedt.internal.core.project;

import de.melnozo.oedt.core.project.EOedtSourceElementEvent;
import de.melnozo.oedt.core.project.IOedtSourceElementEvent;
import de.melnozo.oedt.core.project.model.IOedtSourceElement;

public class OedtSourceElementEvent
implements IOedtSourceElementEvent
{
	
	private final IOedtSourceElement fSourceElement;
	private final EOedtSourceElementEvent fType;
	
	public OedtSourceElementEvent(final IOedtSourceElement sourceElement, EOedtSourceElementEvent type)
	{
		fSourceElement = sourceElement;
		fType = type;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final IOedtSourceElement getElement()
	{
		return fSourceElement;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final EOedtSourceElementEvent getType()
	{
		return fType;
	}
}
