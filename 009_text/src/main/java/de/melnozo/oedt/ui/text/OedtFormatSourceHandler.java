/*
 * Formats the source in the active text editor when the command runs, using DefaultOECodeFormatter
 * on either the whole document or the selected range. Only a text editor with a text selection is
 * handled; any other editor or selection is ignored without error.
 */
package de.melnozo.oedt.ui.text;

import com.openedge.pdt.text.format.DefaultOECodeFormatter;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.texteditor.ITextEditor;

public class OedtFormatSourceHandler extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
		if (editorPart instanceof final ITextEditor editor) {
			final IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
			final ISelection selection = editor.getSelectionProvider().getSelection();
			if (selection instanceof final TextSelection textSelection) {
				// A zero-length selection stands for "format everything", so the region becomes
				// offset 0 and the full document length. A 300-character selection at offset 40
				// instead gives region (40, 300).
				if (textSelection.getLength() == 0) {
					formatDocument(document, new Region(0, document.getLength()));
				} else {
					formatDocument(document, new Region(textSelection.getOffset(), textSelection.getLength()));
				}
			}
		}

		return null;
	}

	private void formatDocument(final IDocument document, final IRegion region) {
		new DefaultOECodeFormatter(document, region).format();
	}
}
