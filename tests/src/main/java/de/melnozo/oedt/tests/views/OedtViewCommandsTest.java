/*
 * Covers the Database view's copy commands, the Include Dependencies copy command and the
 * builder-suspend toggle. The copy tests select schema elements through the view's tree, run the
 * command and compare the clipboard text. Line breaks are normalised to "\n" where the whole text
 * is compared. The suspend test saves the build-after-suspend preference and sets it to true. It
 * then clicks the toolbar toggle and edits a source file to check that no r-code appears, resumes,
 * expects the build to produce it, and finally restores the source and the preference.
 */
package de.melnozo.oedt.tests.views;

import static de.melnozo.oedt.tests.OedtTests.file;
import static de.melnozo.oedt.tests.OedtTests.open;
import static de.melnozo.oedt.tests.OedtTests.page;
import static de.melnozo.oedt.tests.OedtTests.project;
import static de.melnozo.oedt.tests.OedtTests.ui;
import static de.melnozo.oedt.tests.views.OedtViews.built;
import static de.melnozo.oedt.tests.views.OedtViews.clipboard;
import static de.melnozo.oedt.tests.views.OedtViews.exec;
import static de.melnozo.oedt.tests.views.OedtViews.find;
import static de.melnozo.oedt.tests.views.OedtViews.reconciled;
import static de.melnozo.oedt.tests.views.OedtViews.tree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IViewPart;
import org.junit.Test;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.OedtProjectPreferences;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.views.dependency.OedtIncludeDependencyElement;

/** The commands of the Database and Include Dependencies views' menus, and the suspend-builder toggle of the toolbar. */
public class OedtViewCommandsTest {

	/** Shows the Database view with the schema element (table, field or index) selected; null selects nothing. */
	private static void selectInDatabaseView(String pTable, String pChild) throws Exception {
		// find searches depth-first by exact name; when pChild is null, the table itself is
		// selected.
		IOedtElement table = pTable == null ? null : find(OedtUIPlugin.getDatabaseModel().getProject(project()), pTable);
		IOedtElement element = pChild == null ? table : find(table, pChild);
		ui(() -> {
			IViewPart view = page().showView("de.melnozo.oedt.ui.views.OedtDatabase");
			// With no table, an empty selection is set; the true argument reveals the selected
			// element.
			tree(view).setSelection(pTable == null ? StructuredSelection.EMPTY : new StructuredSelection(element), true);
			return null;
		});
	}

	@Test
	public void copyForEachOfATableUsesItsPrimaryIndex() throws Exception {
		selectInDatabaseView("Customer", null);
		exec("copyForEach");
		// "\r" is stripped so the comparison also holds with CRLF clipboard text; the WHERE clause
		// uses CustNum, the field of Customer's primary index.
		assertEquals("FOR EACH customer NO-LOCK\n   WHERE Customer.CustNum = \n:\n\nEND.", clipboard().replace("\r", ""));
	}

	@Test
	public void copyForFirstOfAnIndexUsesItsFields() throws Exception {
		selectInDatabaseView("Order", "CustOrder");
		exec("copyForFirst");
		// The CustOrder index contributes CustNum and OrderDate, padded so that the "=" signs line
		// up.
		assertEquals("FOR FIRST order NO-LOCK\n    WHERE Order.CustNum   = \n      AND Order.OrderDate = \n:\n\nEND.",
				clipboard().replace("\r", ""));
	}

	@Test
	public void copySchemaDefinesATempTable() throws Exception {
		selectInDatabaseView("Customer", "Name");
		exec("copySchema");
		String copied = clipboard();
		assertTrue(copied, copied.startsWith("DEFINE TEMP-TABLE tt_Customer NO-UNDO"));
		// (?s) lets .* span lines, and " +" tolerates the column padding between the parts.
		assertTrue(copied, copied.matches("(?s).*FIELD CustNum +AS INTEGER +FORMAT \">>>>9\" +LABEL \"Cust Num\".*"));
		assertTrue(copied, copied.matches("(?s).*FIELD Name +AS CHARACTER +FORMAT \"x\\(30\\)\".*"));
	}

