/*
 * Clicks into Greeter.cls and polls the annotation model for annotations of the occurrences type,
 * turning each one into the text it covers. Both entries of each expected list are equal, so the
 * order in which the model yields the annotations does not matter.
 */
package de.melnozo.oedt.tests.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.source.Annotation;
import org.junit.After;
import org.junit.Test;

import de.melnozo.oedt.tests.OedtTests;
import de.melnozo.oedt.ui.editor.OedtEditor;

/** The OEDT editor marks the occurrences of the element at the caret. */
public class OedtOccurrencesTest {

	/**
	 * The annotation type id that the occurrence marks are filtered by.
	 */
	private static final String OCCURRENCES = "de.melnozo.oedt.ui.editor.annotation.occurrences";

	@After
	public void cleanUp() throws Exception {
		OedtEditorTests.cleanUp();
	}

	@Test
	public void marksTheOccurrencesAtTheCaret() throws Exception {
		OedtEditor editor = OedtEditorTests.open(OedtTests.file("src/acme/Greeter.cls"));
		String text = OedtEditorTests.document(editor).get();
		// The +2 puts the caret inside the first "mPrefix" of that line.
		OedtEditorTests.click(editor, text.indexOf("mPrefix, pName") + 2);
		assertTrue(OedtEditorTests.waitUntil(() -> occurrences(editor).size() == 2));
		assertEquals(List.of("mPrefix", "mPrefix"), occurrences(editor));
		OedtEditorTests.click(editor, text.indexOf("pName).") + 1);
		// The condition compares the texts and not only the count, because both elements have two
		// marks and a count check would already hold for the old ones.
		assertTrue(OedtEditorTests.waitUntil(() -> occurrences(editor).equals(List.of("pName", "pName"))));
	}

	private static List<String> occurrences(OedtEditor pEditor) throws Exception {
		List<String> texts = new ArrayList<>();
		for (Annotation annotation : OedtEditorTests.annotations(pEditor, OCCURRENCES)) {
			texts.add(OedtEditorTests.text(pEditor, annotation));
		}
		return texts;
	}
}
