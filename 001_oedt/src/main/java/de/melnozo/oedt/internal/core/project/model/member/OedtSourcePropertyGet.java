/*
 * Represents the get accessor of a property. It is always named "Get", and its only constructor
 * requires a property as parent. Its parameters come from the container base class, and
 * getSignature renders them as datatype plus array notation, without direction modifiers.
 * getReplacement returns an empty string, so this accessor offers no insertion text.
 */
package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;
import de.melnozo.oedt.core.project.model.member.IOedtSourceProperty;
import de.melnozo.oedt.core.project.model.member.IOedtSourcePropertyGet;

import java.util.Collection;

public class OedtSourcePropertyGet 
	extends AbstractOedtSourceMemberContainer 
	implements IOedtSourcePropertyGet {

	///////////////////////////////////////////////////////////
	// CONSTRUCTOR
	///////////////////////////////////////////////////////////
	public OedtSourcePropertyGet(IOedtSourceProperty parent, int parentListID) {
		// The name is fixed, so every get accessor displays as "Get" regardless of the property.
		super("Get", parent, parentListID);
	}

	///////////////////////////////////////////////////////////
	// OVERRIDDEN METHODS
	///////////////////////////////////////////////////////////
	@Override
	public final String getSignature() {
		Collection<IOedtSourceParameter> parameters = getParameters();
		// An accessor without parameters shows as plain "Get", without parentheses.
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
			
			// datatype name or unknown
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

	///////////////////////////////////////////////////////////
	// INTERFACE METHODS
	///////////////////////////////////////////////////////////
	@Override
	public final EOedtElement getType() {
		return EOedtElement.SOURCE_PROPERTYGET;
	}

	@Override
	public final String getImage() {
		return getImage(getAccess(), "images/member/get");
	}

	@Override
	public final IOedtSourceProperty getParent() {
		// The cast relies on the constructor accepting only an IOedtSourceProperty as parent.
		return (IOedtSourceProperty) super.getParent();
	}
	
	@Override
	public final String getReplacement(IOedtKeywordCase keywordCase) {
		// An empty result rather than null, so callers can concatenate it without a null check.
		return "";
	}

}
