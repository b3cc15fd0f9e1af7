/*
 * Toggles line comments over the lines of the active editor's text selection. execute reads the
 * text of that line range, and toggleComment rewrites it line by line. The result then replaces
 * the same range in a single document replace. Each line either gains "//" at the shared
 * indentation column or, if it is already a single-line comment, loses its first "//", so a mixed
 * block flips line by line.
 */
package de.melnozo.oedt.ui.handler.source;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Implements the action to toggle single line comments.
 *
 */
public class OedtToggleSingleLineCommentHandler extends AbstractOedtSourceHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final IEditorPart editorPart = HandlerUtil.getActiveEditor(event);

		if (editorPart instanceof IOedtEditor) {
			final IOedtEditor oedtEditor = (IOedtEditor) editorPart;
			final IDocument document = oedtEditor.getDocument();
			// Only text selections are handled; any other selection kind, or an editor that is not
			// an OEDT editor, leaves the document unchanged, and the handler returns null.
			if (oedtEditor.getSelectionProvider().getSelection() instanceof TextSelection) {
				TextSelection selection = (TextSelection) oedtEditor.getSelectionProvider().getSelection();
				// The region is built from the selection's start and end line numbers, not its
				// character offsets, so the edit covers whole lines rather than just the selected
				// characters.
				IRegion region = OedtDocumentUtil.getDocumentLines(document, selection.getStartLine(), selection.getEndLine());
				if (region != null) {
					String text = OedtDocumentUtil.getDocumentText(document, region.getOffset(), region.getLength());
					if (text != null) {
						OedtDocumentUtil.replace(document, region.getOffset(), region.getLength(), toggleComment(text));
					}
				}
			}
		}

		return null;
	}

	private String toggleComment(String text) {
		final StringBuilder sb = new StringBuilder();

		// Indentation shared by the block is kept in front of the marker; for example, with a
		// count of 2, "  a" becomes "  //a" and "  //a" becomes "  a" again.
		final int minLeadingSpaces = OedtString.getMinLeadingSpaces(text, IOedtKeywordCase.NEWLINE);
		for (String line : text.split(IOedtKeywordCase.NEWLINE)) {
			sb.append(line.substring(0, minLeadingSpaces));
			if (OedtString.isSingleLineComment(line)) {
				// The text between the kept indentation and the marker is retained, followed by
				// everything after the two marker characters, so only the first "//" on the line
				// is removed.
				sb.append(line.substring(minLeadingSpaces, line.indexOf("//")));
				sb.append(line.substring(line.indexOf("//") + 2));
			} else {
				sb.append("//");
				sb.append(line.substring(minLeadingSpaces));
			}
			sb.append(IOedtKeywordCase.NEWLINE);
		}

		return sb.toString();
	}
}
