/*
 * Renders model elements as tree cells: getText builds the plain label, getImage asks the plugin's
 * image provider for an icon, and update puts both into the cell. update also adds style ranges
 * that getStyledText works out from that same text. Assembly and proclib files get their parent's
 * qualified name appended after " - ". Styling splits the text at the first ':' or '[' and at the
 * first " - " to decide which parts are decorated.
 */
package de.melnozo.oedt.ui.views.proclib;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndex;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

public class OedtProclibLabelProvider extends StyledCellLabelProvider implements ILabelProvider {

    /**
     * Update the image, the text and the style of an Object.
     */
    public final void update(ViewerCell cell) {
        Object element = cell.getElement();
        String text = getText(element);
        // The styled string is built from the exact text set on the cell, so its style ranges
        // index into that text; ranges computed from other text would land on the wrong
        // characters.
        StyledString styledString = getStyledText(element, text);
        cell.setText(text);
        cell.setStyleRanges(styledString.getStyleRanges());
        cell.setImage(getImage(element));
        super.update(cell);
    }

    /**
     * {@inheritDoc}
     */
    public final Image getImage(Object element) {
        if (element instanceof IOedtElement) {
            return OedtUIPlugin.getDefault().getImageProvider().getImage((IOedtElement) element);
        }
        // Objects that are not model elements get no image.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public final String getText(Object element) {
        // Only these two file kinds get the suffix, shown as signature, " - ", then the parent's
        // qualified name, for example "SIG - lib.pkg"; other model elements show the bare
        // signature.
        if (element instanceof IOedtAssemblyFile) {
            return ((IOedtAssemblyFile) element).getSignature() + " - " + ((IOedtAssemblyFile) element).getParent().getQualifiedName();
        } else if (element instanceof IOedtProclibFile) {
            return ((IOedtProclibFile) element).getSignature() + " - " + ((IOedtProclibFile) element).getParent().getQualifiedName();
        } else if (element instanceof IOedtElement) {
            return ((IOedtElement) element).getSignature();
        }
        // Any other object gets an empty label, which getStyledText passes through as a single
        // unstyled segment.
        return "";
    }

    /**
     * Return the styled string for the given element.
     */
    private StyledString getStyledText(Object element, String text) {
        // Indexes that are not primary keep the whole text in the default style and skip the
        // segment rules below.
        if ((element instanceof IOedtDatabaseIndex) && !((IOedtDatabaseIndex) element).isPrimary()) {
            return new StyledString(text);
        }
        StyledString styledText = new StyledString();
        // Only the first occurrence of each marker counts; for "ABC:xyz - lib.pkg" the colon is at
        // 3 and the dash at 7, so "ABC" stays plain, ":xyz" gets the decorations style and " -
        // lib.pkg" the qualifier style.
        int indexColon = text.indexOf(':');
        int indexDash = text.indexOf(" - ");
        int indexBracket = text.indexOf('[');
        if (indexColon != -1) {
            styledText.append(text.substring(0, indexColon));
            // A dash before the colon is ignored: "A - B:C" leaves "A - B" plain and decorates
            // ":C".
            if (indexDash > indexColon) {
                styledText.append(text.substring(indexColon, indexDash), StyledString.DECORATIONS_STYLER);
                styledText.append(text.substring(indexDash), StyledString.QUALIFIER_STYLER);
            } else {
                styledText.append(text.substring(indexColon), StyledString.DECORATIONS_STYLER);
            }
        } else if (indexBracket != -1) {
            // The bracket is only checked when there is no colon; "PKG [3] - lib" splits into "PKG
            // ", "[3]" with the counter style, and " - lib" with the qualifier style.
            styledText.append(text.substring(0, indexBracket));
            if (indexDash > indexBracket) {
                styledText.append(text.substring(indexBracket, indexDash), StyledString.COUNTER_STYLER);
                styledText.append(text.substring(indexDash), StyledString.QUALIFIER_STYLER);
            } else {
                styledText.append(text.substring(indexBracket), StyledString.COUNTER_STYLER);
            }
        } else if (indexDash != -1) {
            // With neither colon nor bracket, only the part from the dash onward is styled.
            styledText.append(text.substring(0, indexDash));
            styledText.append(text.substring(indexDash), StyledString.QUALIFIER_STYLER);
        } else {
            // Text with no marker, including an empty label, becomes one default-styled segment.
            styledText.append(text);
        }
        return styledText;
    }

}
