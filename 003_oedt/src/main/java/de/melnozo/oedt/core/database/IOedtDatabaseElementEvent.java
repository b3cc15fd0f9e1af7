package de.melnozo.oedt.core.database;

import de.melnozo.oedt.core.model.IOedtElement;

/**
 * Interface for all element events for the oedt database.
 *
 */
public interface IOedtDatabaseElementEvent {
	/**
	 * Defines the type of the element change event.
	 * @return {@link EOedtDatabaseElementEvent}.
	 */
	EOedtDatabaseElementEvent getType();

	/**
	 * Returns the element which is changed.
	 * @return Changed element.
	 */
	IOedtElement getElement();
}
