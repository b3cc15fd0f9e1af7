/*
 * Lists parameter modes, and toString gives lowercase hyphenated text, e.g. INPUT_OUTPUT becomes
 * input-output.
 */
package de.melnozo.oedt.core.model.member;

import de.melnozo.oedt.core.OedtString;

public enum EOedtParameter {
	
	INPUT,
	OUTPUT,
	INPUT_OUTPUT,
	RETURN;
	
	@Override
	public String toString() {
		return OedtString.toLowerCase(name()).replace("_", "-"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
