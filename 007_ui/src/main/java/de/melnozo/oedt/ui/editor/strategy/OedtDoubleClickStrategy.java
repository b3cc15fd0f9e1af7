/*
 * Double-click handling that replaces the viewer's selection with the word region
 * OedtDocumentUtil.getWordRegion finds around the clicked offset.
 */
package de.melnozo.oedt.ui.editor.strategy;

import de.melnozo.oedt.ui.text.OedtDocumentUtil;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextViewer;

public class OedtDoubleClickStrategy implements ITextDoubleClickStrategy {

    @Override
    public final void doubleClicked(final ITextViewer part) {

        final int pos = part.getSelectedRange().x;

        // A negative offset gives no usable position, so the selection is left as is.
        if (pos < 0) {
            return;
        }

        final IRegion region = OedtDocumentUtil.getWordRegion(part.getDocument(), pos, true);
        part.setSelectedRange(region.getOffset(), region.getLength());
    }

}
