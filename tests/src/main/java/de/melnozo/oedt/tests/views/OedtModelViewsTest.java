/*
 * Opens the Database, Assembly and Proclib views by id suffix, expands every tree node and checks
 * the collected labels by substring. In the Database view, it also types a table filter into the
 * view's search field and confirms it with Enter. It then checks that only matching tables remain
 * and hides the view afterwards.
 */
package de.melnozo.oedt.tests.views;

import static de.melnozo.oedt.tests.OedtTests.page;
import static de.melnozo.oedt.tests.OedtTests.project;
import static de.melnozo.oedt.tests.OedtTests.ui;
import static de.melnozo.oedt.tests.views.OedtViews.labels;
import static de.melnozo.oedt.tests.views.OedtViews.tree;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.junit.Test;

/** The Database, Assemblies and Procedure Libraries views show what the example project's references describe. */
public class OedtModelViewsTest {

	/**
	 * project() is called only for its effect and its result is dropped; the id is appended to the
	 * de.melnozo.oedt.ui.views prefix.
	 */
	private static IViewPart show(String pId) throws Exception {
		project();
		return ui(() -> page().showView("de.melnozo.oedt.ui.views." + pId));
	}

	/**
	 * Expands the whole tree first, because labels only descends into expanded items.
	 */
	private static List<String> expanded(IViewPart pView) throws Exception {
		ui(() -> {
			tree(pView).expandAll();
			return null;
		});
		return labels(pView);
	}

	/**
	 * Substring match, so "Order" is also found in labels such as "OrderDate".
	 */
	private static boolean has(List<String> pLabels, String pText) {
		return pLabels.stream().anyMatch(l -> l.contains(pText));
	}

	@Test
	public void databaseViewShowsTheSchemaAndFilters() throws Exception {
		IViewPart view = show("OedtDatabase");
		List<String> labels = expanded(view);
		for (String text : new String[] { "oedt-example", "shop", "Customer", "Order", "CustNum", "OrderDate" }) {
			assertTrue(text + " in " + labels, has(labels, text));
		}
		// the table search, confirmed with Enter as a user does
		ui(() -> {
			// The search field is taken as the fourth child (index 3) of the tree's parent
			// composite, so it depends on that layout order.
			Text table = (Text) tree(view).getTree().getParent().getChildren()[3];
			table.setText("cust*");
			Event enter = new Event();
			enter.keyCode = SWT.CR;
			// A KeyUp event with keyCode CR stands in for the user pressing Enter to apply the
			// filter.
			table.notifyListeners(SWT.KeyUp, enter);
			return null;
		});
		labels = expanded(view);
		assertTrue(labels.toString(), has(labels, "Customer"));
		// Because the match is by substring, this asserts that no remaining label contains "Order"
		// at all.
		assertFalse(labels.toString(), has(labels, "Order"));
		ui(() -> {
			// Hiding the view means later tests that show it get a fresh view without the filter.
			page().hideView(view);
			return null;
		});
	}

	@Test
	public void assemblyViewShowsTheTypes() throws Exception {
		List<String> labels = expanded(show("OedtAssembly"));
		assertTrue(labels.toString(), has(labels, "Formatter"));
	}

	@Test
	public void proclibViewShowsTheLibrary() throws Exception {
		List<String> labels = expanded(show("OedtProclib"));
		assertTrue(labels.toString(), has(labels, "util.pl"));
		assertTrue(labels.toString(), has(labels, "Logger"));
	}
}
