/*
 * Shows a procedure library file's attributes as six read-only rows in the Properties view.
 * Descriptor ids 0 to 5 equal their array slots, and getPropertyValue switches on them, reading
 * the wrapped file on each call. Setting and resetting are ignored.
 */
package de.melnozo.oedt.ui.properties;

import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class OedtProclibFileProperties implements IPropertySource {

    private final IPropertyDescriptor[] fDescriptor;
    private final IOedtProclibFile      fProcLibFile;

    public OedtProclibFileProperties(final IOedtProclibFile proclibFile) {
        // Unlike the assembly file view there is no Generics row, so ParseState, Signature and
        // HasChildren move down to ids 3, 4 and 5.
        fDescriptor = new IPropertyDescriptor[6];
        fProcLibFile = proclibFile;
        fDescriptor[0] = new PropertyDescriptor(0, "Name");
        fDescriptor[1] = new PropertyDescriptor(1, "SearchName");
        fDescriptor[2] = new PropertyDescriptor(2, "QualifiedName");
        fDescriptor[3] = new PropertyDescriptor(3, "ParseState");
        fDescriptor[4] = new PropertyDescriptor(4, "Signature");
        fDescriptor[5] = new PropertyDescriptor(5, "HasChildren");
    }

    @Override
    public Object getEditableValue() {
        // No editable value is offered, and plain PropertyDescriptor rows carry no cell editor, so
        // nothing can be edited.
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
                return this.fProcLibFile.getName();
            case 1:
                return this.fProcLibFile.getSearchName();
            case 2:
                return this.fProcLibFile.getQualifiedName();
            case 3:
                return this.fProcLibFile.getParseState().toString();
            case 4:
                return this.fProcLibFile.getSignature();
            default:
                // Id 5, and any id not matched above, falls through to the hasChildren flag.
                return this.fProcLibFile.hasChildren();
        }
    }

    @Override
    public boolean isPropertySet(final Object id) {
        // Every property reports as set, whatever the id.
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
