/*
 * Groups the members of one element kind under a parent element. Name, image and type all come
 * from the kind given to the constructor, so two sets of the same kind look identical apart from
 * their contents. The member list starts empty, and getChildren returns that list itself rather
 * than a copy, so changes made through it show up in the signature count and in hasChildren.
 */
package de.melnozo.oedt.internal.core.assembly.model;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyMemberSet;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.PlatformObject;

public class OedtAssemblyMemberSet extends PlatformObject implements IOedtAssemblyMemberSet, IAdaptable {
    private final EOedtElement fModelType;
    private final IOedtElement fParent;
    private final List<IOedtAssemblyMember> fMembers;

    /**
     * Constructor
     */
    public OedtAssemblyMemberSet(final EOedtElement type, final IOedtElement parent) {
        fModelType = type;
        fParent = parent;

        fMembers = new ArrayList<IOedtAssemblyMember>();
    }

    @Override
    public final String getName() {
        return fModelType.getAssemblyMemberSetName();
    }

    @Override
    public String getSearchName() {
        // Derived on each call rather than stored, unlike the search name of the named assembly
        // elements.
        return OedtString.toLowerCase(this.getName());
    }

    @Override
    public final String getSignature() {
        // The current member count is appended to the kind's set name; with three members the
        // suffix reads " [3]", and with none it reads " [0]".
        return getName() + " [" + fMembers.size() + "]";
    }

    @Override
    public final String getImage() {
        return fModelType.getAssemblyMemberSetImage();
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
    public final Collection<IOedtAssemblyMember> getChildren() {
        return fMembers;
    }

    public final boolean hasChildren() {
        return !fMembers.isEmpty();
    }
}
