/*
 * Presents a database field's definition as eleven read-only rows in the Properties view. The
 * constructor creates descriptors with Integer ids 0 to 10 that match their array slots.
 * getPropertyValue switches on that id and calls the matching getter on the wrapped field each
 * time a row is drawn, so the values follow the model rather than a snapshot. Adding a row needs a
 * descriptor, a larger array and a new case.
 */
package de.melnozo.oedt.ui.properties;

import de.melnozo.oedt.core.database.model.IOedtDatabaseField;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class OedtDatabaseFieldProperties implements IPropertySource {

    /**
     * Sized to exactly eleven; a descriptor added without growing the array throws
     * ArrayIndexOutOfBoundsException in the constructor.
     */
    private final IPropertyDescriptor[] fDescriptor;
    private final IOedtDatabaseField    fDatabaseField;

    public OedtDatabaseFieldProperties(final IOedtDatabaseField oedtDatabaseField) {
        fDescriptor = new IPropertyDescriptor[11];
        fDatabaseField = oedtDatabaseField;
        fDescriptor[0] = new PropertyDescriptor(0, "Name");
        fDescriptor[1] = new PropertyDescriptor(1, "Order");
        fDescriptor[2] = new PropertyDescriptor(2, "Datatype");
        fDescriptor[3] = new PropertyDescriptor(3, "Extent");
        fDescriptor[4] = new PropertyDescriptor(4, "Format");
        fDescriptor[5] = new PropertyDescriptor(5, "Initial");
        fDescriptor[6] = new PropertyDescriptor(6, "Label");
        fDescriptor[7] = new PropertyDescriptor(7, "Columnlabel");
        fDescriptor[8] = new PropertyDescriptor(8, "Description");
        fDescriptor[9] = new PropertyDescriptor(9, "Decimals");
        fDescriptor[10] = new PropertyDescriptor(10, "Mandatory");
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
        // The cast expects the Integer ids created in the constructor; an id of any other type
        // fails with ClassCastException.
        final int idType = ((Integer) id).intValue();
        switch (idType) {
            case 0:
                return this.fDatabaseField.getName();
            case 1:
                return this.fDatabaseField.getOrder();
            case 2:
                return this.fDatabaseField.getDatatype();
            case 3:
                return this.fDatabaseField.getExtent();
            case 4:
                return this.fDatabaseField.getFormat();
            case 5:
                return this.fDatabaseField.getInitial();
            case 6:
                return this.fDatabaseField.getLabel();
            case 7:
                return this.fDatabaseField.getColumnLabel();
            case 8:
                return this.fDatabaseField.getDescription();
            case 9:
                return this.fDatabaseField.getDecimals();
            // Id 10, and any unmatched id, reaches this branch and returns the mandatory flag.
            default:
                return this.fDatabaseField.isMandatory();
        }
    }

    @Override
    public boolean isPropertySet(final Object id) {
        // Answers true for every id; no per-property default is tracked here.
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
