/*
 * Groups a file's members of one element type: the name and image come from that type's enum
 * values, and the signature shows the member count, e.g. a set of four members renders as its name
 * followed by [4].
 */
package de.melnozo.oedt.internal.core.proclib.model;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibMemberSet;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.PlatformObject;

public class OedtProclibMemberSet extends PlatformObject implements IOedtProclibMemberSet, IAdaptable {

	private final EOedtElement fModelType;

	private final IOedtElement fParent;

	private final List<IOedtProclibMember> fMembers;

	public OedtProclibMemberSet(EOedtElement type, IOedtElement parent) {
		fModelType = type;
		fParent = parent;
		fMembers = new ArrayList<>();
	}

	@Override
	public final String getName() {
		return fModelType.getProcLibMemberSetName();
	}

	@Override
	public String getSearchName() {
		// Computed on every call from the type's set name, unlike the stored search name of the
		// other elements.
		return OedtString.toLowerCase(getName());
	}

	@Override
	public final String getSignature() {
		return getName() + " [" + fMembers.size() + ']';
	}

	@Override
	public final String getImage() {
		return fModelType.getProcLibMemberSetImage();
	}

	@Override
	public final EOedtElement getType() {
		return fModelType;
	}

	@Override
	public final IOedtElement getParent() {
		return fParent;
	}

	@Override
	public final Collection<IOedtProclibMember> getChildren() {
		// Returns the backing list itself, not a copy, so changes made through it alter this set
		// and its signature count.
		return fMembers;
	}

	public final boolean hasChildren() {
		return !fMembers.isEmpty();
	}
}
