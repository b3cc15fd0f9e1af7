package de.melnozo.oedt.internal.core.model.keyword;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordAttribute;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordMethod;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * An OpenEdge keyword object specialization class.
 * 
 */
public class OedtKeywordObject implements IOedtKeywordObject {
	/** The name of the object. */
	private final String fName;

	/** The searchable name of the object. */
	private final String fSearchName;

	/** The {@link EOedtElement} element of the object. */
	private final EOedtElement fType;

	/** The {@link List} of attributes. */
	private final List<IOedtKeywordAttribute> fAttributes;

	/** The {@link List} of methods. */
	private final List<IOedtKeywordMethod> fMethods;

	/**
	 * Creates a new {@link OedtKeywordObject} object.
	 * 
	 * @param name
	 *            The name of the element.
	 * @param type
	 *            The type of the element.
	 */
	public OedtKeywordObject(final String name, final EOedtElement type) {
		fName = name;
		fSearchName = OedtString.toLowerCase(name);
		fType = type;
		fAttributes = new ArrayList<IOedtKeywordAttribute>();
		// Both lists start empty and are returned directly by getAttributes and getMethods, so
		// callers fill them through those getters.
		fMethods = new ArrayList<IOedtKeywordMethod>();
	}

	@Override
	public final String getName() {
		return fName;
	}

	@Override
	public final String getSearchName() {
		return fSearchName;
	}

	@Override
	public final String getSignature() {
		// Only the name; attributes and methods do not appear in the signature.
		return fName;
	}

	@Override
	public final String getImage() {
		return "images/member/widget.png";
	}

	@Override
	public final EOedtElement getType() {
		return fType;
	}

	@Override
	public final IOedtElement getParent() {
		return null;
	}

	@Override
	public final Collection<? extends IOedtElement> getChildren() {
		// Always empty even when attributes or methods exist; those are reachable only through
		// getAttributes and getMethods.
		return Collections.emptyList();
	}

	@Override
	public boolean hasChildren() {
		// Unlike the other methods this one is not final, so a subclass may override it. It must
		// then agree with getChildren.
		return false;
	}

	@Override
	public final Collection<IOedtKeywordAttribute> getAttributes() {
		return fAttributes;
	}

	@Override
	public final Collection<IOedtKeywordMethod> getMethods() {
		return fMethods;
	}
}
