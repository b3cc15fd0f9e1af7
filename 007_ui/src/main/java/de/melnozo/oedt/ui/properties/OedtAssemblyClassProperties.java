/*
 * Shows an assembly file's attributes as seven read-only rows in the Eclipse Properties view. The
 * constructor creates descriptors whose Integer ids 0 to 6 equal their array slots.
 * getPropertyValue switches on the same ids and reads each value live from the wrapped model
 * object, so the two lists must change together. Setting and resetting are ignored.
 */
package de.melnozo.oedt.ui.properties;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class OedtAssemblyClassProperties implements IPropertySource {

    /**
     * Slot i holds the descriptor whose id is i; the view reads the labels here and passes the id
     * back to getPropertyValue.
     */
    private final IPropertyDescriptor[] fDescriptor;
    private final IOedtAssemblyFile     fAssemblyClass;

    public OedtAssemblyClassProperties(final IOedtAssemblyFile assemblyClass) {
        fDescriptor = new IPropertyDescriptor[7];
        fAssemblyClass = assemblyClass;
        // The int id is autoboxed to Integer, and getPropertyValue depends on that when it casts.
        fDescriptor[0] = new PropertyDescriptor(0, "Name");
        fDescriptor[1] = new PropertyDescriptor(1, "SearchName");
        fDescriptor[2] = new PropertyDescriptor(2, "QualifiedName");
        fDescriptor[3] = new PropertyDescriptor(3, "Generics");
        fDescriptor[4] = new PropertyDescriptor(4, "ParseState");
        fDescriptor[5] = new PropertyDescriptor(5, "Signature");
        fDescriptor[6] = new PropertyDescriptor(6, "HasChildren");
    }

    @Override
    public Object getEditableValue() {
        // No editable value is offered, and plain PropertyDescriptor rows carry no cell editor, so
        // the rows stay read-only.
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
                return this.fAssemblyClass.getName();
            case 1:
                return this.fAssemblyClass.getSearchName();
            case 2:
                return this.fAssemblyClass.getQualifiedName();
            case 3:
                // A comma follows each generic name, so ["K","V"] shows as "K,V," and an empty
                // list shows as an empty string.
                final StringBuilder sb = new StringBuilder();
                for (final String s : this.fAssemblyClass.getGenerics()) {
                    sb.append(s);
                    sb.append(",");
                }
                return sb.toString();
            case 4:
                return this.fAssemblyClass.getParseState().toString();
            case 5:
                return this.fAssemblyClass.getSignature();
            // Id 6, and any other id not matched above, lands here.
            default:
                return this.fAssemblyClass.hasChildren();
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
