/*
 * Shows an assembly member's attributes as seven read-only rows in the Properties view. The
 * constructor creates descriptors whose Integer ids 0 to 6 equal their array positions.
 * getPropertyValue maps each id back to a getter on the wrapped member, so both lists must change
 * together. Writes and resets are accepted and ignored.
 */
package de.melnozo.oedt.ui.properties;

import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class OedtAssemblyMemberProperties implements IPropertySource {

    private final IPropertyDescriptor[] fDescriptor;
    private final IOedtAssemblyMember   fAssemblyMember;

    public OedtAssemblyMemberProperties(final IOedtAssemblyMember assemblyMember) {
        fDescriptor = new IPropertyDescriptor[7];
        fAssemblyMember = assemblyMember;
        fDescriptor[0] = new PropertyDescriptor(0, "Name");
        fDescriptor[1] = new PropertyDescriptor(1, "SearchName");
        // The "Comment" label is backed by getOedtDoc, and the "Modifier" label below it by
        // getAccess.
        fDescriptor[2] = new PropertyDescriptor(2, "Comment");
        fDescriptor[3] = new PropertyDescriptor(3, "Modifier");
        fDescriptor[4] = new PropertyDescriptor(4, "Signature");
        fDescriptor[5] = new PropertyDescriptor(5, "Replacement");
        fDescriptor[6] = new PropertyDescriptor(6, "HasChildren");
    }

    @Override
    public Object getEditableValue() {
        return null;
    }

    @Override
    public IPropertyDescriptor[] getPropertyDescriptors() {
        return fDescriptor;
    }

    @Override
    public Object getPropertyValue(final Object id) {
        final int idType = ((Integer) id).intValue();
        switch (idType) {
            case 0:
                return this.fAssemblyMember.getName();
            case 1:
                return this.fAssemblyMember.getSearchName();
            case 2:
                return this.fAssemblyMember.getOedtDoc();
            case 3:
                return this.fAssemblyMember.getAccess();
            case 4:
                return this.fAssemblyMember.getSignature();
            case 5:
                // The keyword case is read from the plugin on each call, so the shown replacement
                // follows the current setting without this source being rebuilt.
                return this.fAssemblyMember.getReplacement(OedtUIPlugin.getKeywordCase());
            default:
                // Id 6, and any id not matched above, falls through to this branch.
                return this.fAssemblyMember.hasChildren();
        }
    }

    @Override
    public boolean isPropertySet(final Object id) {
        // Reports every property as set, whatever the id.
        return true;
    }

    @Override
    public void resetPropertyValue(final Object id) {
        // don't support resetting or setting property values
    }

    @Override
    public void setPropertyValue(final Object id, final Object value) {
        // don't support resetting or setting property values
    }

}
