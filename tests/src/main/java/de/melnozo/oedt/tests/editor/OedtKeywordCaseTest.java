/*
 * Types into scratch files through key events and compares the whole document afterwards. One test
 * uses the default keyword-case preferences, and one switches to lower case. cleanUp resets both
 * preferences to their defaults, so a changed setting does not carry into the next test.
 */
package de.melnozo.oedt.tests.editor;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import de.melnozo.oedt.ui.editor.OedtEditor;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

/** The keyword case applied while typing: upper or lower case, and smart casing that leaves identifiers named like keywords. */
public class OedtKeywordCaseTest {

	/**
	 * The class declares a property Count, so "count" in the typed text names an identifier rather
	 * than a keyword.
	 */
	private static final String CLASS = "CLASS edtest.Case:\n  DEFINE PUBLIC PROPERTY Count AS INTEGER NO-UNDO GET. SET.\n"
			+ "  METHOD PUBLIC VOID Hello():\n    \n  END METHOD.\nEND CLASS.\n";

	@After
	public void cleanUp() throws Exception {
		OedtEditorTests.store().setToDefault(OedtUIPreferences.KEYWORD_UPPER_CASE);
		OedtEditorTests.store().setToDefault(OedtUIPreferences.KEYWORD_LOWER_CASE);
		OedtEditorTests.cleanUp();
	}

	@Test
	public void smartCasingLeavesIdentifiers() throws Exception {
		OedtEditor editor = OedtEditorTests.open(OedtEditorTests.create("Case.cls", CLASS));
		int offset = CLASS.indexOf("    \n") + 4;
		OedtEditorTests.type(editor, offset, "message count + 1.");
		// Only the keyword is upper-cased; "count" stays as typed because it refers to the class's
		// property.
		assertEquals(CLASS.substring(0, offset) + "MESSAGE count + 1." + CLASS.substring(offset), OedtEditorTests.document(editor).get());
	}

	@Test
	public void lowerCase() throws Exception {
		// Both flags are set: upper case off and lower case on.
		OedtEditorTests.store().setValue(OedtUIPreferences.KEYWORD_UPPER_CASE, false);
		OedtEditorTests.store().setValue(OedtUIPreferences.KEYWORD_LOWER_CASE, true);
		// The file holds a single newline; typing at offset 0 puts the text before it, so the
		// expected document ends with "\n" and iCount keeps its case.
		OedtEditor editor = OedtEditorTests.open(OedtEditorTests.create("case.p", "\n"));
		OedtEditorTests.type(editor, 0, "DEFINE VARIABLE iCount AS INTEGER NO-UNDO.");
		assertEquals("define variable iCount as integer no-undo.\n", OedtEditorTests.document(editor).get());
	}
}
