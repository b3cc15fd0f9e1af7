package de.melnozo.oedt.internal.core.model.keyword;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordAttribute;

import java.util.Collection;
import java.util.Collections;

/**
 * An OpenEdge keyword attribute.
 * 
 */
public class OedtKeywordAttribute implements IOedtKeywordAttribute {
	/** The name of the attribute. */
	private final String fName;

	/** The searchable name of the attribute. */
	private final String fSearchName;

	/** The {@link EOedtElement} type of the attribute. */
	private final EOedtElement fType;

	/** The {@link IOedtElement} of the datatype. */
	private final IOedtElement fDatatype;

	/**
	 * Creates a new {@link OedtKeywordAttribute} object.
	 * 
	 * @param name
	 *            The name of the attribute.
	 * @param type
	 *            The type of the attribute.
	 * @param datatype
	 *            The datatype of the attribute.
	 */
	public OedtKeywordAttribute(final String name, final EOedtElement type,
			final IOedtElement datatype) {
		fName = name;
		// Lowered once here so searches compare against a stored value.
		fSearchName = OedtString.toLowerCase(name);
		// The element type comes from the caller, unlike arguments, which are fixed to
		// KEYWORD_ARGUMENT, so attributes may report different element kinds.
		fType = type;
		fDatatype = datatype;
	}

	@Override
	public final IOedtElement getDatatype() {
		return fDatatype;
	}

	@Override
	public final boolean isReadOnly() {
		// Always false, so every keyword attribute is reported as writable.
		return false;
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
		// Requires a non-null datatype. For example, name "width" with datatype signature
		// "DECIMAL" gives "width : DECIMAL".
		return fName + " : " + fDatatype.getSignature();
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
		return Collections.emptyList();
	}

	@Override
	public final boolean hasChildren() {
		return false;
	}
}
