/*
 * Opens ABL sources in the OEDT editor through OedtEditorTests, types text at a given offset and
 * compares the document and the caret offset with what the automatic edits must give. cleanUp runs
 * after each test and takes away the editor and files it used.
 */
package de.melnozo.oedt.tests.editor;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import de.melnozo.oedt.tests.OedtTests;
import de.melnozo.oedt.ui.editor.OedtEditor;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

/** Typing in the OEDT editor closes brackets and quotes, sets the keyword case and writes doc comments. */
public class OedtAutoEditTest {

	private static final String CLASS = "CLASS edtest.Auto:\n\n"
			+ "  METHOD PUBLIC CHARACTER Hello(INPUT pName AS CHARACTER, INPUT pCount AS INTEGER):\n"
			+ "    RETURN pName.\n  END METHOD.\n\nEND CLASS.\n";

	@After
	public void cleanUp() throws Exception {
		OedtEditorTests.cleanUp();
	}

	/**
	 * The typed "(" is closed at once and the caret stays at 9, just after it; a quote typed there
	 * is closed too and the caret moves to 10, between the quotes.
	 */
	@Test
	public void closesBracketsAndQuotes() throws Exception {
		OedtEditor editor = OedtEditorTests.open(OedtEditorTests.create("auto.p", "\n"));
		OedtEditorTests.type(editor, 0, "MESSAGE (");
		assertEquals("MESSAGE ()\n", OedtEditorTests.document(editor).get());
		assertEquals(9, caret(editor));
		OedtEditorTests.type(editor, 9, "\"");
		assertEquals("MESSAGE (\"\")\n", OedtEditorTests.document(editor).get());
		assertEquals(10, caret(editor));
	}

	@Test
	public void closesBracketsWhileQuotesAreLeftOpen() throws Exception {
		// With quote closing off only the bracket is closed; the preference goes back to its
		// default in finally so other tests keep closing quotes.
		OedtEditorTests.store().setValue(OedtUIPreferences.AUTO_BRACKETING_LITERAL, false);
		try {
			OedtEditor editor = OedtEditorTests.open(OedtEditorTests.create("auto.p", "\n"));
			OedtEditorTests.type(editor, 0, "MESSAGE (\"");
			assertEquals("MESSAGE (\")\n", OedtEditorTests.document(editor).get());
		} finally {
			OedtEditorTests.store().setToDefault(OedtUIPreferences.AUTO_BRACKETING_LITERAL);
		}
	}

	@Test
	public void setsTheKeywordCase() throws Exception {
		OedtEditor editor = OedtEditorTests.open(OedtEditorTests.create("auto.p", "\n"));
		OedtEditorTests.type(editor, 0, "define variable cName as character no-undo.");
		assertEquals("DEFINE VARIABLE cName AS CHARACTER NO-UNDO.\n", OedtEditorTests.document(editor).get());
	}

	@Test
	public void writesTheDocCommentOfTheMethod() throws Exception {
		OedtEditor editor = OedtEditorTests.open(OedtEditorTests.create("Auto.cls", CLASS));
		// indexOf finds the blank line after "CLASS edtest.Auto:" at 18, and the +1 gives offset
		// 19, the start of that empty line.
		int offset = CLASS.indexOf("\n\n") + 1;
		OedtEditorTests.type(editor, offset, "  /**\n");
		assertEquals(CLASS.substring(0, offset) + "  /**\n   * Purpose:\n   * Notes:\n   * \n"
				+ "   * @param pName\n   * @param pCount\n   * @return\n   */" + CLASS.substring(offset),
				OedtEditorTests.document(editor).get());
		// The caret ends right after "Purpose:" so the purpose can be typed at once.
		assertEquals(offset + "  /**\n   * Purpose:".length(), caret(editor));
	}

	@Test
	public void continuesTheCommentOnTheLastLine() throws Exception {
		OedtEditor editor = OedtEditorTests.open(OedtEditorTests.create("auto.p", "MESSAGE 1."));
		OedtEditorTests.type(editor, 0, "/*\n");
		assertEquals("/*\n * \n */MESSAGE 1.", OedtEditorTests.document(editor).get());
		assertEquals(6, caret(editor));
	}

	/**
	 * The caret is read through OedtTests.ui because SWT widgets may only be used on the UI
	 * thread.
	 */
	private static int caret(OedtEditor pEditor) throws Exception {
		return OedtTests.ui(() -> OedtEditorTests.viewer(pEditor).getTextWidget().getCaretOffset());
	}
}
