/*
 * Runs compile, check syntax and the listing commands on files of the example project in the OEDT
 * editor and checks what each produces. The listing helper opens src/main.p, runs a command and
 * asserts that a different text editor became active on a file in a per-command folder under the
 * project plugin's state location; the tests then read that editor's document. The expected
 * strings are fixed lines of the example sources, so a change to those files means changing them
 * here. Compiling is checked by the r-code file appearing, and check syntax by a label in its
 * popup.
 */
package de.melnozo.oedt.tests.commands;

import static de.melnozo.oedt.tests.OedtTests.file;
import static de.melnozo.oedt.tests.OedtTests.page;
import static de.melnozo.oedt.tests.OedtTests.ui;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.closeAll;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.editor;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Test;

import de.melnozo.oedt.core.project.OedtProjectPlugin;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.handler.compile.OedtCheckSyntaxPopupDialog;

/** Compile, check syntax and the listing commands of the OEDT editor: each output file is written and opened. */
public class OedtEditorCompileCommandsTest {

	@After
	public void closeEditors() throws Exception {
		closeAll();
	}

	/** Runs the listing command on main.p; returns the editor it opened on the file written in the state location. */
	private static ITextEditor listing(String pCommand, String pFolder, String pName) throws Exception {
		IOedtEditor source = editor("src/main.p");
		exec(pCommand);
		// exec waits for jobs twice, so an editor the command opens through the UI thread is
		// active by now.
		IEditorPart opened = ui(() -> page().getActiveEditor());
		assertTrue(String.valueOf(opened), opened != source && opened instanceof ITextEditor);
		String path = ((IURIEditorInput) opened.getEditorInput()).getURI().getPath();
		// For example, xref gives <state location>/oedt-example/xref/src/main.p.xref.
		String state = OedtProjectPlugin.getDefault().getStateLocation().append("oedt-example/" + pFolder + "/src/" + pName).toString();
		assertEquals(state, path);
		// The output must exist on disk, not only as an editor input.
		assertTrue(new File(path).isFile());
		return (ITextEditor) opened;
	}

	private static String text(ITextEditor pEditor) throws Exception {
		// Listing editors are plain ITextEditor, so the text comes from the document provider
		// rather than IOedtEditor.getDocument.
		return ui(() -> pEditor.getDocumentProvider().getDocument(pEditor.getEditorInput()).get());
	}

	private static boolean editable(ITextEditor pEditor) throws Exception {
		// The source viewer tells whether the user can type; every listing must be read-only.
		return ui(() -> pEditor.getAdapter(ISourceViewer.class).isEditable());
	}

	@Test
	public void compileFileWritesRCode() throws Exception {
		IFile source = file("src/acme/Greeter.cls");
		// Deleting the r-code first means the assertion shows that this run wrote it; a file that
		// is absent is simply not deleted.
		File rcode = OedtUIPlugin.getCompileBuild().getRCodeFile(source).getLocation().toFile();
		rcode.delete();
		editor("src/acme/Greeter.cls");
		exec("compileFile");
		assertTrue(rcode.getPath(), rcode.isFile());
	}

	@Test
	public void checkSyntaxShowsTheCompilerMessages() throws Exception {
		editor("src/acme/Greeter.cls");
		exec("checkSyntax");
		// The popup is still open after exec; this collects the labels of each visible
		// check-syntax popup and closes it, so no shell stays open for later tests.
		List<String> labels = ui(() -> {
			List<String> texts = new ArrayList<>();
			for (Shell shell : Display.getDefault().getShells()) {
				if (shell.getData() instanceof OedtCheckSyntaxPopupDialog popup && shell.isVisible()) {
					labels(shell, texts);
					popup.close();
				}
			}
			return texts;
		});
		assertTrue(labels.toString(), labels.contains("Syntax check: OK"));
	}

	/**
	 * Depth-first walk: Label texts are collected from nested composites in child order, other
	 * controls are ignored.
	 */
	private static void labels(Composite pParent, List<String> pTexts) {
		for (Control control : pParent.getChildren()) {
			if (control instanceof Label label) {
				pTexts.add(label.getText());
			} else if (control instanceof Composite composite) {
				labels(composite, pTexts);
			}
		}
	}

	@Test
	public void codeListingNumbersTheLines() throws Exception {
		ITextEditor listing = listing("codeListing", "codelisting", "main.p");
		String text = text(listing);
		assertTrue(text, text.contains("\n        7  cName = \"World\".\n"));
		assertTrue(text, text.contains("\n  1     3  DEFINE VARIABLE cName AS CHARACTER NO-UNDO.\n"));
		assertFalse(editable(listing));
	}

	@Test
	public void debugListingLosesItsLineColumn() throws Exception {
		ITextEditor listing = listing("debugListing", "debug", "main.p");
		String text = text(listing);
		// The debug listing starts with main.p's first comment and has no number column before its
		// statements.
		assertTrue(text, text.startsWith("/* main.p: greets the world */"));
		assertTrue(text, text.contains("\nDEFINE VARIABLE cName AS CHARACTER NO-UNDO."));
		assertFalse(editable(listing));
	}

	@Test
	public void preprocessExpandsIncludesAndNames() throws Exception {
		ITextEditor listing = listing("preprocess", "preprocess", "main.p");
		String text = text(listing);
		// Both statements are matched as whole text, so any change in spacing or case in the
		// preprocessed output fails here.
		assertTrue(text, text.contains("DEFINE VARIABLE cName AS CHARACTER NO-UNDO."));
		assertTrue(text, text.contains("MESSAGE pText \"Hello\" VIEW-AS ALERT-BOX."));
		assertFalse(editable(listing));
	}

	@Test
	public void xrefListsTheReferences() throws Exception {
		String text = text(listing("xref", "xref", "main.p.xref"));
		assertTrue(text, text.contains("main.p 2 INCLUDE common.i\n"));
		assertTrue(text, text.contains("main.p 8 RUN showGreeting\n"));
	}

	@Test
	public void xrefXmlListsTheReferences() throws Exception {
		String text = text(listing("xrefXml", "xrefxml", "main.p.xref.xml"));
		assertTrue(text, text.startsWith("<?xml"));
		assertTrue(text, text.contains("<Reference Reference-type=\"INCLUDE\" Object-identifier=\"common.i\"><File-num>1</File-num><Line-num>2</Line-num>"));
		assertTrue(text, text.contains("<Reference Reference-type=\"RUN\" Object-identifier=\"showGreeting\"><File-num>1</File-num><Line-num>8</Line-num>"));
	}
}
