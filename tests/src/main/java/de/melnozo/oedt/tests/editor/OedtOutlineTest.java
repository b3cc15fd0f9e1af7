/*
 * Checks the outline page and the quick outline of example files. Tree contents are read through
 * items, which walks a tree breadth-first and fires an Expand event on each item so the tree
 * viewer creates its children before they are read. The quick outline is opened with its command,
 * and its popup is found among the display's shells by shell data that is an
 * OedtQuickOutlineControl. The popup is read and then closed; cleanUp closes any popup that is
 * still open, for example when an exception left the loop before close.
 */
package de.melnozo.oedt.tests.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.junit.After;
import org.junit.Test;

import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.tests.OedtTests;
import de.melnozo.oedt.ui.editor.OedtEditor;
import de.melnozo.oedt.ui.editor.outline.OedtQuickOutlineControl;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

/** The outline page and the quick outline show the file's members; selecting one in the outline shows it in the editor. */
public class OedtOutlineTest {

	@After
	public void cleanUp() throws Exception {
		// Leftover quick outline popups are closed before the editors close and the scratch files
		// are deleted.
		OedtTests.ui(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (shell.getData() instanceof OedtQuickOutlineControl) {
					((PopupDialog) shell.getData()).close();
				}
			}
			return null;
		});
		OedtEditorTests.cleanUp();
	}

	@Test
	public void outlineShowsAndSelectsTheMembers() throws Exception {
		OedtEditor editor = OedtEditorTests.open(OedtTests.file("src/acme/Greeter.cls"));
		IContentOutlinePage outline = OedtTests.ui(() -> {
			// The outline view is shown first and the editor is activated again afterwards,
			// because showView also activates the view.
			OedtTests.page().showView(IPageLayout.ID_OUTLINE);
			OedtTests.page().activate(editor);
			return editor.getAdapter(IContentOutlinePage.class);
		});
		Tree[] tree = new Tree[1];
		// Polls until the outline control exists and already lists Greet(; the array lets the
		// lambda hand the tree back to the test.
		assertTrue(OedtEditorTests.waitUntil(() -> (tree[0] = (Tree) outline.getControl()) != null && item(tree[0], "Greet(") != null));
		assertNotNull(OedtTests.ui(() -> item(tree[0], "Count")));
		assertNotNull(OedtTests.ui(() -> item(tree[0], "mPrefix")));
		IRegion highlight = OedtTests.ui(() -> {
			// Selecting the member's data in the outline sets the editor's highlight range, which
			// must span the method from METHOD to END METHOD.
			outline.setSelection(new StructuredSelection(item(tree[0], "Greet(").getData()));
			return editor.getHighlightRange();
		});
		String method = OedtEditorTests.document(editor).get(highlight.getOffset(), highlight.getLength());
		assertTrue(method, method.startsWith("METHOD PUBLIC CHARACTER Greet(") && method.endsWith("END METHOD."));
	}

	@Test
	public void quickOutlineShowsTheMembers() throws Exception {
		OedtEditorTests.open(OedtTests.file("src/main.p"));
		List<String> items = quickOutline();
		assertTrue(items.toString(), items.stream().anyMatch(s -> s.startsWith("showGreeting")));
		assertTrue(items.toString(), items.stream().anyMatch(s -> s.startsWith("oGreeter")));
		assertTrue(items.toString(), items.stream().anyMatch(s -> s.startsWith("pText")));
	}

	@Test
	public void quickOutlineExcludesBlockMembersByPreference() throws Exception {
		OedtEditorTests.open(OedtTests.file("src/main.p"));
		// The preference is set before the command opens the popup and is reset in finally, even
		// if an assertion fails.
		OedtEditorTests.store().setValue(OedtUIPreferences.QUICK_OUTLINE_EXCLUDE_BLOCK_MEMBERS, true);
		try {
			List<String> items = quickOutline();
			assertTrue(items.toString(), items.stream().anyMatch(s -> s.startsWith("showGreeting")));
			assertTrue(items.toString(), items.stream().anyMatch(s -> s.startsWith("oGreeter")));
			// pText is a parameter inside the procedure block, so with the preference on it must
			// not appear at all.
			assertEquals(items.toString(), 0, items.stream().filter(s -> s.startsWith("pText")).count());
		} finally {
			OedtEditorTests.store().setToDefault(OedtUIPreferences.QUICK_OUTLINE_EXCLUDE_BLOCK_MEMBERS);
		}
	}

	/** Runs the quick outline command and returns the texts of its expanded tree, then closes it. */
	private static List<String> quickOutline() throws Exception {
		return OedtTests.ui(() -> {
			// Opens the quick outline through the command service, as its key binding would.
			OedtTests.page().getWorkbenchWindow().getService(IHandlerService.class)
					.executeCommand("de.melnozo.oedt.ui.command.quickOutline", null);
			for (Shell shell : Display.getDefault().getShells()) {
				if (shell.getData() instanceof OedtQuickOutlineControl) {
					List<String> texts = new ArrayList<>();
					for (TreeItem item : items(find(shell))) {
						texts.add(item.getText());
					}
					((PopupDialog) shell.getData()).close();
					return texts;
				}
			}
			// No shell carried a quick outline control, so the command did not open a popup.
			throw new AssertionError("no quick outline");
		});
	}

	/**
	 * Searches the children depth-first and returns the first Tree found, or null if there is
	 * none.
	 */
	private static Tree find(Composite pParent) {
		for (Control control : pParent.getChildren()) {
			Tree tree = control instanceof Tree ? (Tree) control : control instanceof Composite ? find((Composite) control) : null;
			if (tree != null) {
				return tree;
			}
		}
		return null;
	}

	/** All items of the tree, expanded. */
	private static List<TreeItem> items(Tree pTree) {
		List<TreeItem> all = new ArrayList<>();
		// A work list where remove(0) takes items in breadth-first order; children are appended
		// only after expand, so ones the viewer creates then are included.
		List<TreeItem> items = new ArrayList<>(List.of(pTree.getItems()));
		while (!items.isEmpty()) {
			TreeItem item = items.remove(0);
			all.add(item);
			expand(item);
			items.addAll(List.of(item.getItems()));
		}
		return all;
	}

	/** Expands the item as a click on its arrow does (the tree viewer creates the children). */
	private static void expand(TreeItem pItem) {
		// Only items with children that are still collapsed get the event; firing Expand before
		// setExpanded lets the tree viewer create the real children first.
		if (pItem.getItemCount() > 0 && !pItem.getExpanded()) {
			Event event = new Event();
			event.item = pItem;
			pItem.getParent().notifyListeners(SWT.Expand, event);
			pItem.setExpanded(true);
		}
	}

	/** The outline item whose member's text starts so. */
	private static TreeItem item(Tree pTree, String pPrefix) {
		// Items whose data is not an IOedtSourceMember are skipped; the first match in
		// breadth-first order wins, and each call walks and expands the whole tree again.
		return items(pTree).stream().filter(i -> i.getData() instanceof IOedtSourceMember && i.getText().startsWith(pPrefix))
				.findFirst().orElse(null);
	}
}
