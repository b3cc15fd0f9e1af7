/*
 * Member container with a datatype, an integer extent and a handle name, all mutable and initially
 * null or 0.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtFunctionDefinition;

public class OedtFunctionDefinition extends AbstractOedtMemberContainer implements IOedtFunctionDefinition {

	private static final long serialVersionUID = 4176566115107182666L;
	
	private String fDatatype;
	/**
	 * Null until setHandleName runs; nothing else in the class reads or derives it.
	 */
	private String fHandleName;
	private int fExtent;

	public OedtFunctionDefinition(String name) {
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
	public final String getHandleName() {
		return fHandleName;
	}

	public final void setDatatype(String datatype) {
		this.fDatatype = datatype;
	}

	/**
	 * Stores the value as given; 0 is also what an unset extent reads as, so a result of 0 from
	 * getExtent cannot tell unset from set to 0.
	 */
	public final void setExtent(int extent) {
		this.fExtent = extent;
	}
	
	public final void setHandleName(String handleName) {
		this.fHandleName = handleName;
	}
}
