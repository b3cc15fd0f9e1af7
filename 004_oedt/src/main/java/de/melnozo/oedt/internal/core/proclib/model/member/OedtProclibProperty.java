package de.melnozo.oedt.internal.core.proclib.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibProperty;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibPropertyGet;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibPropertySet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This is the implementation class for the
 * {@link IOedtProclibProperty} interface.
 * 
 */
public class OedtProclibProperty
		extends AbstractOedtProclibMember
		implements IOedtProclibProperty
{

	private IOedtProclibPropertyGet		fPropertyGet;

	private IOedtProclibPropertySet		fPropertySet;

	/**
	 * UNKNOWN marks a datatype not yet resolved; getDatatype replaces it on first use.
	 */
	private IOedtElement				fDatatype	= EOedtDatatype.UNKNOWN;

	private String						fDatatypeName;

	private int							fExtent;

	private boolean						fIsAbstract;

	private boolean						fIsOverride;


	/**
	 * Creates a new property element.
	 * 
	 * @param pName the name
	 * @param pParent the parent, can be an {@link IOedtElement} or
	 *            <code>null</code>
	 */
	public OedtProclibProperty(final String pName, final IOedtElement pParent)
	{
		super(pName, pParent);
	}

	@Override
	public final String getSignature()
	{
		// Shows only the name, datatype and extent, never the get or set parts. Example: datatype
		// name D with extent -1 gives "Name : D[]".
		final StringBuilder sb = new StringBuilder();
		sb.append(getName());
		sb.append(" : ");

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
		return getImage(getAccess(), "images/member/property");
	}

	@Override
	public final EOedtElement getType()
	{
		return EOedtElement.PROCLIB_PROPERTY;
	}

	@Override
	public final Collection<IOedtProclibMember> getChildren()
	{
		// A new list is built on each call, with the get element before the set element, each
		// added only when present. Changes to the list do not reach the property.
		final List<IOedtProclibMember> childs = new ArrayList<IOedtProclibMember>(2);
		if (hasGet())
		{
			childs.add(fPropertyGet);
		}
		if (hasSet())
		{
			childs.add(fPropertySet);
		}
		return childs;
	}

	@Override
	public final boolean hasChildren()
	{
		// True when a get or a set element is present, matching a non-empty getChildren result.
		return !(!hasGet() && !hasSet());
	}

	@Override
	public final IOedtProclibPropertyGet getPropertyGet()
	{
		return fPropertyGet;
	}

	@Override
	public final IOedtProclibPropertySet getPropertySet()
	{
		return fPropertySet;
	}

	@Override
	public final boolean hasGet()
	{
		return fPropertyGet != null;
	}

	@Override
	public final boolean hasSet()
	{
		return fPropertySet != null;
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
		// Resolved lazily through the provider. If the provider also answers UNKNOWN, the lookup
		// repeats on each later call.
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
	 * Sets the property get element.
	 * 
	 * @param pPropertyGet the get element
	 */
	public final void setPropertyGet(final IOedtProclibPropertyGet pPropertyGet)
	{
		// Passing null removes the get element: hasGet then reports false and getChildren omits
		// it.
		fPropertyGet = pPropertyGet;
	}

	/**
	 * Sets the property set element.
	 * 
	 * @param pPropertySet the set element
	 */
	public final void setPropertySet(final IOedtProclibPropertySet pPropertySet)
	{
		// Passing null removes the set element: hasSet then reports false and getChildren omits
		// it.
		fPropertySet = pPropertySet;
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
