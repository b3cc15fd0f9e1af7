/*
 * Opens ABL sources in the editor and checks the annotations the reconciler adds and the quick
 * assists it offers. Annotations are never read straight after opening: each test first polls
 * OedtEditorTests.waitUntil for the expected state. quickAssist asks the viewer's quick assist
 * processor for proposals at an offset and picks one by the start of its display string. The
 * proposal is applied through OedtTests.ui and the resulting document text is checked; in the
 * unused case the marker must then disappear. cleanUp runs after every test.
 */
package de.melnozo.oedt.tests.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistAssistant;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.ISourceViewerExtension3;
import org.eclipse.jface.text.source.TextInvocationContext;
import org.junit.After;
import org.junit.Test;

import de.melnozo.oedt.tests.OedtTests;
import de.melnozo.oedt.ui.editor.OedtEditor;

/** The reconciler marks unused definitions (with their quick assists) and the methods that implement or override. */
public class OedtReconcilerTest {

	/**
	 * Annotation type of the unused-definition markers, passed to OedtEditorTests.annotations.
	 */
	private static final String UNUSED = "de.melnozo.oedt.ui.editor.annotation.unused";

	@After
	public void cleanUp() throws Exception {
		OedtEditorTests.cleanUp();
	}

	@Test
	public void marksUnusedDefinitionsAndSuppressesThem() throws Exception {
		String source = "DEFINE VARIABLE cUsed AS CHARACTER NO-UNDO.\nDEFINE VARIABLE cUnused AS CHARACTER NO-UNDO.\nMESSAGE cUsed.\n";
		OedtEditor editor = OedtEditorTests.open(OedtEditorTests.create("unused.p", source));
		// MESSAGE reads cUsed, so cUnused is the only unused definition and exactly one marker is
		// expected.
		assertTrue(OedtEditorTests.waitUntil(() -> OedtEditorTests.annotations(editor, UNUSED).size() == 1));
		Annotation unused = OedtEditorTests.annotations(editor, UNUSED).get(0);
		assertEquals("cUnused is not used", unused.getText());
		// The marker spans only the variable's name, not the whole statement.
		assertEquals("cUnused", OedtEditorTests.text(editor, unused));
		ICompletionProposal fix = quickAssist(editor, source.indexOf("cUnused"), "Add SuppressUnusedWarnings for cUnused");
		OedtTests.ui(() -> {
			OedtEditorTests.apply(editor, fix, source.indexOf("cUnused"));
			return null;
		});
		// The annotation goes on its own line directly above the definition; the document text
		// serves as the failure message.
		assertTrue(OedtEditorTests.document(editor).get(),
				OedtEditorTests.document(editor).get().contains("@SuppressUnusedWarnings.\nDEFINE VARIABLE cUnused"));
		// After the edit the reconciler runs again, and the suppressed definition loses its
		// marker.
		assertTrue(OedtEditorTests.waitUntil(() -> OedtEditorTests.annotations(editor, UNUSED).isEmpty()));
	}

	@Test
	public void offersTheTableAnnotationForHandles() throws Exception {
		String source = "DEFINE VARIABLE hData AS HANDLE NO-UNDO.\nMESSAGE hData.\n";
		OedtEditor editor = OedtEditorTests.open(OedtEditorTests.create("handle.p", source));
		// Offset 3 lies inside "DEFINE" of the only definition; the proposal is requested there,
		// so the test waits until the source model knows a member at that offset.
		assertTrue(OedtEditorTests.waitUntil(() -> OedtTests.ui(() -> editor.getSourceFile().getSourceMemberProvider().findMember(3) != null)));
		ICompletionProposal fix = quickAssist(editor, 3, "Add Table Annotation for hData");
		OedtTests.ui(() -> {
			OedtEditorTests.apply(editor, fix, 3);
			return null;
		});
		// The whole document is compared: the annotation is inserted at offset 0, named after the
		// variable and with an empty table.
		assertEquals("@Table(name=\"hData\",table=\"\").\n" + source, OedtEditorTests.document(editor).get());
	}

	@Test
	public void marksImplementsAndOverrides() throws Exception {
		OedtEditor greeter = OedtEditorTests.open(OedtTests.file("src/acme/Greeter.cls"));
		// Greeter.cls is a fixture file of the test project; its method that implements IGreeter
		// should get the marker.
		assertTrue(OedtEditorTests.waitUntil(() -> !OedtEditorTests.annotations(greeter, "de.melnozo.oedt.ui.editor.annotation.methodimplements").isEmpty()));
		Annotation implement = OedtEditorTests.annotations(greeter, "de.melnozo.oedt.ui.editor.annotation.methodimplements").get(0);
		assertEquals("Implements Greet(character) : character from IGreeter", implement.getText());
		// The marker starts at the method statement.
		assertTrue(OedtEditorTests.text(greeter, implement).startsWith("METHOD PUBLIC CHARACTER Greet("));

		// Polite inherits edtest.Helper, so createHelper is called before Polite is created.
		OedtEditorTests.createHelper();
		String source = "CLASS edtest.Polite INHERITS edtest.Helper:\n"
				+ "  METHOD PUBLIC OVERRIDE CHARACTER Greet(INPUT pName AS CHARACTER):\n    RETURN SUPER:Greet(pName).\n  END METHOD.\n"
				+ "END CLASS.\n";
		OedtEditor polite = OedtEditorTests.open(OedtEditorTests.create("Polite.cls", source));
		assertTrue(OedtEditorTests.waitUntil(() -> !OedtEditorTests.annotations(polite, "de.melnozo.oedt.ui.editor.annotation.methodoverride").isEmpty()));
		Annotation override = OedtEditorTests.annotations(polite, "de.melnozo.oedt.ui.editor.annotation.methodoverride").get(0);
		// Only the method and class names are checked, not the full message.
		assertTrue(override.getText(), override.getText().contains("Greet") && override.getText().contains("Helper"));
	}

	/** The quick assist of the name the viewer's quick assistant offers at the offset. */
	private static ICompletionProposal quickAssist(OedtEditor pEditor, int pOffset, String pName) throws Exception {
		List<ICompletionProposal> proposals = OedtTests.ui(() -> {
			// The cast requires the editor's viewer to implement ISourceViewerExtension3.
			IQuickAssistAssistant assistant = ((ISourceViewerExtension3) OedtEditorTests.viewer(pEditor)).getQuickAssistAssistant();
			return List.of(assistant.getQuickAssistProcessor()
					.computeQuickAssistProposals(new TextInvocationContext(OedtEditorTests.viewer(pEditor), pOffset, -1)));
		});
		// The first proposal whose label starts with the name wins; extra text after the name is
		// allowed.
		ICompletionProposal proposal = proposals.stream().filter(p -> p.getDisplayString().startsWith(pName)).findFirst().orElse(null);
		// On failure, the message lists every label that was offered.
		assertNotNull(pName + " in " + OedtEditorTests.names(proposals.toArray(new ICompletionProposal[0])), proposal);
		return proposal;
	}
}
