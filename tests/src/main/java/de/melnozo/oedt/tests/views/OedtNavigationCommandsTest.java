/*
 * Runs navigation commands from an open editor and checks which file becomes active, by name. Open
 * declaration is checked further by reading the first line from the target editor's selection
 * offset. The class/test jump runs twice to show it goes both ways.
 */
package de.melnozo.oedt.tests.views;

import static de.melnozo.oedt.tests.OedtTests.file;
import static de.melnozo.oedt.tests.OedtTests.open;
import static de.melnozo.oedt.tests.OedtTests.page;
import static de.melnozo.oedt.tests.OedtTests.ui;
import static de.melnozo.oedt.tests.views.OedtViews.caret;
import static de.melnozo.oedt.tests.views.OedtViews.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

/** Open declaration and the jump between a class and its test, run from the OEDT editor. */
public class OedtNavigationCommandsTest {

	private static String activeFile() throws Exception {
		// Assumes the active editor has a file input; returns just the file name.
		return ui(() -> ((IFileEditorInput) page().getActiveEditor().getEditorInput()).getFile().getName());
	}

	@Test
	public void openDeclarationOpensTheMethod() throws Exception {
		IEditorPart editor = open(file("src/main.p"));
		caret(editor, "Greet(cName)");
		exec("openDeclaration");
		assertEquals("Greeter.cls", activeFile());
		String selected = ui(() -> {
			ITextEditor target = (ITextEditor) page().getActiveEditor();
			ITextSelection selection = (ITextSelection) target.getSelectionProvider().getSelection();
			// Takes the text from the selection offset to the end of that line, so the check sees
			// where the selection starts.
			return OedtViews.document(target).get().substring(selection.getOffset()).split("\n")[0];
		});
		assertTrue(selected, selected.contains("Greet("));
	}

	@Test
	public void jumpsBetweenClassAndTest() throws Exception {
		open(file("src/acme/Greeter.cls"));
		exec("jumpSourceTest");
		assertEquals("GreeterTest.cls", activeFile());
		exec("jumpSourceTest");
		assertEquals("Greeter.cls", activeFile());
	}
}
