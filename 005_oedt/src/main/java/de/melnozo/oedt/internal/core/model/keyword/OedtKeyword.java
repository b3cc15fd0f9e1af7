/*
 * Represents a keyword as a model element that has no parent and no children, and whose name is
 * also its signature. The only derived value is the search name, which is lower-cased again on
 * every call.
 */
package de.melnozo.oedt.internal.core.model.keyword;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;

import java.util.Collection;
import java.util.Collections;

/**
 * A basic keyword.
 * 
 */
public class OedtKeyword implements IOedtElement {
	/** The name of the keyword. */
	private final String fName;
	
	/**
	 * Creates a new {@link OedtKeyword} object.
	 * 
	 * @param name
	 *            The name of the keyword.
	 */
	public OedtKeyword(final String name) {
		fName = name;
	}

	@Override
	public final String getName() {
		return fName;
	}

	@Override
	public final String getSearchName() {
		// Unlike the argument, attribute, method and object elements, this class does not cache
		// the lowered name, so each call converts the name again.
		return OedtString.toLowerCase(fName);
	}

	@Override
	public final String getSignature() {
		return fName;
	}

	@Override
	public final String getImage() {
		return "images/member/widget.png";
	}

	@Override
	public final EOedtElement getType() {
		return EOedtElement.KEYWORD;
	}

	@Override
	public final IOedtElement getParent() {
		// No parent is kept, so a caller walking up the element tree stops at a keyword.
		return null;
	}

	@Override
	public final Collection<? extends IOedtElement> getChildren() {
		return Collections.emptyList();
	}

	@Override
	public final boolean hasChildren() {
		return false;
	}
}
