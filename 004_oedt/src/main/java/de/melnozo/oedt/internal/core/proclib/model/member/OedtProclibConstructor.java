/*
 * Models a constructor member as a name plus an ordered list of parameters, and that list also
 * serves as the constructor's child list. getSignature renders the parameters' datatypes for
 * display. getReplacement renders their names, with any non-input modifier, as text to insert. The
 * icon comes from the base class, which chooses it from the access level.
 */
package de.melnozo.oedt.internal.core.proclib.model.member;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtParameter;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibConstructor;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the implementation class for the
 * {@link IOedtProclibConstructor} interface.
 * 
 */
public class OedtProclibConstructor
		extends AbstractOedtProclibMember
		implements IOedtProclibConstructor
{

	/**
	 * getChildren returns this same list instance, so parameters added through it change both the
	 * signature and the replacement, in the order they were added.
	 */
	private final List<IOedtProclibParameter>	fParameters;

	public OedtProclibConstructor(final String pName, final IOedtElement pParent)
	{
		super(pName, pParent);

		fParameters = new ArrayList<IOedtProclibParameter>();
	}

	@Override
	public final String getSignature()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append(getName());
		sb.append("(");

		boolean first = true;
		for (final IOedtProclibParameter parameter : fParameters)
		{
			if (first == false)
			{
				sb.append(", ");
			}

			// When a parameter's datatype resolves to UNKNOWN, the raw datatype name is written
			// instead, so an unresolved class name still appears as typed.
			if (parameter.getDatatype() == EOedtDatatype.UNKNOWN)
			{
				sb.append(parameter.getDatatypeName());
			}
			else
			{
				sb.append(parameter.getDatatype().getSignature());
			}

			// An extent of 0 adds no suffix, -1 adds "[]" without a size, and any other value adds
			// it in brackets; for example, an extent of 3 appends "[3]".
			if (parameter.getExtent() != 0)
			{
				sb.append("[");
				if (parameter.getExtent() != -1)
				{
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
	public final String getImage()
	{
		return getImage(getAccess(), "images/member/constructor");
	}

	@Override
	public final EOedtElement getType()
	{
		return EOedtElement.PROCLIB_CONSTRUCTOR;
	}

	@Override
	public final List<IOedtProclibParameter> getChildren()
	{
		return fParameters;
	}

	@Override
	public final boolean hasChildren()
	{
		return !fParameters.isEmpty();
	}

	@Override
	public final String getReplacement(final IOedtKeywordCase pKeywordCase)
	{
		// A constructor without parameters returns "Name()" at once and skips the builder.
		if (fParameters.isEmpty())
		{
			return getName() + "()";
		}

		final StringBuilder replacement = new StringBuilder();
		replacement.append(getName());
		replacement.append("(");

		for (int i = 0; i < fParameters.size(); i++)
		{
			final IOedtProclibParameter parameter = fParameters.get(i);
			// Input parameters are written as the bare name. Other directions are prefixed with
			// the modifier text from pKeywordCase and a space.
			if (parameter.getInputOutput() != EOedtParameter.INPUT)
			{
				replacement.append(pKeywordCase.getIOModifier(parameter.getInputOutput()));
				replacement.append(" ");
			}
			replacement.append(parameter.getName());

			// The separator goes only between entries: with three parameters, ", " follows the
			// ones at index 0 and 1.
			if (i < fParameters.size() - 1)
			{
				replacement.append(", ");
			}
		}

		replacement.append(")");

		return replacement.toString();
	}

}
