package de.melnozo.oedt.tests.commands;

import static de.melnozo.oedt.tests.OedtTests.file;
import static de.melnozo.oedt.tests.OedtTests.open;
import static de.melnozo.oedt.tests.OedtTests.page;
import static de.melnozo.oedt.tests.OedtTests.ui;
import static de.melnozo.oedt.tests.OedtTests.waitForJobs;

import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.IHandlerService;

import de.melnozo.oedt.ui.editor.IOedtEditor;

/** Steps of the OEDT editor command tests: an example file in the OEDT editor, its text and caret, commands run as a user runs them. */
final class OedtEditorCommands {

	private OedtEditorCommands() {
	}

	/** Opens the example file in the OEDT editor and makes it the active part. */
	static IOedtEditor editor(String pPath) throws Exception {
		return editor(file(pPath));
	}

	/** Opens the file in its default editor, the OEDT editor, and makes it the active part. */
	static IOedtEditor editor(IFile pFile) throws Exception {
		IOedtEditor editor = (IOedtEditor) open(pFile);
		ui(() -> {
			page().activate(editor);
			return null;
		});
		return editor;
	}

	/** Runs the OEDT command through the workbench window's handler service and waits for its jobs. */
	static Object exec(String pCommand) throws Exception {
		Object result = ui(() -> page().getWorkbenchWindow().getService(IHandlerService.class)
				.executeCommand("de.melnozo.oedt.ui.command." + pCommand, null));
		waitForJobs();
		// what the jobs posted to the UI thread at their end (e.g. opening an editor)
		waitForJobs();
		return result;
	}

	/** Runs the command, handing each shell it opens (a dialog, a popup) to the consumer, which closes it. */
	static void execWithShell(String pCommand, Consumer<Shell> pShell) throws Exception {
		ui(() -> {
			Display display = Display.getDefault();
			Shell main = page().getWorkbenchWindow().getShell();
			display.timerExec(200, new Runnable() {
				private int fTries;

				@Override
				public void run() {
					for (Shell shell : display.getShells()) {
						if (shell != main && shell.isVisible()) {
							pShell.accept(shell);
							return;
						}
					}
					if (fTries++ < 50) {
						display.timerExec(200, this);
					}
				}
			});
			return null;
		});
		exec(pCommand);
	}

	static String text(IOedtEditor pEditor) throws Exception {
		return ui(() -> pEditor.getDocument().get());
	}

	/** Replaces the editor's text (unsaved), keeping the file as it is. */
	static void setText(IOedtEditor pEditor, String pText) throws Exception {
		ui(() -> {
			pEditor.getDocument().set(pText);
			return null;
		});
		waitForJobs();
	}

	/** Selects the first occurrence of the text (length 0: puts the caret before it). */
	static void select(IOedtEditor pEditor, String pText, int pLength) throws Exception {
		ui(() -> {
			IDocument document = pEditor.getDocument();
			int offset = document.get().indexOf(pText);
			if (offset < 0) {
				throw new IllegalArgumentException(pText);
			}
			pEditor.selectAndReveal(offset, pLength);
			return null;
		});
	}

	/** The offset of the caret (the selection's start). */
	static int caret(IOedtEditor pEditor) throws Exception {
		return ui(() -> ((ITextSelection) pEditor.getSelectionProvider().getSelection()).getOffset());
	}

	static int offset(IOedtEditor pEditor, String pText) throws Exception {
		return text(pEditor).indexOf(pText);
	}

	/** Closes every editor without saving. */
	static void closeAll() throws Exception {
		ui(() -> page().closeAllEditors(false));
		waitForJobs();
	}
}
