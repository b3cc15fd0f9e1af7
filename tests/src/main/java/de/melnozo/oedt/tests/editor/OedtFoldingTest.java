/*
 * Opens sample files of the example project and collapses a fold through the viewer's projection
 * annotation model. Each check then reads the text widget, whose text leaves out the lines a
 * collapsed fold hides. The fold helper polls until a fold starts exactly at a given text,
 * collapses it, and returns it so a test can expand it again. The widget-text checks poll with
 * waitUntil as well, since they wait for the editor to catch up.
 */
package de.melnozo.oedt.tests.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.junit.After;
import org.junit.Test;

import de.melnozo.oedt.tests.OedtTests;
import de.melnozo.oedt.ui.editor.OedtEditor;

/** The OEDT editor folds the blocks the parser finds: a collapsed block hides its lines. */
public class OedtFoldingTest {

	@After
	public void cleanUp() throws Exception {
		OedtEditorTests.cleanUp();
	}

	@Test
	public void foldsTheProcedure() throws Exception {
		OedtEditor editor = OedtEditorTests.open(OedtTests.file("src/main.p"));
		Annotation fold = fold(editor, "PROCEDURE showGreeting");
		// With the procedure collapsed, its body lines are gone from the widget and its header
		// line ends the shown text.
		assertTrue(OedtEditorTests.waitUntil(() -> widgetText(editor).endsWith("PROCEDURE showGreeting:\n")));
		OedtTests.ui(() -> {
			model(editor).expand(fold);
			return null;
		});
		// Expanding the same annotation brings the parameter definition back into the widget.
		assertTrue(OedtEditorTests.waitUntil(() -> widgetText(editor).contains("DEFINE INPUT PARAMETER pText")));
		// Folding only changes the view, so the document must not become dirty.
		assertFalse(OedtTests.ui(() -> editor.isDirty()));
	}

	@Test
	public void foldsTheMethodUpToItsLastLine() throws Exception {
		OedtEditor editor = OedtEditorTests.open(OedtTests.file("src/acme/Greeter.cls"));
		fold(editor, "  METHOD PUBLIC CHARACTER Greet");
		// The header is followed directly by the lines after the method, so the hidden part ends
		// with the method's last line and END CLASS stays visible.
		assertTrue(OedtEditorTests.waitUntil(() -> widgetText(editor).contains("Greet(INPUT pName AS CHARACTER):\n\nEND CLASS.")));
	}

	/** Waits for the fold that starts at the text and collapses it, as a click on its ruler sign does. */
	private static Annotation fold(OedtEditor pEditor, String pText) throws Exception {
		// The fold's position must begin exactly at this offset, which is why the method's text is
		// passed with its two leading spaces.
		int start = OedtEditorTests.document(pEditor).get().indexOf(pText);
		// A one-element array lets the polling lambda store the annotation it finds, since a
		// lambda cannot assign a local variable.
		Annotation[] fold = new Annotation[1];
		assertTrue("a fold starts at " + pText, OedtEditorTests.waitUntil(() -> (fold[0] = fold(pEditor, start)) != null));
		OedtTests.ui(() -> {
			model(pEditor).collapse(fold[0]);
			return null;
		});
		return fold[0];
	}

	private static ProjectionAnnotationModel model(OedtEditor pEditor) {
		return ((ProjectionViewer) OedtEditorTests.viewer(pEditor)).getProjectionAnnotationModel();
	}

	/**
	 * Returns the first annotation whose position starts at the offset, or null while the
	 * reconciler has not yet added it.
	 */
	private static Annotation fold(OedtEditor pEditor, int pOffset) {
		ProjectionAnnotationModel model = model(pEditor);
		for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
			Annotation annotation = it.next();
			Position position = model.getPosition(annotation);
			if (position.getOffset() == pOffset) {
				return annotation;
			}
		}
		return null;
	}

	private static String widgetText(OedtEditor pEditor) {
		return OedtEditorTests.viewer(pEditor).getTextWidget().getText();
	}
}
