package de.melnozo.oedt.internal.core.proclib.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.EOedtParameter;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibParameter;

/**
 * This is the implementation class for the
 * {@link IOedtProclibParameter} interface.
 * 
 */
public class OedtProclibParameter
		extends AbstractOedtProclibMember
		implements IOedtProclibParameter
{

	/**
	 * UNKNOWN marks a datatype not yet resolved; getDatatype replaces it on first use.
	 */
	private IOedtElement	fDatatype	= EOedtDatatype.UNKNOWN;

	private String			fDatatypeName;

	private EOedtParameter	fInputOutput;

	private int				fExtent;

	/**
	 * Creates a new parameter element.
	 * 
	 * @param pName the name
	 * @param pParent the parent, can be an {@link IOedtElement} or
	 *            <code>null</code>
	 */
	public OedtProclibParameter(final String pName, final IOedtElement pParent)
	{
		super(pName, pParent);
	}

	@Override
	public final String getSignature()
	{
		// Example: name pA, mode M, datatype name D and extent 0 give "pA : M D", where M is the
		// mode's toString text.
		final StringBuilder sb = new StringBuilder();
		sb.append(getName());
		sb.append(" : ");
		// setInputOutput must have been called first; a null mode throws a NullPointerException
		// here.
		sb.append(fInputOutput.toString());
		sb.append(" ");

		// Built-in datatype names are lowercased. Any other name is shown exactly as set.
		if (EOedtDatatype.getDatatype(fDatatypeName) == EOedtDatatype.UNKNOWN)
		{
			sb.append(fDatatypeName);
		}
		else
		{
			sb.append(OedtString.toLowerCase(fDatatypeName));
		}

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
		// INPUT, or a mode that has not been set yet, gets the input icon.
		if (fInputOutput == EOedtParameter.INPUT_OUTPUT)
		{
			return "images/member/parameter_io.png";
		}
		if (fInputOutput == EOedtParameter.OUTPUT)
		{
			return "images/member/parameter_out.png";
		}
		return "images/member/parameter_in.png";
	}

	@Override
	public final EOedtElement getType()
	{
		return EOedtElement.PROCLIB_PARAMETER;
	}

	@Override
	public final EOedtParameter getInputOutput()
	{
		return fInputOutput;
	}

	@Override
	public final IOedtElement getDatatype()
	{
		// Resolved lazily through the provider. If the provider also answers UNKNOWN, the lookup
		// repeats on each later call.
		if (fDatatype == EOedtDatatype.UNKNOWN)
		{
			fDatatype = getProvider().getDatatype(fDatatypeName);
		}
		return fDatatype;
	}

	@Override
	public final String getDatatypeName()
	{
		return fDatatypeName;
	}

	@Override
	public final int getExtent()
	{
		return fExtent;
	}

	/**
	 * Sets the parameter type.
	 * 
	 * @param pInputOutput the input, output state
	 */
	public final void setInputOutput(final EOedtParameter pInputOutput)
	{
		fInputOutput = pInputOutput;
	}

	/**
	 * Sets the extent.
	 * 
	 * @param pExtent the extent
	 */
	public final void setExtent(final int pExtent)
	{
		fExtent = pExtent;
	}

	/**
	 * Sets the datatype name.
	 * 
	 * @param pDatatypeName the datatype name
	 */
	public final void setDatatypeName(final String pDatatypeName)
	{
		fDatatypeName = pDatatypeName;
	}

}
