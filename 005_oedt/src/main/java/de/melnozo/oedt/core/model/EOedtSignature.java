package de.melnozo.oedt.core.model;

/**
 * Kind of difference reported by IOedtSignature.getType().
 */
public enum EOedtSignature {
	EQUAL,		// signatures are identical
	ADDED,		// newer signature contains additional methods, variables, ...
	REMOVED,	// existing signature contains methods, variables, ... that are not in the new signature
	CHANGED		// identical Signature has changed definitions, implementations
}
