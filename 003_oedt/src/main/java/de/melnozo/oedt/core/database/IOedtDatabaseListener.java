package de.melnozo.oedt.core.database;

/**
 * Element change listener for all db-Elements.
 *
 */
public interface IOedtDatabaseListener {
	/**
	 * Event for element changes.
	 * @param event {@link IOedtDatabaseElementEvent}
	 */
	void elementChanged(IOedtDatabaseElementEvent event);
}
