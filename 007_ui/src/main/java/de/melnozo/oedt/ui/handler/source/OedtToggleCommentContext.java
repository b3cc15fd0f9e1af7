/*
 * Captures the document range to toggle comments on, worked out from an editor selection: its
 * text, offset, length and the number of line breaks inside it. The static factory computes all
 * values once, and the getters only return them.
 */
package de.melnozo.oedt.ui.handler.source;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;

public class OedtToggleCommentContext {
	private final String fText;
	private final int fOffset;
	private final int fLength;
	private final int fNumLines;

	private OedtToggleCommentContext(final String text, final int offset, final int length, final int numLines) {
		this.fText = text;
		this.fOffset = offset;
		this.fLength = length;
		this.fNumLines = numLines;
	}

	/**
	 * A selection that is not a TextSelection yields empty text at offset 0 with length 0.
	 */
	public static final OedtToggleCommentContext computeCommentContext(final IDocument document, final ISelection selection,
			final boolean isSingleLineComment) {
		String text = "";
		int startLineOffset = 0;
		int textSelectionLength = 0;
		int numLines = 0;
		if (selection instanceof TextSelection) {
			final TextSelection textSelection = (TextSelection) selection;
			try {
				final IRegion startRegion = document.getLineInformationOfOffset(textSelection.getOffset());
				final IRegion endRegion = document.getLineInformationOfOffset(textSelection.getOffset() + textSelection.getLength());
				// Only a non-empty selection within one line, under block comments, keeps its
				// exact bounds. Every other case widens to whole lines, from the start of the
				// first line to the end of the last line's content.
				if (!isSingleLineComment && (startRegion.getOffset() == endRegion.getOffset()) && (textSelection.getLength() > 0)) {
					startLineOffset = textSelection.getOffset();
					textSelectionLength = textSelection.getLength();
				} else {
					startLineOffset = startRegion.getOffset();
					textSelectionLength = (endRegion.getOffset() + endRegion.getLength()) - startLineOffset;
				}
				text = document.get(startLineOffset, textSelectionLength);
				numLines = document.getLineOfOffset(startLineOffset + textSelectionLength) - document.getLineOfOffset(startLineOffset); // NOPMD
			} catch (final BadLocationException ble) {
				// ignore
			}
		}
		return new OedtToggleCommentContext(text, startLineOffset, textSelectionLength, numLines);
	}

	public final String getText() {
		return this.fText;
	}

	public final int getOffset() {
		return this.fOffset;
	}

	public final int getLength() {
		return this.fLength;
	}

	public final int getNumLines() {
		return this.fNumLines;
	}
}
