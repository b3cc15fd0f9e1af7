/*
 * Opens an OEDT source, places the caret on a symbol, runs a view command and compares the labels
 * of the view that opens. view looks a view up by id without opening it, so null means the command
 * showed no view. For that reason, procedureIsNoClass first hides a type hierarchy that may still
 * be open.
 */
package de.melnozo.oedt.tests.views;

import static de.melnozo.oedt.tests.OedtTests.file;
import static de.melnozo.oedt.tests.OedtTests.open;
import static de.melnozo.oedt.tests.OedtTests.page;
import static de.melnozo.oedt.tests.OedtTests.ui;
import static de.melnozo.oedt.tests.views.OedtViews.caret;
import static de.melnozo.oedt.tests.views.OedtViews.exec;
import static de.melnozo.oedt.tests.views.OedtViews.labels;
import static de.melnozo.oedt.tests.views.OedtViews.reconciled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.junit.Test;

/** The call hierarchy, type hierarchy, class and include dependency views, opened by their commands from the OEDT editor. */
public class OedtHierarchyViewsTest {

	/**
	 * findView returns only a view already on the page; it never creates one.
	 */
	private static IViewPart view(String pId) throws Exception {
		return ui(() -> page().findView("de.melnozo.oedt.ui.views." + pId));
	}

	@Test
	public void callHierarchyShowsTheCallers() throws Exception {
		IEditorPart editor = open(file("src/acme/Greeter.cls"));
		// The caret sits on the method's declaration, so the hierarchy is rooted at Greet.
		caret(editor, "Greet(INPUT");
		exec("openCallHierarchy");
		List<String> labels = labels(view("OedtCallHierarchy"));
		assertTrue(labels.toString(), labels.get(0).startsWith("Greet("));
		// The first row is the method itself; some row must name main and contain [8] as the view
		// prints it.
		assertTrue(labels.toString(), labels.stream().anyMatch(l -> l.contains("main") && l.contains("[8]")));
	}

	@Test
	public void typeHierarchyShowsTheInterface() throws Exception {
		IEditorPart editor = open(file("src/acme/Greeter.cls"));
		caret(editor, "CLASS acme");
		exec("openTypeHierarchy");
		// The whole list in order: the class first, then its interface.
		assertEquals(List.of("acme.Greeter", "acme.IGreeter"), labels(view("OedtTypeHierarchy")));
	}

	@Test
	public void classDependenciesShowTheUsedClasses() throws Exception {
		IEditorPart editor = open(file("src/acme/Greeter.cls"));
		caret(editor, "CLASS acme");
		exec("openClassDependencies");
		List<String> labels = labels(view("OedtClassDependencies"));
		// The root is the class itself, and the classes it uses follow below it.
		assertEquals("acme.Greeter", labels.get(0));
		assertTrue(labels.toString(), labels.contains("acme.IGreeter"));
	}

	@Test
	public void includeDependenciesShowTheIncludingFiles() throws Exception {
		// The command runs only after reconciled returns for the include's editor; the root row
		// must then be the include and main.p must appear among its includers.
		reconciled(open(file("src/common.i")));
		exec("openIncludeDependencies");
		List<String> labels = labels(view("OedtIncludeDependencies"));
		assertEquals("common.i", labels.get(0));
		assertTrue(labels.toString(), labels.contains("main.p"));
	}

	@Test
	public void procedureIsNoClass() throws Exception {
		// Hiding a type hierarchy left open by an earlier test is what makes the final null check
		// meaningful.
		IViewPart shown = view("OedtTypeHierarchy");
		if (shown != null) {
			ui(() -> {
				page().hideView(shown);
				return null;
			});
		}
		open(file("src/main.p"));
		exec("openTypeHierarchy");
		// main.p holds no class, so the command must leave the view unopened.
		assertNull(view("OedtTypeHierarchy"));
	}
}
