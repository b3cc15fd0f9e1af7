/*
 * Represents a procedure in a source file whose parameters come from the container base class
 * through getParameters. It renders two texts from them. getSignature is for display: direction,
 * resolved datatype and array notation. getReplacement is for inserting a call: direction keyword,
 * an optional TABLE or BUFFER keyword, and the parameter name, all cased by the caller's keyword
 * case. Both return the bare name, without parentheses, when there are no parameters. The icon
 * depends on the access level.
 */
package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.model.member.EOedtParameter;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;
import de.melnozo.oedt.core.project.model.member.IOedtSourceProcedure;

import java.util.Collection;

public class OedtSourceProcedure 
	extends AbstractOedtSourceMemberContainer 
	implements IOedtSourceProcedure {

	///////////////////////////////////////////////////////////
	// CONSTRUCTOR
	///////////////////////////////////////////////////////////
	public OedtSourceProcedure(String name, IOedtElement parent, int parentListID) {
		super(name, parent, parentListID);
	}

	public OedtSourceProcedure(String name, IOedtElement parent, OedtSourceProcedure sourceProcedure) {
		super(name, parent, sourceProcedure);
	}
	
	///////////////////////////////////////////////////////////
	// OVERRIDDEN METHODS
	///////////////////////////////////////////////////////////	
	@Override
	public final String getSignature() {
		Collection<IOedtSourceParameter> parameters = getParameters();
		// With no parameters the result is "proc", not "proc()".
		if (parameters.isEmpty()) {
			return getName();
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(getName());
		sb.append("(");
		
		boolean first = true;
		for (IOedtSourceParameter parameter	: parameters) {
		
			if (!first) {
				sb.append(", ");
			}
			
			// in/out/inout if not IN
			if (parameter.getInputOutput() != EOedtParameter.INPUT) {
				sb.append(parameter.getInputOutput().toString());
				sb.append(" ");
			}

			// datatype or unknown datatype name
			if (parameter.getDatatype() == EOedtDatatype.UNKNOWN) {
				sb.append(parameter.getDatatypeName());
			}
			else {
				sb.append(parameter.getDatatype().getSignature());
			}

			// array notation if array
			if (parameter.getExtent() != 0) {
				sb.append("[");
				if (parameter.getExtent() != -1) {
					sb.append(parameter.getExtent());
				}
				sb.append("]");
			}
			
			first = false;
		}
		
		sb.append(")");
		return sb.toString();
	}

	@Override
	public final String getImage() {
		// Only PRIVATE gets the private icon; every other access value shows the public one.
		if (getAccess() == EOedtAccess.PRIVATE) {
			return "images/member/procedure_pri.png";
		}
		else {
			return "images/member/procedure_pub.png";
		}
	}

	///////////////////////////////////////////////////////////
	// INTERFACE METHODS
	///////////////////////////////////////////////////////////
	@Override
	public final EOedtElement getType() {
		return EOedtElement.SOURCE_PROCEDURE;
	}

	@Override
	public final String getReplacement(IOedtKeywordCase keywordCase) {
		Collection<IOedtSourceParameter> parameters = getParameters();
		if (parameters.isEmpty()) {
			return getName();
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(getName());
		sb.append("(");
		
		boolean first = true;
		for (IOedtSourceParameter parameter	: parameters) {
		
			if (!first) {
				sb.append(", ");
			}
			
			// in/out/inout if not IN
			if (parameter.getInputOutput() != EOedtParameter.INPUT) {
				sb.append(keywordCase.getIOModifier(parameter.getInputOutput()));
				sb.append(" ");
			}
	
			// datatype name if table/buffer
			IOedtElement datatype = parameter.getDatatype();
			if (datatype == EOedtDatatype.TABLE || datatype == EOedtDatatype.BUFFER) {
				// The cast holds because datatype was just compared by identity with two
				// EOedtDatatype constants.
				sb.append(keywordCase.getDatatype((EOedtDatatype) datatype));
				sb.append(" ");
			}
			
			// parameter name
			sb.append(parameter.getName());
			
			first = false;
		}
		
		sb.append(")");
		return sb.toString();
	}

}
