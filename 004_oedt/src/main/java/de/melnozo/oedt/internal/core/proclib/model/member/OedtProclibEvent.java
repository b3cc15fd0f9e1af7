/*
 * Models an event as a name, an ordered parameter list that doubles as its children, and final,
 * abstract and override flags. These flags replace the base class's fixed false values and are set
 * by whoever builds the element. The signature follows the same parameter format as constructors
 * and methods. The icon is chosen by the base class from the access level.
 */
package de.melnozo.oedt.internal.core.proclib.model.member;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibEvent;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the implementation class for the
 * {@link IOedtProclibEvent} interface.
 * 
 */
public class OedtProclibEvent
		extends AbstractOedtProclibMember
		implements IOedtProclibEvent
{

	/**
	 * getChildren returns this same instance, so parameters added through it appear in the
	 * signature in insertion order.
	 */
	private final List<IOedtProclibParameter>	fParameters;

	private boolean								fIsFinal;

	private boolean								fIsAbstract;

	private boolean								fIsOverride;

	public OedtProclibEvent(final String pName, final IOedtElement pParent)
	{
		super(pName, pParent);

		fParameters = new ArrayList<IOedtProclibParameter>();
	}

	@Override
	public final String getSignature()
	{
		// An event without parameters shows only its name, with no "()", unlike a constructor or a
		// method.
		if (fParameters.isEmpty())
		{
			return getName();
		}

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

			// For an unresolved datatype the raw name is written, so user-defined types keep their
			// spelling.
			if (parameter.getDatatype() == EOedtDatatype.UNKNOWN)
			{
				sb.append(parameter.getDatatypeName());
			}
			else
			{
				sb.append(parameter.getDatatype().getSignature());
			}

			// An extent of 0 means a scalar, -1 gives "[]", and for example 4 gives "[4]".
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
		return getImage(getAccess(), "images/member/event");
	}

	@Override
	public final EOedtElement getType()
	{
		return EOedtElement.PROCLIB_EVENT;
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

	/**
	 * The three flag setters only store their values, and the matching getters report them
	 * unchanged.
	 */
	public final void setIsFinal(final boolean pIsFinal)
	{
		fIsFinal = pIsFinal;
	}

	public final void setIsAbstract(final boolean pIsAbstract)
	{
		fIsAbstract = pIsAbstract;
	}

	public final void setIsOverride(final boolean pIsOverride)
	{
		fIsOverride = pIsOverride;
	}

}
