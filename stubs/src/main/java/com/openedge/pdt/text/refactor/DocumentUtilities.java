/* Stand-in for PDSOE's com.openedge.pdt.text.refactor.DocumentUtilities (PDSOE API, not available): applies DocTextChanges to a document in one rewrite session. */
package com.openedge.pdt.text.refactor;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.DocumentRewriteSessionType;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;

public final class DocumentUtilities {

	private DocumentUtilities() {
	}

	public static void applyChanges(DocTextChange[] changes, IDocument document) throws BadLocationException {
		DocTextChange[] sorted = changes.clone();
		Arrays.sort(sorted, Comparator.comparingInt(DocTextChange::getOffset));
		DocumentRewriteSession session = document instanceof IDocumentExtension4 ext
				? ext.startRewriteSession(DocumentRewriteSessionType.SEQUENTIAL) : null;
		try {
			int delta = 0;
			for (DocTextChange change : sorted) {
				document.replace(change.getOffset() + delta, change.getLength(), change.getText());
				delta += change.getText().length() - change.getLength();
			}
		} finally {
			if (session != null) {
				((IDocumentExtension4) document).stopRewriteSession(session);
			}
		}
	}
}
