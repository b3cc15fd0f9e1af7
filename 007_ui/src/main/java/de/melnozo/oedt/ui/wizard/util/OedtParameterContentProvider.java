package de.melnozo.oedt.ui.wizard.util;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the parameter dialog tables.
 * <p>
 * Supplies parameter data from an {@link OedtParameterProvider} 
 * to be displayed in the parameter dialog's table view.
 * </p>
 */
public class OedtParameterContentProvider implements IStructuredContentProvider {

    @Override
    public final Object[] getElements(Object inputElement) {
        // Any other input, null included, shows an empty table. Each call takes a fresh array from
        // the provider, so a refresh shows the list as it is at that moment.
        if (inputElement instanceof OedtParameterProvider) {
            return ((OedtParameterProvider) inputElement).getParameters();
        } else {
            return new Object[0];
        }
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

}
