/*
 * Prints a line holding one workspace path and one path outside the workspace to a new
 * MessageConsole, waits for hyperlinks, and expects exactly one link covering just the workspace
 * path. Activating that link must make an OEDT editor on src/main.p the active editor. finally
 * removes the console and closes all editors without saving.
 */
package de.melnozo.oedt.tests.ui;

import static de.melnozo.oedt.tests.OedtTests.file;
import static de.melnozo.oedt.tests.OedtTests.page;
import static de.melnozo.oedt.tests.OedtTests.project;
import static de.melnozo.oedt.tests.OedtTests.ui;
import static de.melnozo.oedt.tests.OedtTests.waitForJobs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IHyperlink;
import org.eclipse.ui.console.MessageConsole;
import org.junit.Test;

import de.melnozo.oedt.ui.editor.IOedtEditor;

/** A workspace file's path in console output becomes a hyperlink (OEDT's console pattern-match listener) that opens the file in the OEDT editor. */
public class OedtConsoleHyperlinkTest {

	@Test
	public void pathInConsoleOpensItsFile() throws Exception {
		// Workspace path form: "/<project>/src/main.p".
		String path = "/" + project().getName() + "/src/main.p";
		MessageConsole console = new MessageConsole("OEDT console test", null);
		ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] { console });
		try {
			console.newMessageStream().println("Compilation failed for " + path + " and for /nowhere/missing.p");
			// Up to 50 rounds of waitForJobs plus 100 ms, stopping as soon as a link exists.
			for (int i = 0; i < 50 && console.getHyperlinks().length == 0; i++) {
				waitForJobs();
				Thread.sleep(100);
			}
			IHyperlink[] links = console.getHyperlinks();
			assertEquals("only the workspace file is linked", 1, links.length);
			IRegion region = console.getRegion(links[0]);
			// The link's region must cover the path exactly, without the surrounding words.
			assertEquals(path, console.getDocument().get(region.getOffset(), region.getLength()));
			IEditorPart editor = ui(() -> {
				links[0].linkActivated();
				return page().getActiveEditor();
			});
			assertTrue(editor instanceof IOedtEditor);
			assertEquals(file("src/main.p"), ((IFileEditorInput) editor.getEditorInput()).getFile());
		} finally {
			ConsolePlugin.getDefault().getConsoleManager().removeConsoles(new IConsole[] { console });
			ui(() -> page().closeAllEditors(false));
		}
	}
}
