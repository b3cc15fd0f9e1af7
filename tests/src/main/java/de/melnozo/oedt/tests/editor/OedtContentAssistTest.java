package de.melnozo.oedt.tests.editor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import de.melnozo.oedt.tests.OedtTests;
import de.melnozo.oedt.ui.editor.OedtEditor;

/** Content assist in the OEDT editor proposes and inserts keywords, members, classes, database objects, includes, preprocessor names and annotations. */
public class OedtContentAssistTest {

	/**
	 * The include defines GREETING and the variable has type Helper; the member and preprocessor
	 * tests rest on both.
	 */
	private static final String SOURCE = "{edtest/assist.i}\nDEFINE VARIABLE oHelper AS edtest.Helper NO-UNDO.\n";

	/** The line after the one typed into. */
	private static final String TAIL = "\nMESSAGE 1.\n";

	private OedtEditor fEditor;

	@Before
	public void open() throws Exception {
		// Helper and assist.i are created before assist.p, so the model knows them when it is
		// opened.
		OedtEditorTests.createHelper();
		OedtEditorTests.create("assist.i", "&GLOBAL-DEFINE GREETING \"Hi\"\n");
		fEditor = OedtEditorTests.open(OedtEditorTests.create("assist.p", SOURCE + TAIL));
		// Since TAIL starts with "\n", the caret lands on an empty line; expected texts end with
		// that line break.
		OedtEditorTests.click(fEditor, SOURCE.length());
	}

	@After
	public void cleanUp() throws Exception {
		OedtEditorTests.cleanUp();
	}

	@Test
	public void keywords() throws Exception {
		assertCompletes("DEFINE VAR", "VARIABLE", "DEFINE VARIABLE\n");
	}

	@Test
	public void members() throws Exception {
		assertCompletes("MESSAGE oHelper:Gr", "Greet(", "MESSAGE oHelper:Greet(");
	}

	@Test
	public void classes() throws Exception {
		// The class is inserted by its short name, with a USING added at the top.
		assertCompletes("DEFINE VARIABLE oOther AS edtest.He", "Helper", "AS Helper\n");
		assertTrue(OedtEditorTests.document(fEditor).get().startsWith("USING edtest.Helper.\n"));
	}

	@Test
	public void databaseObjects() throws Exception {
		assertCompletes("FOR EACH Cust", "Customer", "FOR EACH Customer\n");
		// Continues on the same line, at the caret the first completion left.
		assertCompletes(" NO-LOCK: MESSAGE Customer.Na", "Name", "MESSAGE Customer.Name\n");
	}

	@Test
	public void includes() throws Exception {
		assertCompletes("{edtest/as", "assist.i", "{edtest/assist.i}\n");
	}

	@Test
	public void preprocessorNames() throws Exception {
		assertCompletes("MESSAGE {&GREE", "&GREETING", "MESSAGE {&GREETING}\n");
	}

	/** In an annotation's arguments (string literals) the database tables are proposed. */
	@Test
	public void annotationArguments() throws Exception {
		IDocument document = OedtEditorTests.document(fEditor);
		String annotation = "@Table(name=\"hData\",table=\"Cust\").";
		OedtTests.ui(() -> {
			// Inserted at the empty line without moving the caret; the offset is given explicitly
			// below.
			document.replace(SOURCE.length(), 0, annotation);
			return null;
		});
		// Right after "Cust" inside the literal (indexOf + 4).
		assertApplies(SOURCE.length() + annotation.indexOf("Cust\"") + 4, "Customer [", "@Table(name=\"hData\",table=\"Customer\").\n");
	}

	/** Types the text at the caret, applies the proposal whose name starts with the name, and expects the text then. */
	private void assertCompletes(String pText, String pName, String pExpected) throws Exception {
		int caret = OedtTests.ui(() -> OedtEditorTests.viewer(fEditor).getTextWidget().getCaretOffset());
		OedtEditorTests.type(fEditor, caret, pText);
		assertApplies(OedtTests.ui(() -> OedtEditorTests.viewer(fEditor).getTextWidget().getCaretOffset()), pName, pExpected);
	}

	/** Applies the proposal at the offset whose name starts with the name, and expects the text then. */
	private void assertApplies(int pOffset, String pName, String pExpected) throws Exception {
		IDocument document = OedtEditorTests.document(fEditor);
		ICompletionProposal[] proposals = OedtEditorTests.proposals(fEditor, pOffset);
		ICompletionProposal proposal = null;
		for (ICompletionProposal candidate : proposals) {
			// The first matching proposal wins.
			if (proposal == null && candidate.getDisplayString().startsWith(pName)) {
				proposal = candidate;
			}
		}
		assertNotNull(pName + " in " + OedtEditorTests.names(proposals), proposal);
		ICompletionProposal chosen = proposal;
		String text = OedtTests.ui(() -> {
			OedtEditorTests.apply(fEditor, chosen, pOffset);
			return document.get();
		});
		// contains, not equals: the rest of the document is not checked.
		assertTrue(text, text.contains(pExpected));
	}
}
