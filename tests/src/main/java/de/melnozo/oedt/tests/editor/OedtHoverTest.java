/*
 * Opens main.p from the example project and reads hover information through OedtEditorTests.hover,
 * which asks the viewer's configured hover and returns its HTML or text. Each offset points a few
 * characters into the element, so the hover region covers that element.
 */
package de.melnozo.oedt.tests.editor;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import de.melnozo.oedt.tests.OedtTests;
import de.melnozo.oedt.ui.editor.OedtEditor;
import de.melnozo.oedt.ui.editor.hover.OedtHoverInformationControl;

/** The OEDT editor's hovers show the element under the mouse with its documentation. */
public class OedtHoverTest {

	@After
	public void cleanUp() throws Exception {
		OedtEditorTests.cleanUp();
	}

	@Test
	public void showsTheDocumentationOfTheMethod() throws Exception {
		OedtEditor editor = OedtEditorTests.open(OedtTests.file("src/main.p"));
		// The +2 falls inside "Greet", not on the boundary before it.
		String hover = OedtEditorTests.hover(editor, OedtEditorTests.document(editor).get().indexOf("Greet(cName)") + 2);
		assertTrue(hover, hover.contains("Greet(character) : character"));
		assertTrue(hover, hover.contains("acme.Greeter"));
		assertTrue(hover, hover.contains("<b>@param</b> pName who"));
	}

	@Test
	public void showsTheDefinitionOfThePreprocessorName() throws Exception {
		OedtEditor editor = OedtEditorTests.open(OedtTests.file("src/main.p"));
		// The +4 lands on the name inside the braces: in "{&GREETING}" index 4 is its second E.
		String hover = OedtEditorTests.hover(editor, OedtEditorTests.document(editor).get().indexOf("{&GREETING}") + 4);
		assertTrue(hover, hover.contains("GREETING") && hover.contains("Hello"));
	}

	@Test
	public void showsTheIncludeFileAndTheKeyword() throws Exception {
		OedtEditor editor = OedtEditorTests.open(OedtTests.file("src/main.p"));
		// The +3 falls inside "common.i", past the opening brace.
		String hover = OedtEditorTests.hover(editor, OedtEditorTests.document(editor).get().indexOf("{common.i}") + 3);
		assertTrue(hover, hover.contains("common.i"));
		String keyword = OedtEditorTests.hover(editor, OedtEditorTests.document(editor).get().indexOf("MESSAGE") + 2);
		// The keyword's hover text is passed to a fresh information control to check that setInput
		// accepts it; the control is disposed right away, and the assertion itself tests only the
		// text.
		assertTrue(keyword, OedtTests.ui(() -> {
			OedtHoverInformationControl control = new OedtHoverInformationControl(editor.getSite().getShell(), "");
			control.setInput(keyword); // shown as text with bold ranges within it
			control.dispose();
			return keyword.contains("MESSAGE");
		}));
	}
}
