/*
 * Immutable pair of a changed element and the kind of change, as read by database listeners
 * through the event interface.
 */
package de.melnozo.oedt.internal.core.database;

import de.melnozo.oedt.core.database.EOedtDatabaseElementEvent;
import de.melnozo.oedt.core.database.IOedtDatabaseElementEvent;
import de.melnozo.oedt.core.model.IOedtElement;

/**
 * Basic implementation of element changes.
 *
 */
public class OedtDatabaseElementEvent implements IOedtDatabaseElementEvent {
	private final IOedtElement fElement;
	private final EOedtDatabaseElementEvent fType;

	/**
	 * Neither argument is checked, so a null element or type is returned as given.
	 */
	public OedtDatabaseElementEvent(final IOedtElement element, final EOedtDatabaseElementEvent type) {
		this.fElement = element;
		this.fType = type;
	}

	@Override
	public final IOedtElement getElement() {
		return this.fElement;
	}

	@Override
	public final EOedtDatabaseElementEvent getType() {
		return this.fType;
	}
}
