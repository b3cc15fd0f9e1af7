/*
 * Immutable record of one call: name, integer type code, position, parameter count and an optional
 * parent call, all set in the constructor. The shorter constructors chain to the full one,
 * defaulting the count to 0 and the parent to null. Calls can be linked into a chain through
 * getParent.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtMemberCall;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;

import java.io.Serializable;

public class OedtMemberCall implements IOedtMemberCall, Serializable {

	private static final long serialVersionUID = -702544873811141118L;

	private final String fName;
	private final int fType;
	private final OedtMemberPosition fPosition;
	private final int fNumParameters;
	/**
	 * Typed as the concrete class, so only another OedtMemberCall can be a parent; null marks a
	 * call with no parent. Serializing a call also writes its whole parent chain.
	 */
	private final OedtMemberCall fParent;
	
	/**
	 * Convenience form for a call with a parameter count of 0 and no parent.
	 */
	public OedtMemberCall(String name, int type, OedtMemberPosition position) {
		this(name, type, position, 0);
	}

	public OedtMemberCall(String name, int type, OedtMemberPosition position, int numParameters) {
		this(name, type, position, numParameters, null);
	}

	public OedtMemberCall(String name, int type, OedtMemberPosition position, int numParameters, OedtMemberCall parent) {
		this.fName = name;
		this.fType = type;
		this.fPosition = position;
		this.fNumParameters = numParameters;
		this.fParent = parent;
	}

	@Override
	public final String getName() {
		return fName;
	}

	@Override
	public final int getType() {
		return fType;
	}

	@Override
	public final OedtMemberPosition getPosition() {
		return fPosition;
	}

	@Override
	public final int getNumParameters() {
		return fNumParameters;
	}

	@Override
	public final IOedtMemberCall getParent() {
		return fParent;
	}
}
