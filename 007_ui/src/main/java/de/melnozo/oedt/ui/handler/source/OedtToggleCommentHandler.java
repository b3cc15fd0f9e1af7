/*
 * Comments or uncomments the selection in the active IOedtEditor. A selection inside one line with
 * a non-zero length is wrapped in, or stripped of, a single block comment. Otherwise the full
 * lines from the start line to the end line are read and rewritten by the multi-line
 * toggleComment. That method writes either a boxed block with " * " prefixes or one comment pair
 * per line, as chosen by OedtUIPreferences.isOedtCommentStyle. OedtString.isComment on the text
 * decides whether comments are added or removed.
 */
package de.melnozo.oedt.ui.handler.source;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtToggleCommentHandler extends AbstractOedtSourceHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final IEditorPart activeEditor = HandlerUtil.getActiveEditor(event);
		if (activeEditor instanceof IOedtEditor) {
			final IOedtEditor oedtEditor = (IOedtEditor) activeEditor;
			final IDocument document = oedtEditor.getDocument();

			if (oedtEditor.getSelectionProvider().getSelection() instanceof TextSelection) {
				final TextSelection selection = (TextSelection) oedtEditor.getSelectionProvider().getSelection();
				IRegion region = null;
				// An empty selection within one line goes to the else branch, so the caret's whole
				// line is toggled.
				if (selection.getStartLine() == selection.getEndLine() && selection.getLength() > 0) {
					region = new Region(selection.getOffset(), selection.getLength());
					OedtDocumentUtil.replace(document, region.getOffset(), region.getLength(),
							toggleComment(selection.getText()));
				} else {
					// Whole lines are taken so that their indentation is part of the rewritten
					// text; a null region skips the edit.
					region = OedtDocumentUtil.getDocumentLines(document, selection.getStartLine(), selection.getEndLine());
					if (region != null) {
						final String text = OedtDocumentUtil.getDocumentText(document, region.getOffset(), region.getLength());
						OedtDocumentUtil.replace(document, region.getOffset(), region.getLength(), toggleComment(text,
								OedtUIPreferences.isOedtCommentStyle()));
					}
				}
			}
		}
		return null;
	}

	private String toggleComment(final String text) {
		if (OedtString.isComment(text)) {
			return text.substring(2, text.length() - 2);
		} else {
			return "/*" + text + "*/";
		}
	}

	/**
	 * Works line by line on text split at NEWLINE. The smallest indentation across the lines is
	 * the column where comment marks go, and the longest line sets where padded closing marks end.
	 * Every emitted line, the last included, ends with NEWLINE.
	 */
	private String toggleComment(final String text, final boolean useOedtCommentStyle) {
		final StringBuilder sb = new StringBuilder();
		final int minLeadingSpaces = OedtString.getMinLeadingSpaces(text, IOedtKeywordCase.NEWLINE);
		final int maxLineLength = OedtString.getMaxLineLength(text, IOedtKeywordCase.NEWLINE);
		final boolean isComment = OedtString.isComment(text);
		final String[] lines = text.split(IOedtKeywordCase.NEWLINE);
		for (int i = 0; i < lines.length; i++) {
			final String line = lines[i];
			if (isComment) {
				// Lines that are only an opening or a closing mark, as written by the boxed style,
				// are dropped entirely.
				if (OedtString.isCommentStartLine(line) || OedtString.isCommentEndLine(line)) {
					continue;
				}
				if (OedtString.isCommentStart(line) || OedtString.isCommentCenter(line)) {
					sb.append(line.substring(0, minLeadingSpaces));
					if (OedtString.isCommentEnd(line)) {
						sb.append(line.substring(minLeadingSpaces + 2, line.length() - 2));
					} else if (OedtString.isCommentCenter(line)) {
						sb.append(line.substring(minLeadingSpaces + 3));
					} else {
						sb.append(line.substring(minLeadingSpaces + 2));
					}
				} else if (OedtString.isCommentEnd(line)) {
					sb.append(line.substring(0, line.length() - 2));
				} else {
					sb.append(line);
				}
			} else {
				if (useOedtCommentStyle) {
					if (i == 0) {
						sb.append(line.substring(0, minLeadingSpaces));
						sb.append("/*");
						sb.append(IOedtKeywordCase.NEWLINE);
					}
					sb.append(line.substring(0, minLeadingSpaces));
					sb.append(" * ");
					sb.append(line.substring(minLeadingSpaces));
					if (i == lines.length - 1) {
						sb.append(IOedtKeywordCase.NEWLINE);
						sb.append(line.substring(0, minLeadingSpaces));
						sb.append(" */");
					}
				} else {
					sb.append(line.substring(0, minLeadingSpaces));
					sb.append("/*");
					sb.append(line.substring(minLeadingSpaces));
					sb.append(OedtString.getSpaces(maxLineLength - line.length()));
					sb.append("*/");
				}
			}
			sb.append(IOedtKeywordCase.NEWLINE);
		}
		return sb.toString();
	}
}
