/*
 * Checks two member commands against real workspace files. The rename test creates an interface, a
 * class that implements it and a procedure that calls it, then waits for the build. It runs
 * renameMember from the class's method declaration, fills in the dialog, saves and reads all three
 * files back from disk. The outline test first checks that delete is refused with nothing
 * selected, then selects the member that covers a known offset and deletes it. The outline test
 * also checks that a neighbouring method is left in place.
 */
package de.melnozo.oedt.tests.views;

import static de.melnozo.oedt.tests.OedtTests.file;
import static de.melnozo.oedt.tests.OedtTests.open;
import static de.melnozo.oedt.tests.OedtTests.page;
import static de.melnozo.oedt.tests.OedtTests.project;
import static de.melnozo.oedt.tests.OedtTests.ui;
import static de.melnozo.oedt.tests.views.OedtViews.built;
import static de.melnozo.oedt.tests.views.OedtViews.caret;
import static de.melnozo.oedt.tests.views.OedtViews.document;
import static de.melnozo.oedt.tests.views.OedtViews.exec;
import static de.melnozo.oedt.tests.views.OedtViews.execDialog;
import static de.melnozo.oedt.tests.views.OedtViews.press;
import static de.melnozo.oedt.tests.views.OedtViews.reconciled;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.junit.Test;

import de.melnozo.oedt.ui.editor.IOedtEditor;

/** Rename (LTK refactoring) from the editor, and delete of the member selected in the outline. */
public class OedtMemberCommandsTest {

	/**
	 * Decodes with the platform default charset, which is the same one create encodes with, so the
	 * expected ASCII snippets match.
	 */
	private static String text(IFile pFile) throws Exception {
		return new String(pFile.getContents().readAllBytes());
	}

	/**
	 * The file is created with force on and no progress monitor; creating a name that already
	 * exists in the folder fails.
	 */
	private static IFile create(IFolder pFolder, String pName, String pText) throws Exception {
		IFile file = pFolder.getFile(pName);
		file.create(new ByteArrayInputStream(pText.getBytes()), true, null);
		return file;
	}

	@Test
	public void renameChangesTheDeclarationsAndTheCalls() throws Exception {
		// The folder name matches the vrename package prefix of the types below; it must not exist
		// yet, and the finally block removes it again.
		IFolder folder = project().getFolder("src/vrename");
		folder.create(true, true, null);
		try {
			// Declaring the method in an interface means the rename must also reach a second
			// declaration, in a file other than the one being edited.
			IFile type = create(folder, "ICounter.cls", "INTERFACE vrename.ICounter:\n  METHOD PUBLIC INTEGER Next().\nEND INTERFACE.\n");
			IFile counter = create(folder, "Counter.cls", "CLASS vrename.Counter IMPLEMENTS vrename.ICounter:\n"
					+ "  METHOD PUBLIC INTEGER Next():\n    RETURN 1.\n  END METHOD.\nEND CLASS.\n");
			IFile user = create(folder, "count.p", "DEFINE VARIABLE oCounter AS vrename.Counter NO-UNDO.\n"
					+ "oCounter = NEW vrename.Counter().\nMESSAGE oCounter:Next().\n");
			// Lets the auto-build process the three new files before the editor is opened and the
			// rename runs.
			built();
			IEditorPart editor = open(counter);
			// Waits up to 10 s for the editor's parse; caret then lands before the first
			// "Next():", which is the method declaration in Counter.cls.
			reconciled(editor);
			caret(editor, "Next():");
			// execDialog polls the shells every 200 ms and hands this action the first visible
			// dialog; if there is no OK button it falls back to Finish, and the null result is
			// ignored.
			execDialog("renameMember", shell -> {
				nameField(shell).setText("Step");
				if (!press(shell, "OK")) {
					press(shell, "Finish");
				}
				return null;
			});
			// Counter.cls is open, so its change may exist only in the editor buffer; text reads
			// the files on disk, so they are saved first, without a prompt.
			ui(() -> page().saveAllEditors(false));
			// The concatenated text becomes the failure message; the three checks cover the
			// interface declaration ending in ".", the class declaration ending in ":" and the
			// call.
			String renamed = text(type) + text(counter) + text(user);
			assertTrue(renamed, renamed.contains("METHOD PUBLIC INTEGER Step().") && renamed.contains("METHOD PUBLIC INTEGER Step():")
					&& renamed.contains("MESSAGE oCounter:Step()."));
		} finally {
			// Closes editors without saving, then deletes the folder and waits for the build, so
			// later tests see the project without these types.
			ui(() -> page().closeAllEditors(false));
			folder.delete(true, null);
			built();
		}
	}

	/**
	 * Returns the first Text found depth-first in child order, or null; the rename test relies on
	 * the new-name field being the dialog's first text widget.
	 */
	private static Text nameField(Composite pParent) {
		for (Control control : pParent.getChildren()) {
			Text text = control instanceof Text ? (Text) control : control instanceof Composite ? nameField((Composite) control) : null;
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	@Test
	public void outlineDeleteRemovesTheSelectedMember() throws Exception {
		IFile greeter = file("src/acme/Greeter.cls");
		IOedtEditor editor = (IOedtEditor) open(greeter);
		try {
			// Offset inside the mPrefix variable definition, used later to look up the member that
			// covers it.
			int offset = document(editor).get().indexOf("mPrefix AS");
			IViewPart outline = ui(() -> page().showView(IPageLayout.ID_OUTLINE));
			// With an empty outline selection the delete handler is not enabled, so exec throws
			// NotEnabledException.
			select(outline, StructuredSelection.EMPTY);
			assertThrows(NotEnabledException.class, () -> exec("outlineDeleteElement"));
			// findMember resolves the member at the offset, and that model object is what gets
			// selected in the outline.
			select(outline, new StructuredSelection(editor.getSourceFile().getSourceMemberProvider().findMember(offset)));
			exec("outlineDeleteElement");
			assertFalse(document(editor).get(), document(editor).get().contains("DEFINE PRIVATE VARIABLE mPrefix"));
			// The method must survive, which shows that only the selected member was removed.
			assertTrue(document(editor).get().contains("METHOD PUBLIC CHARACTER Greet("));
		} finally {
			ui(() -> page().closeAllEditors(false));
		}
	}

	/**
	 * Sets the selection before activating the view, so handlers evaluate the outline as the
	 * active part with this selection.
	 */
	private static void select(IViewPart pView, ISelection pSelection) throws Exception {
		ui(() -> {
			pView.getSite().getSelectionProvider().setSelection(pSelection);
			page().activate(pView);
			return null;
		});
	}
}
