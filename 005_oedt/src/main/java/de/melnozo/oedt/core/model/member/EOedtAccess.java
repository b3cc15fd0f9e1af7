/*
 * Lists access levels, with toString giving the lowercase hyphenated form, e.g. PACKAGE_PRIVATE
 * becomes package-private.
 */
package de.melnozo.oedt.core.model.member;

import de.melnozo.oedt.core.OedtString;

public enum EOedtAccess {
	
	PRIVATE,
	PACKAGE_PRIVATE,
	PROTECTED,
	PACKAGE_PROTECTED,
	PUBLIC;
	
	@Override
	public String toString() {
		return OedtString.toLowerCase(name().replace("_", "-")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Both PRIVATE and PACKAGE_PRIVATE count as private, and the other three levels return true.
	 */
	public boolean isNotPrivate() {
		if(this == PRIVATE || this == PACKAGE_PRIVATE) {
			return false;
		}
		return true;
	}
}
