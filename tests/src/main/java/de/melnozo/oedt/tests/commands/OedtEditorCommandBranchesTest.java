/*
 * Checks when the OEDT editor commands have a handler and when they are enabled. With no editor or
 * a plain text editor active, each command in COMMANDS must throw NotHandledException and leave
 * the text as it was. With an OEDT editor on a file in a project that is not an OpenEdge project,
 * each SOURCE_FILE command throws NotEnabledException while toggleSingleLineComment still edits
 * the text. Files and projects a test creates are deleted at its end, which is reached only if its
 * assertions pass.
 */
package de.melnozo.oedt.tests.commands;

import static de.melnozo.oedt.tests.OedtTests.file;
import static de.melnozo.oedt.tests.OedtTests.open;
import static de.melnozo.oedt.tests.OedtTests.page;
import static de.melnozo.oedt.tests.OedtTests.ui;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.closeAll;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.editor;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.exec;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.select;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Test;

import de.melnozo.oedt.ui.editor.IOedtEditor;

/** What the OEDT editor commands rest on: an active OEDT editor, a selection, an OpenEdge project. */
public class OedtEditorCommandBranchesTest {

	/**
	 * Every command run by the handler checks; of those outside SOURCE_FILE, only
	 * toggleSingleLineComment is shown to work outside an OpenEdge project.
	 */
	private static final String[] COMMANDS = { "checkSyntax", "compileFile", "codeListing", "debugListing", "preprocess", "xref",
			"xrefXml", "correctIndentation", "formatSource", "correctKeywords", "correctUsings", "gotoSourceLine", "quoter",
			"toggleComment", "toggleSingleLineComment", "collapse", "collapseAll", "expand", "expandAll", "gotoBlock",
			"nextAnnotation", "previousAnnotation", "nextMember", "previousMember", "linkWithOutline", "keywordHelp" };

	/** the commands that work on the editor's OEDT source file */
	private static final List<String> SOURCE_FILE = List.of("checkSyntax", "compileFile", "codeListing", "debugListing", "preprocess",
			"xref", "xrefXml", "correctKeywords", "correctUsings", "gotoSourceLine", "nextMember", "previousMember", "linkWithOutline");

	/**
	 * Runs even after a failed assertion, so an editor left open cannot change which handler the
	 * next test finds.
	 */
	@After
	public void closeEditors() throws Exception {
		closeAll();
	}

	/**
	 * Creates and opens the project only if needed, and the file only if absent: a file left
	 * behind by a failed run is reused with its old content. IProject.create(null) gives a project
	 * with no natures.
	 */
	private static IFile create(IProject pProject, String pName, String pText) throws Exception {
		if (!pProject.exists()) {
			pProject.create(null);
		}
		pProject.open(null);
		IFile file = pProject.getFile(pName);
		if (!file.exists()) {
			file.create(new ByteArrayInputStream(pText.getBytes()), true, null);
		}
		return file;
	}

	@Test
	public void noEditorNoHandler() throws Exception {
		// With no editor active, the handler service finds no handler for any command.
		closeAll();
		for (String command : COMMANDS) {
			assertThrows(command, NotHandledException.class, () -> exec(command));
		}
	}

	@Test
	public void otherEditorNoHandler() throws Exception {
		// notes.txt goes into the example project, so only the kind of editor, a text editor
		// rather than IOedtEditor, differs from the OEDT case.
		IFile notes = create(file("src/main.p").getProject(), "notes.txt", "define variable x as character.\n");
		IEditorPart editor = open(notes);
		ui(() -> {
			// Makes this editor the active part, which the handler service uses to look up
			// handlers.
			page().activate(editor);
			return null;
		});
		assertFalse(editor instanceof IOedtEditor);
		for (String command : COMMANDS) {
			assertThrows(command, NotHandledException.class, () -> exec(command));
		}
		// Confirms that none of the commands changed the document.
		assertEquals("define variable x as character.\n",
				ui(() -> ((ITextEditor) editor).getDocumentProvider().getDocument(editor.getEditorInput()).get()));
		closeAll();
		notes.delete(true, null);
	}

	@Test
	public void fileOutsideAnOpenEdgeProjectHasNoSourceFile() throws Exception {
		// Created by create with no natures, so the OEDT editor on plain.p has no OpenEdge project
		// behind it.
		IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("oedt-plain");
		IOedtEditor editor = editor(create(plain, "plain.p", "define variable x as character no-undo.\nx = \"a\".\n"));
		// The OEDT editor is active, so these commands have a handler, but it is disabled without
		// a source file: NotEnabledException, not NotHandledException.
		for (String command : SOURCE_FILE) {
			assertThrows(command, NotEnabledException.class, () -> exec(command));
		}
		select(editor, "x = ", 0);
		exec("toggleSingleLineComment");
		assertEquals("define variable x as character no-undo.\n//x = \"a\".\n", text(editor));
		closeAll();
		// Removes the project and its files so the next run creates it afresh.
		plain.delete(true, null);
	}
}
