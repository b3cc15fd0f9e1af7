/*
 * Member container adding three modifier flags (final, abstract, override), each false by default
 * and changed only through its own setter.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtEvent;

public class OedtEvent extends AbstractOedtMemberContainer implements IOedtEvent {

	private static final long serialVersionUID = -1340399730722308975L;

	/**
	 * Each flag is set on its own; no setter reads or changes the others.
	 */
	private boolean fIsFinal;
	private boolean fIsAbstract;
	private boolean fIsOverride;

	public OedtEvent(String name) {
		super(name);
	}

	@Override
	public final boolean isFinal() {
		return fIsFinal;
	}

	public final void setIsFinal(boolean isFinal) {
		this.fIsFinal = isFinal;
	}

	@Override
	public final boolean isAbstract() {
		return fIsAbstract;
	}

	public final void setIsAbstract(boolean isAbstract) {
		this.fIsAbstract = isAbstract;
	}

	@Override
	public final boolean isOverride() {
		return fIsOverride;
	}

	public final void setIsOverride(boolean isOverride) {
		this.fIsOverride = isOverride;
	}
}
