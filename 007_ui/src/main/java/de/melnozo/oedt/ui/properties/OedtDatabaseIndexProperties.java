/*
 * Shows a database index's flags and its ordered key fields in the Properties view. The
 * constructor builds four fixed rows plus one row per child field. getPropertyValue maps ids from
 * 4 upward back to a child position and formats that child's name with its sort direction. Values
 * are fetched when asked, but the number of rows is fixed at construction.
 */
package de.melnozo.oedt.ui.properties;

import de.melnozo.oedt.core.database.model.IOedtDatabaseIndex;

import java.util.ArrayList;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class OedtDatabaseIndexProperties implements IPropertySource {

    private final IPropertyDescriptor[] fDescriptor;
    private final IOedtDatabaseIndex    fIndex;

    public OedtDatabaseIndexProperties(final IOedtDatabaseIndex index) {
        fIndex = index;
        final var indexFields = index.getChildren();
        // Example: an index with two fields gets six descriptors, with ids 0 to 5.
        fDescriptor = new IPropertyDescriptor[4 + indexFields.size()];
        fDescriptor[0] = new PropertyDescriptor(0, "Unique");
        fDescriptor[1] = new PropertyDescriptor(1, "Primary");
        fDescriptor[2] = new PropertyDescriptor(2, "Active");
        fDescriptor[3] = new PropertyDescriptor(3, "Description");
        for (var i = 0; i < indexFields.size(); i++) {
            // Labels count from one, so the child at position 0 gets id 4 and the label "1.Field".
            fDescriptor[4 + i] = new PropertyDescriptor(4 + i, i + 1 + ".Field");
        }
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
                return this.fIndex.isUnique();
            case 1:
                return this.fIndex.isPrimary();
            case 2:
                return this.fIndex.isActive();
            case 3:
                return this.fIndex.getDescription();
            default:
                // Copies the children into a list so they can be reached by position. This relies
                // on getChildren keeping the same order and count as in the constructor. Example:
                // for children A ascending and B descending, id 5 gives position 1 and returns "B
                // desc".
                final var fields = new ArrayList<>(fIndex.getChildren());
                return fields.get(idType - 4).getName()+ (fields.get(idType - 4).isAscending() ? " asc" : " desc");
        }
    }

    @Override
    public boolean isPropertySet(final Object id) {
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
