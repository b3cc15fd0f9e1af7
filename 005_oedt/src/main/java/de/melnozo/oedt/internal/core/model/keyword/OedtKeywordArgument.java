package de.melnozo.oedt.internal.core.model.keyword;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordArgument;

import java.util.Collection;
import java.util.Collections;

/**
 * A OpenEdge keyword argument.
 * 
 */
public class OedtKeywordArgument implements IOedtKeywordArgument {
	/** The name of the argument. */
	private final String fName;
	
	/** The searchable name of the argument. */
	private final String fSearchName;
	
	/** The {@link IOedtElement} of the datatype. */
	private final IOedtElement fDatatype;
	
	/**
	 * Creates a new {@link OedtKeywordArgument} object.
	 * 
	 * @param name
	 *            The name of the argument.
	 * @param datatype
	 *            The datatype of the argument.
	 */
	public OedtKeywordArgument(final String name, final IOedtElement datatype) {
		fName = name;
		// Lowered once here so lookups compare against a stored value instead of converting on
		// every call.
		fSearchName = OedtString.toLowerCase(name);
		fDatatype = datatype;
	}

	@Override
	public final IOedtElement getDatatype() {
		return fDatatype;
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
		// Requires a non-null datatype. For example, name "count" with a datatype signature
		// "INTEGER" gives "count : INTEGER".
		return fName + " : " + fDatatype.getSignature();
	}

	@Override
	public final String getImage() {
		return "images/member/widget.png";
	}

	@Override
	public final EOedtElement getType() {
		return EOedtElement.KEYWORD_ARGUMENT;
	}

	@Override
	public final IOedtElement getParent() {
		// Null even when this argument sits in a method's argument list, because no link back to
		// the method is kept.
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
