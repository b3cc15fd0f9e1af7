/*
 * Models a method: an ordered parameter list that doubles as its children, a return datatype given
 * by name with an extent, and final, abstract and override flags. getSignature lists the parameter
 * datatypes, then " : " and the return type. getReplacement lists the parameter names, with any
 * non-input modifier, for insertion. The return datatype element is resolved through the project's
 * element provider only when getDatatype is first asked, and the result is kept. The signature
 * itself works from the stored name and needs no lookup.
 */
package de.melnozo.oedt.internal.core.proclib.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtParameter;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMethod;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the implementation class for the
 * {@link IOedtProclibMethod} interface.
 * 
 */
public class OedtProclibMethod
		extends AbstractOedtProclibMember
		implements IOedtProclibMethod
{

	/**
	 * getChildren returns this same instance, so changes made through it show up in both the
	 * signature and the replacement.
	 */
	private final List<IOedtProclibParameter>	fParameters;

	/**
	 * UNKNOWN marks "not resolved yet". getDatatype repeats the provider lookup on every call
	 * while the field still holds UNKNOWN.
	 */
	private IOedtElement						fDatatype	= EOedtDatatype.UNKNOWN;

	/**
	 * Both getSignature and getDatatype read this raw return type name, so it should be set
	 * through setDatatypeName before either is called.
	 */
	private String								fDatatypeName;

	/**
	 * An extent of 0 means no array, -1 means an array without a fixed size, and any other value
	 * is the size shown in brackets.
	 */
	private int									fExtent;

	private boolean								fIsFinal;

	private boolean								fIsAbstract;

	private boolean								fIsOverride;

	public OedtProclibMethod(final String pName, final IOedtElement pParent)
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

			// Unresolved parameter datatypes are shown by their raw name, resolved ones by their
			// own signature.
			if (parameter.getDatatype() == EOedtDatatype.UNKNOWN)
			{
				sb.append(parameter.getDatatypeName());
			}
			else
			{
				sb.append(parameter.getDatatype().getSignature());
			}

			// A parameter with extent 2 gets "[2]", one with -1 gets "[]", and one with 0 gets
			// nothing.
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
		sb.append(" : ");

		// Names that EOedtDatatype recognizes are lowercased, while any other name, such as a
		// class name, keeps its case exactly as stored.
		if (EOedtDatatype.getDatatype(fDatatypeName) == EOedtDatatype.UNKNOWN)
		{
			sb.append(fDatatypeName);
		}
		else
		{
			sb.append(OedtString.toLowerCase(fDatatypeName));
		}

		// The return type's own extent follows the same rule as the parameters': for example, 5
		// appends "[5]" and -1 appends "[]".
		if (getExtent() != 0)
		{
			sb.append("[");
			if (getExtent() != -1)
			{
				sb.append(getExtent());
			}
			sb.append("]");
		}

		return sb.toString();
	}

	@Override
	public final String getImage()
	{
		return getImage(getAccess(), "images/member/method");
	}

	@Override
	public final EOedtElement getType()
	{
		return EOedtElement.PROCLIB_METHOD;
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
		// Unlike the constructor, there is no early return here. An empty list still yields
		// "Name()" because the loop simply does not run.
		final StringBuilder replacement = new StringBuilder();
		replacement.append(getName());
		replacement.append("(");

		boolean first = true;
		for (final IOedtProclibParameter parameter : fParameters)
		{
			if (first == false)
			{
				replacement.append(", ");
			}

			// Input parameters are written bare. Output and other directions get the modifier from
			// pKeywordCase, then a space, before the name.
			if (parameter.getInputOutput() != EOedtParameter.INPUT)
			{
				replacement.append(pKeywordCase.getIOModifier(parameter.getInputOutput()));
				replacement.append(" ");
			}
			replacement.append(parameter.getName());

			first = false;
		}

		replacement.append(")");

		return replacement.toString();
	}

	@Override
	public final boolean isFinal()
	{
		return fIsFinal;
	}

	@Override
	public final boolean isAbstract()
	{
		return fIsAbstract;
	}

	@Override
	public final boolean isOverride()
	{
		return fIsOverride;
	}

	@Override
	public final IOedtElement getDatatype()
	{
		// The lookup result replaces UNKNOWN. If the provider itself answers UNKNOWN, the field
		// stays unchanged and the next call asks again.
		if (fDatatype == EOedtDatatype.UNKNOWN)
		{
			fDatatype = getProvider().getDatatype(fDatatypeName);
		}
		return fDatatype;
	}

	@Override
	public final int getExtent()
	{
		return fExtent;
	}

	/**
	 * Sets the final flag.
	 * 
	 * @param pIsFinal the final flag
	 */
	public final void setIsFinal(final boolean pIsFinal)
	{
		fIsFinal = pIsFinal;
	}

	/**
	 * Sets the abstract flag.
	 * 
	 * @param pIsAbstract the abstract flag
	 */
	public final void setIsAbstract(final boolean pIsAbstract)
	{
		fIsAbstract = pIsAbstract;
	}

	/**
	 * Sets the override flag.
	 * 
	 * @param pIsOverride the override flag
	 */
	public final void setIsOverride(final boolean pIsOverride)
	{
		fIsOverride = pIsOverride;
	}

	/**
	 * Sets the datatype name.
	 * 
	 * @param pDatatypeName the datatype name
	 */
	public final void setDatatypeName(final String pDatatypeName)
	{
		// Changing the name after getDatatype has resolved it does not clear the cached datatype,
		// while getSignature shows the new name right away.
		fDatatypeName = pDatatypeName;
	}

	/**
	 * Sets the extent.
	 * 
	 * @param pExtent the extent
	 */
	public final void setExtent(final int pExtent)
	{
		// Use 0 for no array and -1 for an unsized array. Both getSignature and getExtent report
		// this value as set.
		fExtent = pExtent;
	}

}
