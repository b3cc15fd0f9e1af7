/*
 * Member container that adds a datatype string and an integer extent, left at null and 0 until the
 * setters run.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtFunction;

public class OedtFunction extends AbstractOedtMemberContainer implements IOedtFunction {

	private static final long serialVersionUID = 4176566115107182666L;
	
	private String fDatatype;
	/**
	 * Zero until setExtent is called; the setter stores any int, negative values included, without
	 * checking.
	 */
	private int fExtent;

	public OedtFunction(String name) {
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

	public final void setDatatype(String datatype) {
		this.fDatatype = datatype;
	}

	public final void setExtent(int extent) {
		this.fExtent = extent;
	}
}
