package de.melnozo.oedt.internal.core.assembly.model.member;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyVariable;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;

/**
 * A variable of an assembly.
 */
public class OedtAssemblyVariable extends AbstractOedtAssemblyMember implements IOedtAssemblyVariable {

    /** The datatype. */
    private IOedtElement        fDatatype         = EOedtDatatype.UNKNOWN;
    /** The datatype name. */
    private String              fDatatypeName;
    /** The extent. */
    private int                 fExtent;

    /**
     * Constructor.
     *
     * @param name the name
     * @param parent the parent
     */
    public OedtAssemblyVariable(final String name, final IOedtElement parent) {
        super(name, parent);
    } // OedtAssemblyVariable

    /**
     * Uses the same format as a property signature, "name : type" plus an extent. It reads only
     * the datatype name and lower-cases it when it matches a known datatype.
     */
    @Override
    public final String getSignature() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getName());
        sb.append(" : ");
        if (EOedtDatatype.getDatatype(fDatatypeName) == EOedtDatatype.UNKNOWN) {
            sb.append(fDatatypeName);
        } // if
        else {
            sb.append(OedtString.toLowerCase(fDatatypeName));
        } // else
        // An extent of 0 adds nothing, -1 adds "[]", and any other value adds "[n]". For example,
        // "Buf" with a datatype name "Foo" that is not a known datatype and extent 8 gives "Buf :
        // Foo[8]".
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
        return getImage(getAccess(), "images/member/variable"); //$NON-NLS-1$
    } // getImage

    @Override
    public final EOedtElement getType() {
        return EOedtElement.ASSEMBLY_VARIABLE;
    } // getType

    /**
     * Looks up the datatype lazily through the provider. A result other than UNKNOWN is cached and
     * kept even if the datatype name changes later. An UNKNOWN result is looked up again on every
     * call.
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
}
