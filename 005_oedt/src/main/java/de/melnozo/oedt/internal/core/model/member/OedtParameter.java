/*
 * Member describing a parameter through a datatype, an input type, a buffer-for name, an integer
 * extent and a has-initial flag. All of them are mutable and set one by one after construction.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtParameter;

public class OedtParameter extends AbstractOedtMember implements IOedtParameter {

	private static final long serialVersionUID = 6883439466542783639L;

	private String fDatatype;
	private String fInputType;
	/**
	 * Null unless setBufferFor is called; no other field depends on it.
	 */
	private String fBufferFor;
	private int fExtent;
	private boolean fHasInitial;
	
	public OedtParameter(String name) {
		super(name);
	}

	@Override
	public final String getDatatype() {
		return fDatatype;
	}

	@Override
	public final String getBufferFor() {
		return fBufferFor;
	}
	
	@Override
	public final String getInputType() {
		return fInputType;
	}

	@Override
	public final int getExtent() {
		return fExtent;
	}

	@Override
	public final boolean hasInitial() {
		return fHasInitial;
	}

	public final void setDatatype(String datatype) {
		this.fDatatype = datatype;
	}

	public final void setBufferFor(String bufferFor) {
		this.fBufferFor = bufferFor;
	}
	
	public final void setInputType(String inputType) {
		this.fInputType = inputType;
	}

	public final void setExtent(int extent) {
		this.fExtent = extent;
	}

	/**
	 * Named setInitial rather than setHasInitial; it writes the flag that hasInitial reads.
	 */
	public final void setInitial(boolean hasInitial) {
		this.fHasInitial = hasInitial;
	}
}
