package de.melnozo.oedt.internal.core.model.keyword;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordArgument;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordMethod;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An OpenEdge keyword method.
 * 
 */
public class OedtKeywordMethod implements IOedtKeywordMethod {
	/** The name of the method. */
	private final String fName;

	/** The searchable name of the method. */
	private final String fSearchName;

	/** The {@link EOedtElement} element of the method. */
	private final EOedtElement fType;

	/** The {@link IOedtElement} of the return value. */
	private final IOedtElement fDatatype;

	/** The {@link Collection} of the arguments. */
	private final Collection<IOedtKeywordArgument> fArguments;

	/**
	 * Creates a new {@link OedtKeywordMethod} object.
	 * 
	 * @param name
	 *            The name of the method.
	 * @param type
	 *            The type of the method.
	 * @param datatype
	 *            The return type of the method.
	 */
	public OedtKeywordMethod(final String name, final EOedtElement type,
			final IOedtElement datatype) {
		fName = name;
		fSearchName  = OedtString.toLowerCase(name);
		fType = type;
		fDatatype = datatype;
		// getChildren returns this list itself. Arguments added through it show up in the
		// signature and replacement in insertion order.
		fArguments = new ArrayList<IOedtKeywordArgument>();
	}

	@Override
	public final Collection<IOedtKeywordArgument> getChildren() {
		return fArguments;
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
		// Lists only argument datatypes plus the return type. For example, "SUBSTRING" with
		// CHARACTER and INTEGER arguments returning CHARACTER gives "SUBSTRING(CHARACTER, INTEGER)
		// : CHARACTER". With no arguments it gives "NAME() : TYPE".
		final StringBuilder sb = new StringBuilder();

		sb.append(getName());
		sb.append("(");

		// The separator goes only between arguments, never before the first one.
		boolean first = true;
		for (final IOedtKeywordArgument argument : fArguments) {
			if (!first) {
				sb.append(", ");
			} else {
				first = false;
			}
			sb.append(argument.getDatatype().getSignature());
		}

		sb.append(")");
		sb.append(" : ");
		// Requires a non-null return datatype.
		sb.append(fDatatype.getSignature());

		return sb.toString();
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
	public final boolean hasChildren() {
		// Agrees with getChildren because both use the same argument list.
		return !fArguments.isEmpty();
	}

	@Override
	public final String getReplacement() {
		// Uses argument names and omits types and the return type. For example, "SUBSTRING(source,
		// position)" is produced for insertion.
		final StringBuilder sb = new StringBuilder();

		sb.append(getName());
		sb.append("(");

		boolean first = true;
		for (final IOedtKeywordArgument argument : fArguments) {
			if (!first) {
				sb.append(", ");
			} else {
				first = false;
			}

			sb.append(argument.getName());
		}	

		sb.append(")");

		return sb.toString();
	}
}
