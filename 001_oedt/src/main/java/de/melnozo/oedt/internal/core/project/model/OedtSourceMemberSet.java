/*
 * Groups source members of one element kind under a parent element, taking its display name and
 * image from the kind enum, so every set of the same kind shows the same label. Members reach the
 * list only through the list that getChildren returns, since no other method here adds to it.
 */
package de.melnozo.oedt.internal.core.project.model;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.PlatformObject;

public class OedtSourceMemberSet extends PlatformObject implements IOedtSourceMemberSet, IAdaptable
{
	private final EOedtElement fModelType;
	private final IOedtElement fParent;
	private final List<IOedtSourceMember> fMembers;
	
	public OedtSourceMemberSet(EOedtElement type, IOedtElement parent)
	{
		fModelType = type;
		fParent = parent;
		fMembers = new ArrayList<IOedtSourceMember>(2);
	}
	
	@Override
	public final String getName()
	{
		return fModelType.getSourceMemberSetName();
	}

	@Override
	public String getSearchName()
	{
		return OedtString.toLowerCase(getName());
	}

	@Override
	public final String getSignature()
	{
		// String.valueOf turns a null name into "null"; a set named x that holds three members
		// yields "x [3]".
		return new StringBuilder(String.valueOf(getName()))
						.append(" [")
							.append(fMembers.size())
						.append("]")
					.toString();
	}
	
	@Override
	public final String getImage()
	{
		return fModelType.getSourceMemberSetImage();
	}

	@Override
	public final EOedtElement getType()
	{
		return fModelType;
	}
	
	@Override
	public final IOedtElement getParent()
	{
		return fParent;
	}

	@Override
	public final Collection<IOedtSourceMember> getChildren()
	{
		return fMembers;
	}

	@Override
	public final boolean hasChildren()
	{
		return !fMembers.isEmpty();
	}
}
