package de.melnozo.oedt.ui.wizard.util;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for Oedt parameter table entries.
 * <p>
 * Provides column images and text for parameters in the parameter dialog
 * based on the order, I/O type, name, and data type.
 * </p>
 */
public class OedtParameterLabelProvider extends LabelProvider implements ITableLabelProvider {

    /**
     * Column layout: 0 order, 1 I/O type, 2 name, 3 data type. Only the data type column has an
     * icon.
     */
    @Override
    public final Image getColumnImage(Object element, int columnIndex) {
        if (columnIndex == 3) {
            IOedtElement datatype = ((OedtParameterData) element).getDatatype();
            return OedtUIPlugin.getDefault().getImageProvider().getImage(datatype);
        } else {
            return null;
        }
    }

    @Override
    public final String getColumnText(Object element, int columnIndex) {
        // Elements must be OedtParameterData; any other object throws ClassCastException.
        OedtParameterData p = (OedtParameterData) element;
        switch (columnIndex) {
            case 0:
                // An order of 2 shows as "2".
                return "" + p.getOrder();
            case 1:
                return p.getParameterModifier().toString();
            case 2:
                return p.getName();
            case 3:
                return p.getDatatype().getSignature();
            default:
                // Columns past 3 fall back to LabelProvider's default text.
                return super.getText(element);
        }
    }
}
