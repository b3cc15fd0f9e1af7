/*
 * Models one parameter of a source member: its direction, declared datatype name, array extent,
 * initial flag and, for buffer parameters, the name of the table it buffers. Callers fill these
 * through the setters after construction. The datatype and the table are resolved on first request
 * through the provider and cached in fields. getTable depends on getDatatype, so the datatype name
 * must be set before either lookup runs, while getSignature works from the raw datatype name. The
 * copy constructor carries over the cached resolutions as well as the raw values.
 */
package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.EOedtParameter;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;

public class OedtSourceParameter 
	extends AbstractOedtSourceMember
	implements IOedtSourceParameter {

	///////////////////////////////////////////////////////////
	// FIELDS
	///////////////////////////////////////////////////////////
	private IOedtElement fTable;
	/**
	 * Holds EOedtDatatype.UNKNOWN until resolved; getDatatype asks the provider again on every
	 * call while it stays UNKNOWN.
	 */
	private IOedtElement fDatatype;
	private String fDatatypeName;
	private String fBufferFor;
	private EOedtParameter fInputOutput;
	/**
	 * 0 means no array, -1 is rendered as an array without a size ("[]"), and any other value is
	 * shown as the size.
	 */
	private int fExtent;
	private boolean fHasInitial;

	///////////////////////////////////////////////////////////
	// CONSTRUCTOR
	///////////////////////////////////////////////////////////
	public OedtSourceParameter(String name, IOedtElement parent, int parentListID) {
		super(name, parent, parentListID);

		// Starting at UNKNOWN rather than null is what makes the first getDatatype call perform
		// the lookup.
		fDatatype = EOedtDatatype.UNKNOWN;
	}

	public OedtSourceParameter(String name, IOedtElement parent, OedtSourceParameter sourceParameter) {
		super(name, parent, sourceParameter);

		// The copy shares the source's resolved table and datatype references, so it does not
		// repeat those provider lookups.
		fTable = sourceParameter.fTable;
		fDatatype = sourceParameter.fDatatype;
		fDatatypeName = sourceParameter.fDatatypeName;
		fBufferFor = sourceParameter.fBufferFor;
		fInputOutput = sourceParameter.fInputOutput;
		fExtent = sourceParameter.fExtent;
		fHasInitial = sourceParameter.fHasInitial;
	}
	
	///////////////////////////////////////////////////////////
	// OVERRIDDEN METHODS
	///////////////////////////////////////////////////////////
	@Override
	public final String getSignature() {
		
		StringBuilder sb = new StringBuilder();
		
		// parameter name
		sb.append(getName());
		sb.append(" : ");
		
		// in/out/inout if not IN
		if (fInputOutput != EOedtParameter.INPUT) {
			sb.append(fInputOutput.toString());
			sb.append(" ");
		}
		
		// datatype name
		if (EOedtDatatype.getDatatype(fDatatypeName) == EOedtDatatype.UNKNOWN) {
			sb.append(fDatatypeName);
		}
		else {
			sb.append(OedtString.toLowerCase(fDatatypeName));
		}

		// array notation if array
		if (getExtent() != 0) {
			sb.append("[");
			if (getExtent() != -1) {
				sb.append(getExtent());
			}
			sb.append("]");
		}
	
		return sb.toString();
	}
	
	@Override
	public final String getImage() {
		
		// Output and input-output have their own icons; every other value falls through to the
		// input icon.
		if (fInputOutput == EOedtParameter.OUTPUT) {
			return "images/member/parameter_out.png";
		}
		else if (fInputOutput == EOedtParameter.INPUT_OUTPUT) {
			return "images/member/parameter_io.png";
		}
		else {
			return "images/member/parameter_in.png";
		}
	}

	///////////////////////////////////////////////////////////
	// INTERFACE METHODS
	///////////////////////////////////////////////////////////
	@Override
	public final EOedtElement getType() {
		return EOedtElement.SOURCE_PARAMETER;
	}

	@Override
	public final EOedtParameter getInputOutput() {
		return fInputOutput;
	}

	/**
	 * Only for parameters of datatype HANDLE or BUFFER
	 */
	@Override
	public final IOedtElement getTable() {
		// A null lookup result is not cached, so the search repeats on the next call. HANDLE
		// parameters are looked up by the parameter itself. BUFFER parameters need fBufferFor and
		// are looked up by that name within this file. Other datatypes yield null.
		if (fTable == null) {
			if (getDatatype() == EOedtDatatype.HANDLE) {
				fTable = getProvider().findTable(this);
			}
			else if (getDatatype() == EOedtDatatype.BUFFER) {
				if (fBufferFor != null) {
					fTable = getProvider().findTable(getFile(), fBufferFor);
				}
			}
		}

		return fTable;
	}
	
	@Override
	public final int getExtent() {
		return fExtent;
	}
	
	@Override
	public final IOedtElement getDatatype() {
		if (fDatatype == EOedtDatatype.UNKNOWN) {
			// The provider resolves the raw name in the context of this file and parameter; if it
			// still returns UNKNOWN, the next call tries again.
			fDatatype = getProvider().getDatatype(getFile(), this, fDatatypeName);
		}
		return fDatatype;
	}
	
	@Override
	public final String getDatatypeName() {
		return fDatatypeName;
	}

	@Override
	public final boolean hasInitial() {
		return fHasInitial;
	}

	///////////////////////////////////////////////////////////
	// SETTER
	///////////////////////////////////////////////////////////

	public final void setInputOutput(EOedtParameter inputOutput) {
		fInputOutput = inputOutput;
	}
	
	public final void setExtent(int extent) {
		fExtent = extent;
	}
	
	public final void setDatatypeName(String datatypeName) {
		fDatatypeName = datatypeName;
	}
	
	public final void setBufferFor(String bufferFor) {
		fBufferFor = bufferFor;
	}

	public final void setInitial(boolean hasInitial) {
		fHasInitial = hasInitial;
	}

}
