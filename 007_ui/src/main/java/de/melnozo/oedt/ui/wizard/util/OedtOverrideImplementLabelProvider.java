/*
 * Supplies the icons and labels for the override/implement tree. Files are labelled with their
 * qualified name, other model elements with their signature, and anything else gets an empty label
 * and no image. The styled label splits a signature at its first ':' or, failing that, its first
 * '['. It then draws that tail in a decoration or counter style.
 */
package de.melnozo.oedt.ui.wizard.util;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for Oedt elements in the override/implement dialog.
 * <p>
 * Displays elements with appropriate icons and text, and provides styled text
 * for signatures.
 * </p>
 */
public class OedtOverrideImplementLabelProvider implements ILabelProvider, DelegatingStyledCellLabelProvider.IStyledLabelProvider {

    @Override
    public Image getImage(Object element) {
        // Objects outside the model get no image.
        if (element instanceof IOedtElement) {
            return OedtUIPlugin.getDefault().getImageProvider().getImage((IOedtElement) element);
        } else {
            return null;
        }
    }

    @Override
    public String getText(Object element) {
        // The file types are tested before the generic element branch, so they show their
        // qualified name rather than a signature. Moving that branch up would change their labels.
        if (element instanceof IOedtSourceFile) {
            return ((IOedtSourceFile) element).getQualifiedName();
        } else if (element instanceof IOedtAssemblyFile) {
            return ((IOedtAssemblyFile) element).getQualifiedName();
        } else if (element instanceof IOedtProclibFile) {
            return ((IOedtProclibFile) element).getQualifiedName();
        } else if (element instanceof IOedtElement) {
            return ((IOedtElement) element).getSignature();
        } else {
            return "";
        }
    }

    @Override
    public void addListener(ILabelProviderListener listener) {
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isLabelProperty(Object element, String property) {
        // Returning false means a property change never triggers a label refresh.
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
    }

    @Override
    public StyledString getStyledText(Object element) {
        if (element instanceof IOedtElement) {
            IOedtElement oedtElement = (IOedtElement) element;
            String name = oedtElement.getSignature();
            // ':' takes precedence over '['. For example, "foo(x):int" becomes a plain "foo(x)"
            // plus a decorated ":int". Only without a ':' does '[' split, so "name[3]" gives
            // "name" plus "[3]" in counter style.
            int index = name.indexOf(':');
            if (index == -1) {
                index = name.indexOf('[');
                if (index == -1) {
                    // A signature with neither separator is shown unstyled.
                    return new StyledString(name);
                }
                StyledString styledSignature = new StyledString(name.substring(0, index));
                styledSignature.append(name.substring(index), StyledString.COUNTER_STYLER);
                return styledSignature;
            } else {
                StyledString styledSignature = new StyledString(name.substring(0, index));
                styledSignature.append(name.substring(index), StyledString.DECORATIONS_STYLER);
                return styledSignature;
            }
        } else {
            // Everything else reuses the plain text from getText, so the two label forms stay
            // consistent.
            return new StyledString(getText(element));
        }
    }
}
