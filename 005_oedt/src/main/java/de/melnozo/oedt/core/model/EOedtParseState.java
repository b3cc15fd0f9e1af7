package de.melnozo.oedt.core.model;

/**
 * Indicates the depth of parsing.
 */
public enum EOedtParseState {
	/**
	 * Depth levels as named; order is as listed.
	 */
	LIGHT,
	FULL,
	EDITOR
}