	@Test
	public void copyCommandsNeedASchemaSelection() throws Exception {
		selectInDatabaseView(null, null);
		for (String command : new String[] { "copyForEach", "copyForFirst", "copySchema" }) {
			// With no schema selection the handlers are not active at all, so the exception is
			// NotHandledException rather than NotEnabledException.
			assertThrows(command, NotHandledException.class, () -> exec(command));
		}
	}

	@Test
	public void copyIncludeFilenameCopiesTheIncludingFile() throws Exception {
		// The include editor must be parsed before openIncludeDependencies can show who includes
		// it.
		reconciled(open(file("src/common.i")));
		exec("openIncludeDependencies");
		ui(() -> {
			IViewPart view = page().showView("de.melnozo.oedt.ui.views.OedtIncludeDependencies");
			OedtIncludeDependencyElement root = (OedtIncludeDependencyElement) tree(view).getTree().getItem(0).getData();
			// The children of the first tree item are scanned; each one named main.p is selected,
			// so if there are several, the last one wins.
			for (Object child : root.getChildren()) {
				if (((OedtIncludeDependencyElement) child).getElement().getName().equals("main.p")) {
					tree(view).setSelection(new StructuredSelection(child));
				}
			}
			return null;
		});
		exec("copyIncludeFilename");
		assertEquals("main.p\n", clipboard().replace("\r", ""));
	}

	@Test
	public void suspendedBuilderDoesNothing() throws Exception {
		IFile source = file("src/main.p");
		// Reads from the file system location so the exact original content can be written back at
		// the end.
		String content = Files.readString(source.getLocation().toFile().toPath());
		File rcode = OedtUIPlugin.getCompileBuild().getRCodeFile(source).getLocation().toFile();
		// The toggle is found by its tooltip among all toolbars in the main window's shell.
		ToolItem toggle = ui(() -> toolItem(page().getWorkbenchWindow().getShell(), "Suspend OEDT Project Builder"));
		boolean buildAfterSuspend = OedtProjectPreferences.isBuildAfterSuspend();
		// Set to true so that resuming triggers the build that was skipped, without a further
		// edit.
		OedtUIPlugin.getProjectPreferenceStore().setValue(OedtProjectPreferences.BUILD_AFTER_SUSPEND, true);
		click(toggle);
		try {
			assertTrue(OedtProjectPreferences.isSuspendProjectBuilder());
			rcode.delete();
			// Appending a newline changes the file, with force on and no local history, which
			// would normally trigger a compile.
			source.setContents(new ByteArrayInputStream((content + "\n").getBytes()), true, false, null);
			built();
			assertFalse("suspended: not compiled", rcode.exists());
		} finally {
			click(toggle);
		}
		assertFalse(OedtProjectPreferences.isSuspendProjectBuilder());
		// Nothing is edited after the resume, so the r-code can only come from the build that the
		// preference requests.
		built();
		assertTrue("resumed: built", rcode.exists());
		// Restores the original text and waits for the build it triggers, before the preference is
		// reset.
		source.setContents(new ByteArrayInputStream(content.getBytes()), true, false, null);
		built();
		OedtUIPlugin.getProjectPreferenceStore().setValue(OedtProjectPreferences.BUILD_AFTER_SUSPEND, buildAfterSuspend);
	}

	/** Clicks the toolbar toggle as a user does. */
	private static void click(ToolItem pItem) throws Exception {
		ui(() -> {
			// Flips the check state before sending Selection, matching the order in which a real
			// click changes the item and then notifies.
			pItem.setSelection(!pItem.getSelection());
			pItem.notifyListeners(SWT.Selection, null);
			return null;
		});
	}

	/**
	 * Depth-first through nested composites; returns the first ToolBar item whose tooltip equals
	 * the text exactly, or null if there is none.
	 */
	private static ToolItem toolItem(Control pControl, String pToolTip) {
		if (pControl instanceof ToolBar) {
			for (ToolItem item : ((ToolBar) pControl).getItems()) {
				if (pToolTip.equals(item.getToolTipText())) {
					return item;
				}
			}
		} else if (pControl instanceof Composite) {
			for (Control child : ((Composite) pControl).getChildren()) {
				ToolItem item = toolItem(child, pToolTip);
				if (item != null) {
					return item;
				}
			}
		}
		return null;
	}
}
