package de.melnozo.oedt.internal.core.proclib.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.proclib.IOedtProclibElementProvider;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;

import java.util.Collection;
import java.util.Collections;

/**
 * This is the abstract base class for all OpenEdge ABL ProclibMembers.
 */
public abstract class AbstractOedtProclibMember
		implements IOedtProclibMember
{

	private final String	fName;

	private final String	fSearchName;

	private final IOedtElement	fParent;

	private EOedtAccess		fAccess;

	private boolean			fIsStatic;

	private String			fOedtDoc;


	/**
	 * Creates a new element.
	 * 
	 * @param pName the name
	 * @param pParent the parent, can be an {@link IOedtElement} or
	 *            <code>null</code>
	 */
	protected AbstractOedtProclibMember(final String pName, final IOedtElement pParent)
	{
		fName = pName;
		// Lowercased once here so that lookups by search name match regardless of the case the
		// name was written in.
		fSearchName = OedtString.toLowerCase(pName);
		fParent = pParent;

		// Starts empty so getOedtDoc returns a non-null string before setOedtDoc is called.
		fOedtDoc = "";
	}

	@Override
	public final String getName()
	{
		return fName;
	}

	@Override
	public final String getSearchName()
	{
		return fSearchName;
	}

	@Override
	public IOedtElement getParent()
	{
		return fParent;
	}

	@Override
	public Collection<? extends IOedtElement> getChildren()
	{
		return Collections.emptyList();
	}

	/**
	 * Returns <code>true</code> if this element has any children, directly
	 * nested elements, otherwise <code>false</code> is returned.
	 * 
	 * @return the children state
	 */
	public boolean hasChildren()
	{
		return false;
	}

	@Override
	public final EOedtAccess getAccess()
	{
		return fAccess;
	}

	@Override
	public final boolean isStatic()
	{
		return fIsStatic;
	}

	@Override
	public boolean isAbstract()
	{
		return false;
	}

	@Override
	public boolean isFinal()
	{
		return false;
	}

	@Override
	public boolean isOverride()
	{
		return false;
	}

	@Override
	public final String getOedtDoc()
	{
		return fOedtDoc;
	}

	@Override
	public String getReplacement(final IOedtKeywordCase pKeywordCase)
	{
		return getName();
	}

	@Override
	public final IOedtProclibFile getFile()
	{
		// Walks up from the parent to the first PROCLIB_FILE element. A member must have such an
		// ancestor; reaching a null parent first throws a NullPointerException.
		IOedtElement parent = getParent();
		while (parent.getType() != EOedtElement.PROCLIB_FILE)
		{
			parent = parent.getParent();
		}
		return (IOedtProclibFile) parent;
	}

	/**
	 * Sets the access.
	 * 
	 * @param pAccess the access
	 */
	public final void setAccess(final EOedtAccess pAccess)
	{
		fAccess = pAccess;
	}

	/**
	 * Sets the OpenEdge ABL document.
	 * 
	 * @param pOedtDoc the OedtDoc document
	 */
	public final void setOedtDoc(final String pOedtDoc)
	{
		fOedtDoc = pOedtDoc;
	}

	/**
	 * Sets the static flag.
	 * 
	 * @param pIsStatic the static flag
	 */
	public final void setIsStatic(final boolean pIsStatic)
	{
		fIsStatic = pIsStatic;
	}

	/**
	 * Gets the OpenEdge ABL element provider.
	 * 
	 * @return the OpenEdge ABL element provider
	 */
	protected final IOedtProclibElementProvider getProvider()
	{
		// Resolves through the enclosing file, so it has the same ancestor requirement as getFile.
		return getFile().getProject().getElementProvider();
	}

	/*
	 *******************************************************************************
	 * 
	 * Other Methods
	 * 
	 *******************************************************************************
	 */

	protected final String getImage(final EOedtAccess pAccess, final String pImagePrefix)
	{
		// A null access throws a NullPointerException here, so setAccess must run before a
		// subclass asks for its image. Example: prefix "images/member/method" with PUBLIC gives
		// "images/member/method_pub.png". Any access not listed falls back to the protected icon.
		return switch (pAccess) {
		case PRIVATE -> pImagePrefix + "_pri.png";
		case PACKAGE_PRIVATE -> pImagePrefix + "_ppi.png";
		case PROTECTED -> pImagePrefix + "_pro.png";
		case PACKAGE_PROTECTED -> pImagePrefix + "_ppo.png";
		case PUBLIC -> pImagePrefix + "_pub.png";
		default -> pImagePrefix + "_pro.png";
		};
	}

}
