/*
 * Opens Greeter.cls and shows the Properties view. It then feeds the view four OEDT elements in
 * turn, each fetched from its model plugin: a source file, a database table, an assembly class and
 * a procedure-library class. properties selects one element on behalf of the editor part and
 * flattens the view's property tree into a map from the name column to the value column, expanding
 * categories on the way. Every assertion uses the map's text as its message, so a failure shows
 * all rows the view had.
 */
package de.melnozo.oedt.tests.ui;

import static de.melnozo.oedt.tests.OedtTests.file;
import static de.melnozo.oedt.tests.OedtTests.open;
import static de.melnozo.oedt.tests.OedtTests.page;
import static de.melnozo.oedt.tests.OedtTests.project;
import static de.melnozo.oedt.tests.OedtTests.ui;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.PropertySheetPage;
import org.junit.Test;

import de.melnozo.oedt.core.assembly.OedtAssemblyPlugin;
import de.melnozo.oedt.core.database.OedtDatabasePlugin;
import de.melnozo.oedt.core.proclib.OedtProclibPlugin;
import de.melnozo.oedt.core.project.OedtProjectPlugin;

/** The Properties view shows the properties of OEDT elements, which OedtElementAdapterFactory adapts to IPropertySource. */
public class OedtPropertiesTest {

	@Test
	public void showsTheElementsProperties() throws Exception {
		IProject project = project();
		IEditorPart editor = open(file("src/acme/Greeter.cls"));
		// VIEW_VISIBLE shows the view without activating it.
		PropertySheet view = ui(() -> (PropertySheet) page().showView(IPageLayout.ID_PROP_SHEET, null, IWorkbenchPage.VIEW_VISIBLE));

		Map<String, String> source = properties(view, editor, OedtProjectPlugin.getDefault().getModel().getFile(file("src/acme/Greeter.cls")));
		// The path row holds the full workspace path, which begins with the project name.
		assertEquals(source.toString(), "/" + project.getName() + "/src/acme/Greeter.cls", source.get("path"));
		Map<String, String> table = properties(view, editor, OedtDatabasePlugin.getDefault().getElementProvider(project).findTable("shop.Customer"));
		assertEquals(table.toString(), "customer", table.get("Dumpname"));
		assertEquals(table.toString(), "A customer of the shop", table.get("Description"));
		Map<String, String> type = properties(view, editor, OedtAssemblyPlugin.getDefault().getModel().getProject(project).getElementProvider().findClass("Acme.Text.Formatter"));
		assertEquals(type.toString(), "Acme.Text.Formatter", type.get("QualifiedName"));
		type = properties(view, editor, OedtProclibPlugin.getDefault().getModel().getProject(project).getElementProvider().findClass("util.Logger"));
		assertEquals(type.toString(), "util.Logger", type.get("QualifiedName"));
		// The view is hidden and the editor closed in one call.
		ui(() -> { page().hideView(view); return page().closeEditor(editor, false); });
	}

	/** Selects the element in the editor's part, as the Properties view sees it, and returns the rows that the view shows. */
	private static Map<String, String> properties(PropertySheet view, IEditorPart part, Object element) throws Exception {
		return ui(() -> {
			// selectionChanged is called directly, as if the editor part had published this
			// selection, so nothing has to be selected in the editor itself.
			view.selectionChanged(part, new StructuredSelection(element));
			Map<String, String> rows = new HashMap<>();
			// The current page is a PropertySheetPage, whose control is a Tree with the property
			// name in column 0 and its value in column 1.
			Tree tree = (Tree) ((PropertySheetPage) view.getCurrentPage()).getControl();
			collect(tree, tree.getItems(), rows);
			return rows;
		});
	}

	private static void collect(Tree tree, TreeItem[] items, Map<String, String> rows) {
		for (TreeItem item : items) {
			// Rows are keyed by name, so a later row with the same name overwrites an earlier one,
			// category rows included.
			rows.put(item.getText(0), item.getText(1));
			if (item.getItemCount() > 0) { // a category: expand it as a user does
				Event expand = new Event();
				expand.item = item;
				// The Expand event lets the viewer create the category's children as it does on a
				// user's click; setExpanded alone sends no such event.
				tree.notifyListeners(SWT.Expand, expand);
				item.setExpanded(true);
				collect(tree, item.getItems(), rows);
			}
		}
	}
}
