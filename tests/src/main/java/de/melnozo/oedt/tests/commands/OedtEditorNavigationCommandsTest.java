/*
 * Runs the editor's navigation commands on the example project's Greeter.cls and main.p and checks
 * where the caret lands, which folding regions are collapsed, what the outline selects and what
 * the help view searches for. Each test gets an editor through editor(...), runs a command by its
 * short id with exec or execWithShell, and reads widget or model state back on the UI thread
 * through ui(...). Folding regions and annotations only appear after background reconciling, so
 * the tests poll for them with waitForJobs and short sleeps before they rely on them. closeAll
 * runs after every test.
 */
package de.melnozo.oedt.tests.commands;

import static de.melnozo.oedt.tests.OedtTests.page;
import static de.melnozo.oedt.tests.OedtTests.ui;
import static de.melnozo.oedt.tests.OedtTests.waitForJobs;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.caret;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.closeAll;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.editor;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.exec;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.execWithShell;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.offset;
import static de.melnozo.oedt.tests.commands.OedtEditorCommands.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.junit.After;
import org.junit.Test;

import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

/** The OEDT editor's commands that move the caret, fold blocks, select in the outline or look up a keyword. */
public class OedtEditorNavigationCommandsTest {

	@After
	public void closeEditors() throws Exception {
		// Runs after every test, so a test does not start with the editors an earlier test left
		// open.
		closeAll();
	}

