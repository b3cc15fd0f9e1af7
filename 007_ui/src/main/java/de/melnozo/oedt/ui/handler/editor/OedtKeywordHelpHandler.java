/*
 * Runs an Eclipse help search for text taken from the active Oedt editor. The text is the selected
 * text when the selection has a length, otherwise the word around the caret as found by
 * OedtDocumentUtil.getWordRegion. The search is skipped when no text results.
 */
package de.melnozo.oedt.ui.handler.editor;

import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * This provides the possibility to search for the keyword and bring up Eclipse
 * help search results.
 */
public class OedtKeywordHelpHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        final IEditorPart part = HandlerUtil.getActiveEditor(event);

        if (part != null && part instanceof IOedtEditor) {
            final IOedtEditor editor = (IOedtEditor) part;
            final IDocument document = editor.getDocument();
            String text = "";

            // find selection or word
            final ISelection s = editor.getSelectionProvider().getSelection();
            // A non-text or empty selection leaves text as the empty string, so no search is run.
            if (s instanceof ITextSelection && !s.isEmpty()) {
                final ITextSelection selection = (ITextSelection) s;
                // Zero length means only a caret position, so the word around that offset is used;
                // if no word region is found, text stays empty.
                if (selection.getLength() == 0) {
                    final IRegion region = OedtDocumentUtil.getWordRegion(document, selection.getOffset());
                    if (region != null) {
                        text = OedtDocumentUtil.getDocumentText(document, region.getOffset(), region.getLength());
                    }
                } else {
                    // ITextSelection.getText may return null, which the null check below covers.
                    text = selection.getText();
                }
            }

            // search only when a text was found
            if (text != null && !text.isEmpty()) {
                // The workbench help system shows its search results for the found text.
                final IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench().getHelpSystem();
                helpSystem.search(text);
            }
        }
        return null;
    }
}
