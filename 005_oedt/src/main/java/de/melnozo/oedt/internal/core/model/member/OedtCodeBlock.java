/*
 * Immutable pair of a position and an integer type code, set once in the constructor; it is not a
 * member subclass and not Serializable, so it carries no name or attributes.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtCodeBlock;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;

public class OedtCodeBlock implements IOedtCodeBlock {

	private final OedtMemberPosition fPosition;
	private final int fType;

	public OedtCodeBlock(OedtMemberPosition position, int type) {
		this.fPosition = position;
		this.fType = type;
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
