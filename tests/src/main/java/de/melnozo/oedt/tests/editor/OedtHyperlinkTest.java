/*
 * Collects hyperlinks at a text in an opened example file from the viewer's registered detectors,
 * picks the one with a given type label, and opens it on the UI thread. It then checks the editor
 * that becomes active. For a member, that editor's highlight range must begin with the expected
 * declaration; for an include, only the active editor's input name is checked.
 */
package de.melnozo.oedt.tests.editor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.ui.IEditorPart;
import org.junit.After;
import org.junit.Test;

import de.melnozo.oedt.tests.OedtTests;
import de.melnozo.oedt.ui.editor.OedtEditor;

/** Ctrl+click in the OEDT editor opens the declaration or the implementation of the element. */
public class OedtHyperlinkTest {

	@After
	public void cleanUp() throws Exception {
		OedtEditorTests.cleanUp();
	}

	@Test
	public void opensTheDeclaration() throws Exception {
		OedtEditor editor = OedtEditorTests.open(OedtTests.file("src/main.p"));
		// The +1 puts the offset inside "Greet", so the detectors see the method call.
		open(editor, "Greet(cName)", "Open Declaration");
		assertOpened("Greeter.cls", "METHOD PUBLIC CHARACTER Greet(");
	}

	@Test
	public void opensTheImplementation() throws Exception {
		OedtEditor editor = OedtEditorTests.open(OedtTests.file("src/acme/IGreeter.cls"));
		// In IGreeter.cls this is the method's declaration, and its implementation is expected in
		// Greeter.cls.
		open(editor, "Greet(INPUT", "Open Implementation");
		assertOpened("Greeter.cls", "METHOD PUBLIC CHARACTER Greet(");
	}

	@Test
	public void opensTheIncludeFile() throws Exception {
		OedtEditor editor = OedtEditorTests.open(OedtTests.file("src/main.p"));
		open(editor, "common.i", "Open Declaration");
		// This is polled, because the included file's editor becomes active only after the link is
		// opened.
		assertTrue(OedtEditorTests.waitUntil(() -> OedtTests.page().getActiveEditor().getEditorInput().getName().equals("common.i")));
	}

	/** Opens the hyperlink of the type at the text, as a Ctrl+click and the choice of the link do. */
	private static void open(OedtEditor pEditor, String pText, String pType) throws Exception {
		List<IHyperlink> links = OedtEditorTests.hyperlinks(pEditor, OedtEditorTests.document(pEditor).get().indexOf(pText) + 1);
		// The first link with exactly this label is used; null is kept so the assertion can report
		// the labels that were found.
		IHyperlink link = links.stream().filter(l -> l.getTypeLabel().equals(pType)).findFirst().orElse(null);
		assertNotNull(pType + " in " + links.stream().map(IHyperlink::getTypeLabel).toList(), link);
		OedtTests.ui(() -> {
			link.open();
			return null;
		});
	}

	/** The active editor shows the file, its highlighted range starting with the text. */
	private static void assertOpened(String pName, String pText) throws Exception {
		// waitUntil returns false after 15 seconds without the file becoming active, which fails
		// this assertion.
		assertTrue(OedtEditorTests.waitUntil(() -> OedtTests.page().getActiveEditor().getEditorInput().getName().equals(pName)));
		IEditorPart active = OedtTests.ui(() -> OedtTests.page().getActiveEditor());
		OedtEditor target = (OedtEditor) active;
		IRegion range = OedtTests.ui(() -> target.getHighlightRange());
		String text = OedtEditorTests.document(target).get(range.getOffset(), range.getLength());
		assertTrue(text, text.startsWith(pText));
	}
}
