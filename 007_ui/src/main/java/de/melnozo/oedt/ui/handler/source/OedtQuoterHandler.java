/*
 * Toggles double quotes around the selected text in the active IOedtEditor. It reads the selection
 * together with one character on each side. When that window starts and ends with a quote, the
 * quotes are removed; otherwise quotes are added around the selection. Empty selections and
 * selections that are not text are ignored.
 */
package de.melnozo.oedt.ui.handler.source;

import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtQuoterHandler extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final IEditorPart activeEditor = HandlerUtil.getActiveEditor(event);
		if (activeEditor instanceof IOedtEditor) {
			final IOedtEditor openedgeEditor = (IOedtEditor) activeEditor;
			final IDocument document = openedgeEditor.getDocument();

			final ISelection selection = openedgeEditor.getSelectionProvider().getSelection();
			if (selection instanceof ITextSelection && !selection.isEmpty()) {
				final ITextSelection textSelection = (ITextSelection) selection;
				final int offset = textSelection.getOffset();
				if (offset != -1) {
					final String selectedText = textSelection.getText();
					// The window starts one character before the selection and is two characters
					// longer. For example, a three-character selection at offset 5 reads the five
					// characters from offset 4 to 8.
					final String text = OedtDocumentUtil.getDocumentText(document, offset - 1, selectedText.length() + 2);
					// When text is null, the else branch runs and quotes are added.
					if (text != null && text.startsWith("\"") && text.endsWith("\"")) {
						// Replacing the whole window with the bare selection removes both quotes,
						// so the document gets two characters shorter.
						OedtDocumentUtil.replace(document, offset - 1, selectedText.length() + 2, selectedText);
					} else {
						// Only the selected range is replaced, so the document grows by the two
						// added quotes.
						OedtDocumentUtil.replace(document, offset, selectedText.length(), "\"" + selectedText + "\"");
					}
				}
			}
		}
		return null;
	}
}
