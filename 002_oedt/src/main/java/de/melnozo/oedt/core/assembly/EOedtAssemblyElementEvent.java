/*
 * Kinds of change reported for assembly elements: project lifecycle and parsed files.
 */
package de.melnozo.oedt.core.assembly;

public enum EOedtAssemblyElementEvent {
	PROJECT_CREATED,
	PROJECT_UPDATED,
	PROJECT_REMOVED,
	FILE_PARSED
}
