/*
 * Lists the kinds of change that a proclib element event can report to its listeners.
 */
package de.melnozo.oedt.core.proclib;

public enum EOedtProclibElementEvent {
	PROJECT_CREATED,
	PROJECT_REMOVED,
	PROJECT_UPDATED,
	FILE_PARSED,
}
