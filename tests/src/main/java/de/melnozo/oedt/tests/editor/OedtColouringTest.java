/*
 * Opens a source holding one sample of each kind of ABL text and checks, for the first place each
 * probe text occurs, that the style there has the foreground the colour manager gives for the
 * expected token.
 */
package de.melnozo.oedt.tests.editor;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.custom.StyleRange;
import org.junit.After;
import org.junit.Test;

import de.melnozo.oedt.tests.OedtTests;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.EOedtToken;
import de.melnozo.oedt.ui.editor.OedtEditor;

/** The OEDT editor colours each kind of ABL text with the colour of its token. */
public class OedtColouringTest {

	/**
	 * assertColour looks up the first occurrence only, so the order here matters: DEFINE VARIABLE
	 * must come before &SCOPED-DEFINE, and the comments must hold "doc", "comment" and "line"
	 * before any other use of those words.
	 */
	private static final String SOURCE = "/** doc */\n/* comment */\n// line\n"
			+ "DEFINE VARIABLE cText AS CHARACTER NO-UNDO INITIAL \"text\".\n"
			+ "{colours.i}\n&SCOPED-DEFINE LIMIT 10\nMESSAGE {&GREETING}.\n@SuppressUnusedWarnings.\n"
			+ "FOR EACH Customer NO-LOCK:\n  MESSAGE Customer.Name.\nEND.\n";

	@After
	public void cleanUp() throws Exception {
		OedtEditorTests.cleanUp();
	}

	@Test
	public void coloursEachKind() throws Exception {
		OedtEditor editor = OedtEditorTests.open(OedtEditorTests.create("colours.p", SOURCE));
		assertColour(editor, "doc", EOedtToken.EDITOR_OEDTDOC);
		assertColour(editor, "comment", EOedtToken.EDITOR_COMMENT);
		assertColour(editor, "line", EOedtToken.EDITOR_SINGLE_LINE_COMMENT);
		assertColour(editor, "DEFINE", EOedtToken.EDITOR_KEYWORD);
		assertColour(editor, "CHARACTER", EOedtToken.EDITOR_DATATYPE);
		assertColour(editor, "\"text\"", EOedtToken.EDITOR_LITERAL);
		assertColour(editor, "{colours.i}", EOedtToken.EDITOR_INCLUDE);
		assertColour(editor, "&SCOPED-DEFINE", EOedtToken.EDITOR_PREPROCESSOR);
		assertColour(editor, "{&GREETING}", EOedtToken.EDITOR_PREPROCESSOR);
		assertColour(editor, "@SuppressUnusedWarnings", EOedtToken.EDITOR_ANNOTATION);
		assertColour(editor, "Customer NO-LOCK", EOedtToken.EDITOR_DATABASE);
		assertColour(editor, "Customer.Name", EOedtToken.EDITOR_DATABASE);
		// cText is a plain variable name and must keep the default colour.
		assertColour(editor, "cText", EOedtToken.EDITOR_DEFAULT);
	}

	/**
	 * Only the style at the first character of the text is read; a missing range or foreground
	 * becomes null, so text without a colour fails the compare.
	 */
	private static void assertColour(OedtEditor pEditor, String pText, EOedtToken pToken) throws Exception {
		OedtTests.ui(() -> {
			int offset = OedtEditorTests.document(pEditor).get().indexOf(pText);
			StyleRange range = OedtEditorTests.viewer(pEditor).getTextWidget().getStyleRangeAtOffset(offset);
			assertEquals(pText, OedtUIPlugin.getDefault().getColorManager().getColor(pToken).getRGB(),
					range == null || range.foreground == null ? null : range.foreground.getRGB());
			return null;
		});
	}
}
