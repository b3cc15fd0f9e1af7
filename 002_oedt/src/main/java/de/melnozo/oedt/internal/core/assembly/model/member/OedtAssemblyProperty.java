package de.melnozo.oedt.internal.core.assembly.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyProperty;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyPropertyGet;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyPropertySet;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A property of an assembly, with an optional Get and Set accessor.
 */
public class OedtAssemblyProperty extends AbstractOedtAssemblyMember implements IOedtAssemblyProperty {

    /** The datatype. */
    private IOedtElement        fDatatype         = EOedtDatatype.UNKNOWN;
    /** The datatype name. */
    private String              fDatatypeName;
    /** The extent. */
    private int                 fExtent;
    /** Whether the property is final. */
    private boolean             fIsFinal;
    /** Whether the property is abstract. */
    private boolean             fIsAbstract;
    /** Whether the property is an override. */
    private boolean             fIsOverride;

    /** The PropertyGet. */
    private IOedtAssemblyPropertyGet fPropertyGet;
    /** The PropertySet. */
    private IOedtAssemblyPropertySet  fPropertySet;

    /**
     * Constructor.
     *
     * @param name the name
     * @param parent the parent
     */
    public OedtAssemblyProperty(final String name, final IOedtElement parent) {
        super(name, parent);
    } // OedtAssemblyProperty

    /**
     * Builds "name : type" plus an optional extent. It reads only the datatype name, so building
     * the signature never triggers the provider lookup that getDatatype does.
     */
    @Override
    public final String getSignature() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getName());
        sb.append(" : ");
        // A datatype name that matches a known datatype is shown in lower case. Any other name is
        // shown exactly as it was set.
        if (EOedtDatatype.getDatatype(fDatatypeName) == EOedtDatatype.UNKNOWN) {
            sb.append(fDatatypeName);
        } // if
        else {
            sb.append(OedtString.toLowerCase(fDatatypeName));
        } // else
        // An extent of 0 adds no brackets and -1 adds empty brackets. Any other value, including
        // other negatives, is printed inside them. For example, name "Items" with a datatype name
        // "Foo" that is not a known datatype gives "Items : Foo[]" for extent -1 and "Items :
        // Foo[3]" for extent 3.
        if (getExtent() != 0) {
            sb.append("[");
            if (getExtent() != -1) {
                sb.append(getExtent());
            } // if
            sb.append("]");
        } // if

        return sb.toString();
    } // getSignature

    @Override
    public final String getImage() {
        return getImage(getAccess(), "images/member/property"); //$NON-NLS-1$
    } // getImage

    @Override
    public final EOedtElement getType() {
        return EOedtElement.ASSEMBLY_PROPERTY;
    } // getType

    /**
     * Builds a fresh list on every call, with Get before Set and zero to two entries. Changing the
     * returned list does not change the accessors.
     */
    @Override
    public final Collection<IOedtAssemblyMember> getChildren() {
        final List<IOedtAssemblyMember> childs = new ArrayList<>(2);
        if (hasGet()) {
            childs.add(fPropertyGet);
        }
        if (hasSet()) {
            childs.add(fPropertySet);
        }

        return childs;
    } // getChildren

    @Override
    public final boolean hasChildren() {
        // Must agree with getChildren: this is true exactly when that list would be non-empty.
        if (hasGet() || hasSet()) {
            return true;
        }
        return false;
    } // hasChildren

    @Override
    public final IOedtAssemblyPropertyGet getPropertyGet() {
        return fPropertyGet;
    } // getPropertyGet

    @Override
    public final IOedtAssemblyPropertySet getPropertySet() {
        return fPropertySet;
    } // getPropertySet

    @Override
    public final boolean hasGet() {
        if (fPropertyGet != null) {
            return true;
        }
        return false;
    } // hasGet

    @Override
    public final boolean hasSet() {
        if (fPropertySet != null) {
            return true;
        }
        return false;
    } // hasSet

    @Override
    public final boolean isFinal() {
        return fIsFinal;
    } // isFinal

    @Override
    public final boolean isAbstract() {
        return fIsAbstract;
    } // isAbstract

    @Override
    public final boolean isOverride() {
        return fIsOverride;
    } // isOverride

    /**
     * Looks up the datatype lazily from the datatype name. A result other than UNKNOWN is cached
     * and kept even if the datatype name is set again later. An UNKNOWN result is not cached, so
     * the provider is asked again on the next call.
     */
    @Override
    public final IOedtElement getDatatype() {
        if (fDatatype == EOedtDatatype.UNKNOWN) {
            fDatatype = getProvider().getDatatype(fDatatypeName);
        } // if
        return fDatatype;
    } // getDatatype

    @Override
    public final String getDatatypeName() {
        return fDatatypeName;
    } // getDatatypeName

    @Override
    public final int getExtent() {
        return fExtent;
    } // getExtent

    /**
     * Sets whether the property is final.
     *
     * @param isFinal the final flag to set
     */
    public final void setIsFinal(final boolean isFinal) {
        this.fIsFinal = isFinal;
    } // setIsFinal

    /**
     * Sets whether the property is abstract.
     *
     * @param isAbstract the abstract flag to set
     */
    public final void setIsAbstract(final boolean isAbstract) {
        this.fIsAbstract = isAbstract;
    } // setIsAbstract

    /**
     * Sets whether the property is an override.
     *
     * @param isOverride the isOverride to set
     */
    public final void setIsOverride(final boolean isOverride) {
        this.fIsOverride = isOverride;
    } // setIsOverride

    /**
     * Sets the datatype name.
     *
     * @param datatypeName the new datatype name
     */
    public final void setDatatypeName(final String datatypeName) {
        this.fDatatypeName = datatypeName;
    } // setDatatypeName

    /**
     * Sets the extent.
     *
     * @param extent the new extent
     */
    public final void setExtent(final int extent) {
        this.fExtent = extent;
    } // setExtent

    /**
     * Sets the property Get.
     *
     * @param propertyGet the property Get to set
     */
    public final void setPropertyGet(final IOedtAssemblyPropertyGet propertyGet) {
        // Passing null makes hasGet false and drops the Get accessor from getChildren.
        this.fPropertyGet = propertyGet;
    } // setPropertyGet

    /**
     * Sets the property Set.
     *
     * @param propertySet the property Set to set
     */
    public final void setPropertySet(final IOedtAssemblyPropertySet propertySet) {
        // Passing null makes hasSet false and drops the Set accessor from getChildren.
        this.fPropertySet = propertySet;
    } // setPropertySet
}
