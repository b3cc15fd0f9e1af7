/*
 * Covers the paths where the editor commands cannot act. With no editor open, each command has no
 * handler. Jumping from an interface that has no test class keeps the same editor active. In a
 * file of a plain project, the source commands are disabled and rename opens no wizard. The plain
 * project is created on demand and deleted in the finally block.
 */
package de.melnozo.oedt.tests.views;

import static de.melnozo.oedt.tests.OedtTests.file;
import static de.melnozo.oedt.tests.OedtTests.open;
import static de.melnozo.oedt.tests.OedtTests.page;
import static de.melnozo.oedt.tests.OedtTests.ui;
import static de.melnozo.oedt.tests.views.OedtViews.built;
import static de.melnozo.oedt.tests.views.OedtViews.caret;
import static de.melnozo.oedt.tests.views.OedtViews.document;
import static de.melnozo.oedt.tests.views.OedtViews.exec;
import static de.melnozo.oedt.tests.views.OedtViews.execDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;

import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;
import org.junit.Test;

/** The branches of the navigation, view and member commands: no OEDT editor, no test class, a file outside an OpenEdge project. */
public class OedtEditorViewCommandBranchesTest {

	/**
	 * The commands that need an OEDT editor; noEditorNoHandler expects NotHandledException from
	 * each one.
	 */
	private static final String[] COMMANDS = { "openDeclaration", "jumpSourceTest", "openCallHierarchy", "openClassDependencies",
			"openIncludeDependencies", "openTypeHierarchy", "quickOutline", "renameMember", "outlineDeleteElement", "addConstructor",
			"addEvent", "addFunction", "addMethod", "addProcedure", "addProperty", "overrideImplement" };

	@Test
	public void noEditorNoHandler() throws Exception {
		// Closing all editors without saving leaves no editor for a handler to act on.
		ui(() -> page().closeAllEditors(false));
		for (String command : COMMANDS) {
			assertThrows(command, NotHandledException.class, () -> exec(command));
		}
	}

	@Test
	public void jumpWithoutTestClassStays() throws Exception {
		IEditorPart editor = open(file("src/acme/IGreeter.cls"));
		exec("jumpSourceTest");
		// assertSame requires the very same editor instance, so a newly opened or reopened editor
		// would fail.
		assertSame(editor, ui(() -> page().getActiveEditor()));
	}

	@Test
	public void fileOutsideAnOpenEdgeProjectHasNoSourceCommands() throws Exception {
		IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("oedt-views-plain");
		// The project may remain from an earlier test, so it is created only when missing; open is
		// needed either way because a newly created project is closed.
		if (!plain.exists()) {
			plain.create(null);
		}
		plain.open(null);
		// A class that calls its own method, so the caret on "Run()." sits on something a
		// declaration lookup or a rename could resolve.
		String source = "CLASS Plain:\n  METHOD PUBLIC VOID Run():\n    Run().\n  END METHOD.\nEND CLASS.\n";
		IFile file = plain.getFile("Plain.cls");
		// getBytes uses the platform charset; the text is plain ASCII, so the bytes are the same
		// everywhere.
		file.create(new ByteArrayInputStream(source.getBytes()), true, null);
		built();
		try {
			IEditorPart editor = open(file);
			caret(editor, "Run().");
			// without an OEDT source file the commands that need one are disabled, the others do nothing
			for (String command : new String[] { "openDeclaration", "jumpSourceTest", "openCallHierarchy", "openClassDependencies",
					"openIncludeDependencies", "openTypeHierarchy", "quickOutline", "addFunction", "addProcedure", "addMethod" }) {
				assertThrows(command, NotEnabledException.class, () -> exec(command));
			}
			// rename finds no member to rename: no wizard
			assertNull(execDialog("renameMember", shell -> {
				((Window) shell.getData()).close();
				// A shell that does open is closed and its title returned; SWT gives an empty
				// string, not null, for a shell without a title, so any dialog fails assertNull.
				return shell.getText();
			}));
			// The document must be unchanged, which shows that rename edited nothing.
			assertEquals(source, document(editor).get());
		} finally {
			ui(() -> page().closeAllEditors(false));
			// Deleting the project also removes Plain.cls, so the next run can create it again.
			plain.delete(true, null);
			built();
		}
	}
}
