/*
 * Runs the editor commands that rewrite source text and compares the result with the whole
 * expected text or with a part of it. FLAT and INDENTED hold one procedure before and after
 * indentation; they and every expected text are built with NL, the platform line separator. Most
 * tests replace the editor's text with setText first, so they do not depend on what the example
 * file holds; the quoter and comment tests rely on lines that are already in main.p.
 */
package de.melnozo.oedt.tests.commands;

import static de.melnozo.oedt.tests.commands.OedtEditorCommands.closeAll;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.editor;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.exec;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.select;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.setText;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import de.melnozo.oedt.ui.editor.IOedtEditor;

/** The OEDT editor's commands that change the source text. */
public class OedtEditorSourceCommandsTest {

	private static final String NL = System.lineSeparator();

	/**
	 * The procedure with no leading whitespace at all; correctIndentation must turn it into
	 * INDENTED.
	 */
	private static final String FLAT = "PROCEDURE showGreeting:" + NL
			+ "DEFINE INPUT PARAMETER pText AS CHARACTER NO-UNDO." + NL
			+ "IF pText > \"\" THEN DO:" + NL
			+ "MESSAGE pText" + NL
			+ "VIEW-AS ALERT-BOX." + NL
			+ "END." + NL
			+ "END PROCEDURE." + NL;

	/**
	 * One tab per block level, plus one more for the VIEW-AS line that continues the MESSAGE
	 * statement.
	 */
	private static final String INDENTED = "PROCEDURE showGreeting:" + NL
			+ "\tDEFINE INPUT PARAMETER pText AS CHARACTER NO-UNDO." + NL
			+ "\tIF pText > \"\" THEN DO:" + NL
			+ "\t\tMESSAGE pText" + NL
			+ "\t\t\tVIEW-AS ALERT-BOX." + NL
			+ "\tEND." + NL
			+ "END PROCEDURE." + NL;

	@After
	public void closeEditors() throws Exception {
		// Closes the editors after every test, so one test's edits do not carry over to the next.
		closeAll();
	}

	@Test
	public void correctIndentationIndentsTheBlocks() throws Exception {
		IOedtEditor editor = editor("src/main.p");
		setText(editor, FLAT);
		exec("correctIndentation");
		assertEquals(INDENTED, text(editor));
	}

	@Test
	public void formatSourceFormatsOnlyTheSelection() throws Exception {
		IOedtEditor editor = editor("src/main.p");
		setText(editor, FLAT);
		// The selection runs from the start of "IF pText" up to FLAT.indexOf("END.") -
		// NL.length(), which is the end of the VIEW-AS line without its line break, so "END." lies
		// outside it.
		select(editor, "IF pText", FLAT.indexOf("END.") - NL.length() - FLAT.indexOf("IF pText"));
		exec("formatSource");
		// Expected: the unselected head of FLAT, then the IF, MESSAGE and VIEW-AS lines as
		// INDENTED has them, then FLAT from "END." on, so the block's own END. stays unindented
		// because it lay outside the selection.
		assertEquals(FLAT.substring(0, FLAT.indexOf("IF")) + INDENTED.substring(INDENTED.indexOf("\tIF"), INDENTED.indexOf("\tEND."))
				+ FLAT.substring(FLAT.indexOf("END.")), text(editor));
	}

	@Test
	public void correctKeywordsSetsTheKeywordCase() throws Exception {
		IOedtEditor editor = editor("src/main.p");
		setText(editor, "define variable cOther as character no-undo." + NL + "message cOther view-as alert-box." + NL);
		exec("correctKeywords");
		// Only keywords change case; the identifier cOther keeps its spelling.
		assertEquals("DEFINE VARIABLE cOther AS CHARACTER NO-UNDO." + NL + "MESSAGE cOther VIEW-AS ALERT-BOX." + NL, text(editor));
	}

	@Test
	public void correctUsingsRemovesTheUnusedOne() throws Exception {
		IOedtEditor editor = editor("src/acme/Greeter.cls");
		// Greeter.cls must start with this USING; after the command it is gone while the class
		// header is still there.
		assertTrue(text(editor).startsWith("USING Progress.Lang.*."));
		exec("correctUsings");
		assertFalse(text(editor), text(editor).contains("USING Progress.Lang.*."));
		assertTrue(text(editor), text(editor).contains("CLASS acme.Greeter IMPLEMENTS acme.IGreeter:"));
	}

	@Test
	public void quoterQuotesAndUnquotes() throws Exception {
		IOedtEditor editor = editor("src/main.p");
		// Selects the five letters of World without their quotes; the first quoter removes the
		// quotes around the selection and the second one adds them back.
		select(editor, "World", 5);
		exec("quoter");
		assertTrue(text(editor), text(editor).contains("cName = World."));
		select(editor, "World", 5);
		exec("quoter");
		assertTrue(text(editor), text(editor).contains("cName = \"World\"."));
	}

	@Test
	public void toggleCommentCommentsTheSelectionOrTheLines() throws Exception {
		IOedtEditor editor = editor("src/main.p");
		// The seven selected characters are "World" with its quotes, so the comment wraps just
		// that part of the line; the next step selects the eleven characters of the comment and
		// removes it again.
		select(editor, "\"World\"", 7);
		exec("toggleComment");
		assertTrue(text(editor), text(editor).contains("cName = /*\"World\"*/."));
		select(editor, "/*\"World\"*/", 11);
		exec("toggleComment");
		assertTrue(text(editor), text(editor).contains("cName = \"World\"."));
		select(editor, "oGreeter = NEW", ("oGreeter = NEW acme.Greeter()." + NL + "cName").length());
		exec("toggleComment");
		assertTrue(text(editor), text(editor).contains(
				"/*oGreeter = NEW acme.Greeter().*/" + NL + "/*cName = \"World\"." + " ".repeat(14) + "*/" + NL));
	}

	@Test
	public void toggleSingleLineCommentTogglesTheCaretLine() throws Exception {
		IOedtEditor editor = editor("src/main.p");
		// The caret sits at the start of the cName line; the first toggle puts "//" in front of it
		// and the second takes it away.
		select(editor, "cName = ", 0);
		exec("toggleSingleLineComment");
		assertTrue(text(editor), text(editor).contains(NL + "//cName = \"World\"." + NL + "RUN"));
		exec("toggleSingleLineComment");
		assertTrue(text(editor), text(editor).contains(NL + "cName = \"World\"." + NL + "RUN"));
		setText(editor, "  //IF TRUE THEN" + NL + "    //MESSAGE 1." + NL);
		// Twenty characters from "//IF" reach into the second line with either line separator, so
		// both lines are uncommented while their different indentation is kept.
		select(editor, "//IF", 20);
		exec("toggleSingleLineComment");
		assertEquals("  IF TRUE THEN" + NL + "    MESSAGE 1." + NL, text(editor));
	}
}
