/*
 * Immutable value holding a label string, its position and an integer type code, all fixed in the
 * constructor. Unlike the member classes it does not extend the member base and is not
 * Serializable.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtBlockLabel;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;

public class OedtBlockLabel implements IOedtBlockLabel {
	
	private final String fLabel;
	private final OedtMemberPosition fPosition;
	/**
	 * Stored as given with no range check.
	 */
	private final int fType;
	
	public OedtBlockLabel(String label, OedtMemberPosition position, int type) {
		this.fLabel = label;
		this.fPosition = position;
		this.fType = type;
	}

	@Override
	public final String getLabel() {
		return fLabel;
	}

	@Override
	public final OedtMemberPosition getPosition() {
		return fPosition;
	}

	@Override
	public final int getType() {
		return fType;
	}
}
