/*
 * Represents a class referenced by name. The class element is looked up lazily through the
 * project's element provider and cached. That element then supplies the icon and the children. The
 * super-class flag is only stored and reported.
 */
package de.melnozo.oedt.internal.core.proclib.model.member;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibDefinition;

import java.util.Collection;

/**
 * This is the implementation class for the
 * {@link IOedtProclibDefinition} interface.
 */
public class OedtProclibDefinition
		extends AbstractOedtProclibMember
		implements IOedtProclibDefinition
{

	/**
	 * Holds the cached lookup result. It stays null while the provider finds no class, so every
	 * later call looks it up again.
	 */
	private IOedtElement	fClass;

	private boolean			fIsSuperClass;

	public OedtProclibDefinition(final String pName, final IOedtElement pParent)
	{
		super(pName, pParent);
	}

	@Override
	public final String getSignature()
	{
		return getName();
	}

	@Override
	public final String getImage()
	{
		// When no class can be resolved, a generic class icon is used.
		return getDefinitionClass() == null ? "images/member/class.png" : getDefinitionClass().getImage();
	}

	@Override
	public final EOedtElement getType()
	{
		return EOedtElement.PROCLIB_DEFINITION;
	}

	@Override
	public final boolean isSuperClass()
	{
		return fIsSuperClass;
	}

	@Override
	public final IOedtElement getDefinitionClass()
	{
		if (fClass == null)
		{
			fClass = getProvider().getClass(getName());
		}
		return fClass;
	}

	@Override
	public final Collection<? extends IOedtElement> getChildren()
	{
		return getDefinitionClass() != null ? getDefinitionClass().getChildren() : super.getChildren();
	}

	@Override
	public final boolean hasChildren()
	{
		// Reports no children when the resolved class is this member's own file, even though
		// getChildren would still return that class's children.
		return getDefinitionClass() != null && !getDefinitionClass().equals(getFile());
	}

	/**
	 * Sets the super class flag.
	 * 
	 * @param pIsSuperClass the super class flag
	 */
	public final void setIsSuperClass(final boolean pIsSuperClass)
	{
		fIsSuperClass = pIsSuperClass;
	}

}
