/*
 * Represents a preprocessor definition in a source file as a name plus its definition text.
 * getSignature joins the two with a space for display. match tests whether a reference token of
 * the form "{name}" refers to this definition. The copy constructor carries the definition text
 * over to the new member.
 */
package de.melnozo.oedt.internal.core.project.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourcePreprocessor;

public class OedtSourcePreprocessor 
	extends AbstractOedtSourceMember
	implements IOedtSourcePreprocessor {

	///////////////////////////////////////////////////////////
	// FIELDS
	///////////////////////////////////////////////////////////
	private String fDefinition;
	
	///////////////////////////////////////////////////////////
	// CONSTRUCTOR
	///////////////////////////////////////////////////////////	
	public OedtSourcePreprocessor(String memberName, IOedtElement parent, int parentListID) {
		super(memberName, parent, parentListID);
	}

	public OedtSourcePreprocessor(String memberName, IOedtElement parent, OedtSourcePreprocessor sourcePreprocessor) {
		super(memberName, parent, sourcePreprocessor);

		fDefinition = sourcePreprocessor.fDefinition;
	}
	
	///////////////////////////////////////////////////////////
	// OVERRIDDEN METHODS
	///////////////////////////////////////////////////////////
	@Override
	public final String getSignature() {
		StringBuilder sb = new StringBuilder();
		sb.append(getName());
		sb.append(" ");
		// A definition that was never set appears as the text "null", because StringBuilder.append
		// renders a null string that way.
		sb.append(getDefinition());
		return sb.toString();	
	}
	
	@Override
	public final String getImage() {
		return "images/member/preprocessor.png";
	}
	
	///////////////////////////////////////////////////////////
	// INTERFACE METHODS
	///////////////////////////////////////////////////////////
	@Override
	public final EOedtElement getType() {
		return EOedtElement.SOURCE_PREPROCESSOR;
	}

	@Override
	public final String getDefinition() {
		return fDefinition;
	}

	@Override
	public boolean match(String preprocToken) {		
		// Only the token is lower-cased, so getSearchName must already be lower case for a match.
		// For example, "{DEBUG}" matches only if getSearchName returns "debug"; a token without
		// braces never matches.
		return ("{" + getSearchName() + "}").equals(OedtString.toLowerCase(preprocToken));
	}

	///////////////////////////////////////////////////////////
	// SETTER
	///////////////////////////////////////////////////////////

	public final void setDefinition(String definition) {
		fDefinition = definition;
	}

}
