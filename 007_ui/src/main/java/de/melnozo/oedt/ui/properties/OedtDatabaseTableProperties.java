/*
 * Shows a database table's name, dump name and description as three read-only rows in the
 * Properties view; descriptor ids 0 to 2 match their array slots and getPropertyValue switches on
 * them.
 */
package de.melnozo.oedt.ui.properties;

import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class OedtDatabaseTableProperties implements IPropertySource {

    private final IPropertyDescriptor[] fDescriptor;
    private final IOedtDatabaseTable    fDatabaseTable;

    public OedtDatabaseTableProperties(final IOedtDatabaseTable oedtDatabaseTable) {
        // Three slots, one per descriptor; adding a row needs a bigger array, a new descriptor and
        // a case below.
        fDescriptor = new IPropertyDescriptor[3];
        fDatabaseTable = oedtDatabaseTable;
        fDescriptor[0] = new PropertyDescriptor(0, "Name");
        fDescriptor[1] = new PropertyDescriptor(1, "Dumpname");
        fDescriptor[2] = new PropertyDescriptor(2, "Description");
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
                return this.fDatabaseTable.getName();
            case 1:
                // The "Dumpname" row is backed by getDumpName.
                return this.fDatabaseTable.getDumpName();
            default:
                // Id 2, and any id not matched above, returns the description.
                return this.fDatabaseTable.getDescription();
        }
    }

    @Override
    public boolean isPropertySet(final Object id) {
        // Every id reports as set; nothing here tracks defaults, and reset does nothing.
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
