/*
 * Member holding a datatype string and an integer extent, which are null and 0 until their setters
 * run. It implements the element type of an OedtTemptable's field list.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtTemptableField;

public class OedtTemptableField extends AbstractOedtMember implements IOedtTemptableField {

	private static final long serialVersionUID = 2441098087209777837L;

	private String fDatatype;
	private int fExtent;

	public OedtTemptableField(String name) {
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