	/** The folding regions of the editor (waiting for the reconciler to make them), with whether each is collapsed. */
	private static List<Boolean> folding(IOedtEditor pEditor) throws Exception {
		List<Boolean> collapsed = new ArrayList<>();
		// Polls at most 100 times, sleeping 100 ms after each try, and stops as soon as the model
		// holds any region; if none ever appear, an empty list is returned.
		for (int i = 0; i < 100 && collapsed.isEmpty(); i++) {
			waitForJobs();
			// The annotation model is read inside ui(...), so it is read on the UI thread.
			collapsed = ui(() -> {
				List<Boolean> states = new ArrayList<>();
				// Assumes the editor's source viewer is a ProjectionViewer; any other viewer fails
				// here with a ClassCastException.
				ProjectionAnnotationModel model = ((ProjectionViewer) pEditor.getAdapter(ISourceViewer.class)).getProjectionAnnotationModel();
				for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
					states.add(((ProjectionAnnotation) it.next()).isCollapsed());
				}
				return states;
			});
			Thread.sleep(100);
		}
		return collapsed;
	}

	@Test
	public void collapseAllAndExpandAll() throws Exception {
		IOedtEditor editor = editor("src/acme/Greeter.cls");
		// Besides checking that Greeter.cls has more than one foldable region, this waits for the
		// reconciler, so collapseAll has regions to act on.
		assertTrue(folding(editor).size() > 1);
		exec("collapseAll");
		// folding is called twice, once for the failure message and once for the check, and each
		// call polls the model again.
		assertTrue(folding(editor).toString(), folding(editor).stream().allMatch(c -> c));
		exec("expandAll");
		assertTrue(folding(editor).toString(), folding(editor).stream().noneMatch(c -> c));
	}

	@Test
	public void collapseAndExpandTheCaretBlock() throws Exception {
		IOedtEditor editor = editor("src/acme/Greeter.cls");
		// The result is ignored; the call only waits until the folding regions exist, so that
		// collapse has a block to fold.
		folding(editor);
		select(editor, "Count = Count + 1", 0);
		exec("collapse");
		List<Boolean> folding = folding(editor);
		// Collapsing at the caret folds the enclosing block but not the whole file, so at least
		// one region must be collapsed and at least one still expanded.
		assertTrue(folding.toString(), folding.contains(true) && folding.contains(false));
		exec("expand");
		assertTrue(folding(editor).toString(), folding(editor).stream().noneMatch(c -> c));
	}

	@Test
	public void gotoBlockJumpsToTheMatchingBracket() throws Exception {
		IOedtEditor editor = editor("src/acme/Greeter.cls");
		select(editor, "\"&1, &2!\"", 0);
		// From the opening quote of the string literal, the caret must land just after the ')'
		// that ends "mPrefix, pName)"; the second gotoBlock returns it to the quote.
		exec("gotoBlock");
		assertEquals(offset(editor, "mPrefix, pName)") + "mPrefix, pName)".length(), caret(editor));
		exec("gotoBlock");
		assertEquals(offset(editor, "\"&1, &2!\""), caret(editor));
	}

	@Test
	public void gotoBlockJumpsBetweenStartAndEndOfTheBlock() throws Exception {
		IOedtEditor editor = editor("src/acme/Greeter.cls");
		// Block jumps here depend on the reconciled block structure, so the test first waits for
		// the folding regions.
		folding(editor);
		select(editor, "Count = Count + 1", 0);
		exec("gotoBlock");
		// From inside the method body the caret goes to just past "END METHOD.", and the next call
		// takes it back to the start of the method header.
		assertEquals(offset(editor, "END METHOD.") + "END METHOD.".length(), caret(editor));
		exec("gotoBlock");
		assertEquals(offset(editor, "METHOD PUBLIC CHARACTER Greet"), caret(editor));
	}

	@Test
	public void nextAndPreviousMember() throws Exception {
		IOedtEditor editor = editor("src/acme/Greeter.cls");
		select(editor, "CONSTRUCTOR PUBLIC", 0);
		exec("nextMember");
		assertEquals(offset(editor, "METHOD PUBLIC CHARACTER Greet"), caret(editor));
		exec("previousMember");
		assertEquals(offset(editor, "CONSTRUCTOR PUBLIC"), caret(editor));
		// After END CLASS there is no further member, so nextMember leaves the caret where it is.
		select(editor, "END CLASS", 0);
		exec("nextMember");
		assertEquals(offset(editor, "END CLASS"), caret(editor));
	}

	@Test
	public void nextAndPreviousAnnotation() throws Exception {
		IOedtEditor editor = editor("src/main.p");
		ui(() -> {
			// Prepends a definition that is never used, which gives the file an annotation of a
			// type ending in ".unused"; the document is changed inside ui(...), on the UI thread.
			editor.getDocument().replace(0, 0, "DEFINE VARIABLE cUnused AS CHARACTER NO-UNDO.\n");
			return null;
		});
		int unused = -1;
		// Polls up to 100 times until that annotation appears, keeping its offset as the caret
		// position both commands must reach.
		for (int i = 0; i < 100 && unused < 0; i++) {
			waitForJobs();
			Thread.sleep(100);
			unused = ui(() -> {
				IAnnotationModel model = editor.getAdapter(IAnnotationModel.class);
				for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
					Annotation annotation = it.next();
					if (annotation.getType().endsWith(".unused")) {
						return model.getPosition(annotation).getOffset();
					}
				}
				return -1;
			});
		}
		// Fails when no ".unused" annotation appeared within the polling.
		assertTrue(unused >= 0);
		select(editor, "RUN showGreeting", 0);
		exec("previousAnnotation");
		assertEquals(unused, caret(editor));
		select(editor, "/* main.p", 0);
		exec("nextAnnotation");
		assertEquals(unused, caret(editor));
	}

	@Test
	public void linkWithOutlineSelectsTheMemberAtTheCaret() throws Exception {
		// Turns automatic outline linking off, so the outline selection can only change through
		// the linkWithOutline command; the finally block restores the default.
		OedtUIPlugin.getDefault().getPreferenceStore().setValue(OedtUIPreferences.OUTLINE_LINK_EDITOR, false);
		try {
			IOedtEditor editor = editor("src/acme/Greeter.cls");
			IContentOutlinePage outline = ui(() -> {
				// Shows the outline view and then re-activates the editor, so the outline page
				// taken from the editor belongs to that editor.
				page().showView(IPageLayout.ID_OUTLINE);
				page().activate(editor);
				return editor.getAdapter(IContentOutlinePage.class);
			});
			select(editor, "Count = Count + 1", 0);
			// With linking off, moving the caret into Greet leaves the outline without a
			// selection.
			assertNull(ui(() -> ((IStructuredSelection) outline.getSelection()).getFirstElement()));
			exec("linkWithOutline");
			Object selected = ui(() -> ((IStructuredSelection) outline.getSelection()).getFirstElement());
			// After the command, the outline's first selected element must be the source member
			// named Greet, the method that contains the caret.
			assertTrue(String.valueOf(selected), selected instanceof IOedtSourceMember member && member.getName().equals("Greet"));
		} finally {
			OedtUIPlugin.getDefault().getPreferenceStore().setToDefault(OedtUIPreferences.OUTLINE_LINK_EDITOR);
			ui(() -> {
				page().hideView(page().findView(IPageLayout.ID_OUTLINE));
				return null;
			});
		}
	}

	@Test
	public void gotoSourceLineOfAListingLine() throws Exception {
		IOedtEditor editor = editor("src/main.p");
		execWithShell("gotoSourceLine", shell -> {
			if (shell.getData() instanceof InputDialog) {
				text(shell).setText("11");
				shell.getDefaultButton().notifyListeners(SWT.Selection, null);
			}
		});
		assertEquals(offset(editor, "RUN showGreeting"), caret(editor));
	}

	/**
	 * Searches the widget tree depth first and returns the first Text it finds, or null when there
	 * is none.
	 */
	private static Text text(Composite pParent) {
		for (Control control : pParent.getChildren()) {
			Text text = control instanceof Text t ? t : control instanceof Composite c ? text(c) : null;
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	@Test
	public void keywordHelpSearchesTheWordOrTheSelection() throws Exception {
		ui(() -> { page().getWorkbenchWindow().getShell().forceActive(); return null; }); // the help view opens in the active window
		// The selection is empty with the caret at ALERT-BOX, so the command must search for the
		// word at the caret.
		select(editor("src/main.p"), "ALERT-BOX", 0);
		exec("keywordHelp");
		assertTrue(helpSearch().toString(), helpSearch().contains("ALERT-BOX"));
		// This time the selection covers all of "VIEW-AS ALERT-BOX", so the search text must be
		// the whole selection rather than one word.
		select(editor("src/main.p"), "VIEW-AS ALERT-BOX", "VIEW-AS ALERT-BOX".length());
		exec("keywordHelp");
		assertTrue(helpSearch().toString(), helpSearch().contains("VIEW-AS ALERT-BOX"));
	}

	/** The texts of the workbench window's combo boxes, the help view's search expression among them. */
	private static List<String> helpSearch() throws Exception {
		return ui(() -> combos(page().getWorkbenchWindow().getShell(), new ArrayList<>()));
	}

	/**
	 * Walks the tree depth first, appending the text of each Combo or CCombo in child order to
	 * pTexts and returning that same list; combo boxes themselves are not searched further.
	 */
	private static List<String> combos(Composite pParent, List<String> pTexts) {
		for (Control child : pParent.getChildren()) {
			if (child instanceof Combo || child instanceof CCombo) {
				pTexts.add(child instanceof Combo combo ? combo.getText() : ((CCombo) child).getText());
			} else if (child instanceof Composite composite) {
				combos(composite, pTexts);
			}
		}
		return pTexts;
	}
}
