/*
 * Member container adding a datatype string, an integer extent and three modifier flags (final,
 * abstract, override). Each value starts at its Java default and is set independently by its own
 * setter, and no setter checks combinations of them.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtMethod;

public class OedtMethod extends AbstractOedtMemberContainer implements IOedtMethod {

	private static final long serialVersionUID = 1361530687331591498L;
	
	private String fDatatype;
	/**
	 * Zero by default, so an unset extent and one explicitly set to 0 read the same through
	 * getExtent.
	 */
	private int fExtent;
	/**
	 * Each flag has its own setter, and none of those setters touches the other flags.
	 */
	private boolean fIsFinal;
	private boolean fIsAbstract;
	private boolean fIsOverride;

	public OedtMethod(String name) {
		super(name);
	}

	@Override
	public final String getDatatype() {
		return fDatatype;
	}

	@Override
	public final int getExtent() {
		return fExtent;
	}

	@Override
	public final boolean isFinal() {
		return fIsFinal;
	}

	@Override
	public final boolean isAbstract() {
		return fIsAbstract;
	}

	@Override
	public final boolean isOverride() {
		return fIsOverride;
	}

	public final void setDatatype(String datatype) {
		this.fDatatype = datatype;
	}

	public final void setExtent(int extent) {
		this.fExtent = extent;
	}

	public final void setIsFinal(boolean isFinal) {
		this.fIsFinal = isFinal;
	}

	public final void setIsAbstract(boolean isAbstract) {
		this.fIsAbstract = isAbstract;
	}

	public final void setIsOverride(boolean isOverride) {
		this.fIsOverride = isOverride;
	}
}
