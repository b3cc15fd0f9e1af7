/*
 * Checks that content assist proposals depend on where the caret is, using scratch files that
 * OedtEditorTests creates and cleanUp removes after each test. Every check goes through the
 * proposals helper. It inserts a snippet into the open editor's document, asks the configured
 * content assistant for proposals at the snippet's caret mark, and then takes the snippet out
 * again. Because the document returns to the source text each time, several checks can share one
 * editor and compute their offsets from the original source.
 */
package de.melnozo.oedt.tests.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.junit.After;
import org.junit.Test;

import de.melnozo.oedt.tests.OedtTests;
import de.melnozo.oedt.ui.editor.OedtEditor;

/** What content assist proposes depends on where the caret is: the block, the statement, a string. */
public class OedtContentAssistContextTest {

	/**
	 * Closing the editors and deleting the scratch folder lets the next test create files with the
	 * same names.
	 */
	@After
	public void cleanUp() throws Exception {
		OedtEditorTests.cleanUp();
	}

	@Test
	public void parametersOnlyInTheirMethod() throws Exception {
		String source = "CLASS edtest.Ctx:\n  METHOD PUBLIC VOID First(INPUT pFirst AS CHARACTER):\n    \n  END METHOD.\n"
				+ "  METHOD PUBLIC VOID Second():\n    \n  END METHOD.\nEND CLASS.\n";
		OedtEditor editor = OedtEditorTests.open(OedtEditorTests.create("Ctx.cls", source));
		// indexOf finds the blank line inside First, and the +4 skips its four spaces so the caret
		// is in that method's body; the lastIndexOf call below finds the blank line inside Second
		// instead.
		List<String> first = proposals(editor, source.indexOf("    \n") + 4, "pF|");
		assertTrue(first.toString(), first.contains("pFirst : character"));
		List<String> second = proposals(editor, source.lastIndexOf("    \n") + 4, "pF|");
		assertFalse(second.toString(), second.contains("pFirst : character"));
	}

	@Test
	public void statementsAndStrings() throws Exception {
		String source = "PROCEDURE showIt:\nEND PROCEDURE.\n\nMESSAGE 1.\n";
		// Helper.cls has to exist before the string check can get the class proposal Helper.
		OedtEditorTests.createHelper();
		OedtEditor editor = OedtEditorTests.open(OedtEditorTests.create("ctx.p", source));
		// This is the newline of the empty line after END PROCEDURE, so each snippet lands on its
		// own line between the procedure and MESSAGE.
		int offset = source.indexOf("\nMESSAGE");
		List<String> proposals = proposals(editor, offset, "DEFINE VARIABLE cX AS CHAR|");
		assertTrue(proposals.toString(), proposals.contains("CHARACTER"));
		proposals = proposals(editor, offset, "RUN show|");
		assertTrue(proposals.toString(), proposals.stream().anyMatch(s -> s.startsWith("showIt")));
		proposals = proposals(editor, offset, "MESSAGE \"edtest.He|\".");
		assertTrue(proposals.toString(), proposals.contains("Helper"));
	}

	/** Inserts the text ("|" marks the caret) at the offset, returns the names of the proposals at the caret and takes the text out again. */
	private static List<String> proposals(OedtEditor pEditor, int pOffset, String pText) throws Exception {
		IDocument document = OedtEditorTests.document(pEditor);
		// The marker is stripped; the removal below uses this shorter length, not the length of
		// pText.
		String text = pText.replace("|", "");
		OedtTests.ui(() -> {
			document.replace(pOffset, 0, text);
			return null;
		});
		try {
			// The caret is pOffset plus the marker's index, and the marker is not part of the
			// inserted text; for "pF|" that is pOffset + 2, right after "pF".
			return OedtEditorTests.names(OedtEditorTests.proposals(pEditor, pOffset + pText.indexOf('|')));
		} finally {
			// This runs in finally, so the snippet is removed even if computing proposals throws,
			// and later offsets taken from the source stay valid.
			OedtTests.ui(() -> {
				document.replace(pOffset, text.length(), "");
				return null;
			});
		}
	}
}
