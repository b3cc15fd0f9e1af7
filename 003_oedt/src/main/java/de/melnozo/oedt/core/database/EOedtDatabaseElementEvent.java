package de.melnozo.oedt.core.database;

/**
 * Types of element events for the oedt database.
 *
 */
public enum EOedtDatabaseElementEvent {
	/**
	 * The project was created.
	 */
	PROJECT_CREATED,

	/**
	 * The project was updated.
	 */
	PROJECT_UPDATED,

	/**
	 * The project was removed.
	 */
	PROJECT_REMOVED;
}
