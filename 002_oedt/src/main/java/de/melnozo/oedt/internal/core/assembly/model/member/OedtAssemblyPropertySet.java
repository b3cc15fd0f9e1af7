/*
 * Models the Set accessor of an assembly property as a member named "Set" under its owning
 * property. Its parameters are kept in an ordered list that doubles as its children and drives its
 * signature text. getSignature prints them as "Set" or "Set(...)", with extents in brackets, and
 * getReplacement yields no completion text.
 */
package de.melnozo.oedt.internal.core.assembly.model.member;

import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyParameter;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyProperty;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyPropertySet;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The Set accessor of an assembly property.
 */
public class OedtAssemblyPropertySet extends AbstractOedtAssemblyMember implements IOedtAssemblyPropertySet {

    /**
     * Final and created empty, so getChildren and hasChildren always work on this same list.
     */
    private final List<IOedtAssemblyParameter>      fParameters = new ArrayList<>();

    /**
     * Constructor.
     *
     * @param parent the direct parent
     */
    public OedtAssemblyPropertySet(final IOedtAssemblyProperty parent) {
        super("Set", parent);
    } // OedtAssemblyPropertySet

    @Override
    public final String getSignature() {
        // No parameters means a bare "Set" with no parentheses.
        if (fParameters.isEmpty()) {
            return getName();
        } // if
        final StringBuilder sb = new StringBuilder();
        sb.append(getName());
        sb.append("(");
        // The flag makes the separator go only before the second and later parameters.
        boolean first = true;
        for (final IOedtAssemblyParameter parameter : fParameters) {
            if (!first) {
                sb.append(", ");
            } // if
            // When the datatype did not resolve, the declared name is printed instead of a
            // signature.
            if (parameter.getDatatype() == EOedtDatatype.UNKNOWN) {
                sb.append(parameter.getDatatypeName());
            } // if
            else {
                sb.append(parameter.getDatatype().getSignature());
            } // else
            // Extent 0 means no brackets, -1 prints "[]", and any other value such as 5 prints
            // "[5]". So one parameter typed "Foo", unresolved, with extent 5 yields "Set(Foo[5])".
            if (parameter.getExtent() != 0) {
                sb.append("[");
                if (parameter.getExtent() != -1) {
                    sb.append(parameter.getExtent());
                } // if
                sb.append("]");
            } // if
            first = false;
        } // for
        sb.append(")");

        return sb.toString();
    } // getSignature

    @Override
    public final String getImage() {
        return getImage(getAccess(), "images/member/set"); //$NON-NLS-1$
    } // getImage

    @Override
    public final EOedtElement getType() {
        return EOedtElement.ASSEMBLY_PROPERTYSET;
    } // getType

    @Override
    public final IOedtAssemblyProperty getParent() {
        // Safe to narrow because the constructor only takes an IOedtAssemblyProperty parent.
        return (IOedtAssemblyProperty) super.getParent();
    } // getParent

    @Override
    public final Collection<IOedtAssemblyParameter> getChildren() {
        // Hands out the live list rather than a copy.
        return fParameters;
    } // getChildren

    @Override
    public final boolean hasChildren() {
        return !fParameters.isEmpty();
    } // hasChildren

    @Override
    public final String getReplacement(final IOedtKeywordCase keywordCase) {
        // Always empty, so this accessor contributes no replacement text for any keyword case.
        return ""; //$NON-NLS-1$
    } // getReplacement
}
