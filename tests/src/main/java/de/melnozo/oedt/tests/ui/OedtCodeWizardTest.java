/*
 * UI tests that drive the OEDT code wizards through their commands and check where the generated
 * code lands in the editor's document. Each case calls run, which opens the file, places the caret
 * and queues finish before executing the command, so the page gets filled while the wizard is
 * open. finish polls the display's shells until a wizard dialog shows a page, fills its controls
 * through the depth-first find, presses Finish and closes the dialog if it is still open. run then
 * returns the document text and closes the editor unsaved, so every run starts from the file on
 * disk. before checks the order of the generated code; changed preferences and created files are
 * undone in finally blocks.
 */
package de.melnozo.oedt.tests.ui;

import static de.melnozo.oedt.tests.OedtTests.file;
import static de.melnozo.oedt.tests.OedtTests.open;
import static de.melnozo.oedt.tests.OedtTests.page;
import static de.melnozo.oedt.tests.OedtTests.ui;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

/**
 * The code wizards, run by their commands in the OEDT editor: the page is filled as a user does, Finish inserts the
 * generated code at the chosen place of the editor's document (insertion 0 is "alphabetical" where the file has members
 * of the kind, else the cursor; 1 cursor, 2 first, 3 last, 4.. after a member).
 */
public class OedtCodeWizardTest {

	/**
	 * Project-relative path handed to file; every run reopens it unchanged.
	 */
	private static final String GREETER = "src/acme/Greeter.cls";

	@Test
	public void eachWizardInsertsItsCode() throws Exception {
		// With no name given the constructor keeps the wizard's proposed name, and differing first
		// and last indexes prove the text now holds at least two such constructors.
		String text = run(GREETER, "END CLASS", "addConstructor", null, 0);
		assertTrue(text, text.toUpperCase().indexOf("CONSTRUCTOR PUBLIC GREETER") != text.toUpperCase().lastIndexOf("CONSTRUCTOR PUBLIC GREETER"));
		// The plugin's preference store outlives this test, so both flags are reset to their
		// defaults in the finally block.
		IPreferenceStore store = OedtUIPlugin.getDefault().getPreferenceStore();
		store.setValue(OedtUIPreferences.WIZARD_TEMPLATE_CODE_GENERATION, true); // the template takes the error-handling options
		store.setValue(OedtUIPreferences.WIZARD_OEDT_CODE_GENERATION, false);
		try {
			// The varargs after the null datatype tick the check box labelled "Insert catch
			// block".
			text = run(GREETER, "END CLASS", "addConstructor", null, 0, null, "Insert catch block");
			assertTrue(text, text.contains("CATCH e AS Progress.Lang.Error:"));
		} finally {
			store.setToDefault(OedtUIPreferences.WIZARD_TEMPLATE_CODE_GENERATION);
			store.setToDefault(OedtUIPreferences.WIZARD_OEDT_CODE_GENERATION);
		}
		text = run(GREETER, "END CLASS", "addEvent", "Greeted", 0);
		assertTrue(text, before(text, "DEFINE PUBLIC EVENT GREETED SIGNATURE VOID", "END CLASS"));
		text = run(GREETER, "END CLASS", "addMethod", "Bow", 0); // alphabetical: before Greet
		assertTrue(text, before(text, "METHOD PUBLIC VOID BOW", "METHOD PUBLIC CHARACTER GREET"));
		text = run(GREETER, "END CLASS", "addProperty", "Name", 0); // alphabetical: after Count
		assertTrue(text, before(text, "PROPERTY COUNT", "PROPERTY NAME") && before(text, "PROPERTY NAME", "END CLASS"));
		text = run("src/main.p", "PROCEDURE showGreeting", "addFunction", "twice", 0);
		assertTrue(text, before(text, "FUNCTION TWICE RETURNS CHARACTER", "PROCEDURE SHOWGREETING"));
		text = run("src/main.p", "END PROCEDURE", "addProcedure", "alpha", 0); // alphabetical: before showGreeting
		assertTrue(text, before(text, "PROCEDURE ALPHA", "PROCEDURE SHOWGREETING"));

		IFile polite = file("src/acme/Polite.cls");
		// Polite implements acme.IGreeter but declares no members, so the override/implement
		// wizard has the interface's method to offer.
		polite.create(new ByteArrayInputStream("CLASS acme.Polite IMPLEMENTS acme.IGreeter:\n\nEND CLASS.\n".getBytes(StandardCharsets.UTF_8)), true, null);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null); // the builder brings it into the source model
		try {
			// The project-relative path is passed in the same form as GREETER, so run can reopen
			// the file.
			text = run(polite.getProjectRelativePath().toString(), "END CLASS", "overrideImplement", null, 0);
			assertTrue(text, before(text, "METHOD PUBLIC CHARACTER GREET(INPUT PNAME AS CHARACTER)", "END CLASS"));
		} finally {
			polite.delete(true, null);
		}
	}

	@Test
	public void insertsAtTheChosenPosition() throws Exception {
		// The caret sits at END CLASS, so with cursor insertion Zap must follow the last END
		// METHOD and precede END CLASS.
		String text = run(GREETER, "END CLASS", "addMethod", "Zap", 1); // cursor
		assertTrue(text, before(text, "END METHOD", "METHOD PUBLIC VOID ZAP") && before(text, "METHOD PUBLIC VOID ZAP", "END CLASS"));
		text = run(GREETER, "END CLASS", "addMethod", "Zap", 2); // first
		// First means ahead of the first member's leading doc comment, not merely ahead of its
		// METHOD line.
		assertTrue(text, before(text, "METHOD PUBLIC VOID ZAP", "/** GREETS ONE PERSON"));
		// The caret is moved inside the class so that last and after-member placement are shown
		// not to follow the cursor.
		text = run(GREETER, "Count = 0", "addMethod", "Abc", 3); // last
		assertTrue(text, before(text, "METHOD PUBLIC CHARACTER GREET", "METHOD PUBLIC VOID ABC"));
		text = run(GREETER, "Count = 0", "addMethod", "Abc", 4); // after Greet
		assertTrue(text, before(text, "METHOD PUBLIC CHARACTER GREET", "METHOD PUBLIC VOID ABC") && before(text, "METHOD PUBLIC VOID ABC", "END CLASS"));

		IFile signal = file("src/acme/Signal.cls");
		signal.create(new ByteArrayInputStream("CLASS acme.Signal:\n\n  DEFINE PUBLIC EVENT Started SIGNATURE VOID ().\n\n  CONSTRUCTOR PUBLIC Signal():\n  END CONSTRUCTOR.\n\nEND CLASS.\n".getBytes(StandardCharsets.UTF_8)), true, null);
		try {
			IOedtEditor editor = (IOedtEditor) open(signal);
			// Polls at most 100 times at 100 ms, about ten seconds, and the test carries on
			// whether or not the state was reached.
			for (int i = 0; i < 100 && editor.getSourceFile().getParseState() != EOedtParseState.EDITOR; i++) {
				Thread.sleep(100); // the reconciler brings the members of the new file into its model
			}
			// Signal holds the Started event and then the constructor, so index 4 is the slot
			// after Started.
			text = run(signal.getProjectRelativePath().toString(), "END CLASS", "addEvent", "Stopped", 4); // after Started
			assertTrue(text, before(text, "EVENT STARTED", "EVENT STOPPED") && before(text, "EVENT STOPPED", "CONSTRUCTOR PUBLIC SIGNAL"));
		} finally {
			signal.delete(true, null);
		}
	}

	/** A typed return type is taken if it names a known class, else Finish keeps the wizard open and inserts nothing. */
	@Test
	public void checksATypedDatatype() throws Exception {
		// A resolvable type is written with its short name, IGREETER, in the signature.
		String text = run(GREETER, "END CLASS", "addMethod", "Zap", 1, "acme.IGreeter");
		assertTrue(text, text.toUpperCase().contains("METHOD PUBLIC IGREETER ZAP"));
		// The unknown type keeps the dialog open; run closes it, so ZAP must not appear at all.
		text = run(GREETER, "END CLASS", "addMethod", "Zap", 1, "acme.Nowhere");
		assertTrue(text, !text.toUpperCase().contains("ZAP"));
	}

	/**
	 * Compares case-insensitively the first occurrence of first with the last occurrence of
	 * second, and is false when either is missing; for "a b a" with first "B" and second "A" it
	 * gives 2 < 4, true.
	 */
	private static boolean before(String text, String first, String second) {
		String upper = text.toUpperCase();
		return upper.contains(first) && upper.indexOf(first) < upper.lastIndexOf(second);
	}

	/**
	 * Opens the file with the cursor before <code>caretAt</code>, runs the command, fills its wizard page (and the datatype
	 * and check boxes if given) and presses Finish, then closes the wizard if it stays open; returns the document's text and
	 * closes the editor unsaved.
	 */
	private static String run(String path, String caretAt, String command, String name, int insertion, String datatype, String... checks) throws Exception {
		IOedtEditor editor = (IOedtEditor) open(file(path));
		String text = ui(() -> {
			// The caret goes to the first occurrence of caretAt, which must exist in the document.
			editor.selectAndReveal(editor.getDocument().get().indexOf(caretAt), 0);
			// Queued before executeCommand, because a modal wizard keeps the command from
			// returning until the dialog closes.
			Display.getCurrent().asyncExec(() -> finish(name, insertion, datatype, checks));
			page().getWorkbenchWindow().getService(IHandlerService.class).executeCommand("de.melnozo.oedt.ui.command." + command, null);
			// Read after the command returns, so it holds whatever Finish inserted.
			return editor.getDocument().get();
		});
		// Closing without saving discards the inserted code, leaving the file for the next run.
		ui(() -> page().closeEditor(editor, false));
		return text;
	}

	private static String run(String path, String caretAt, String command, String name, int insertion) throws Exception {
		// No datatype and an empty checks array.
		return run(path, caretAt, command, name, insertion, null);
	}

	private static void finish(String name, int insertion, String datatype, String... checks) {
		for (Shell shell : Display.getCurrent().getShells()) {
			// JFace windows store themselves as their shell's data, which is how the wizard dialog
			// is found among the shells.
			if (shell.getData() instanceof WizardDialog dialog && dialog.getCurrentPage() != null) {
				Composite page = (Composite) dialog.getCurrentPage().getControl();
				// The first Text found depth-first is taken as the name field; a null name keeps
				// the wizard's proposal.
				Text text = find(page, Text.class);
				if (name != null) {
					text.setText(name);
				}
				Combo combo = find(page, Combo.class);
				// SWT's select sends no event, so a Selection is fired by hand for the page to
				// react to the new insertion index.
				combo.select(insertion);
				combo.notifyListeners(SWT.Selection, new Event());
				if (datatype != null) {
					find(page, CCombo.class).setText(datatype);
				}
				for (String check : checks) {
					Button box = find(page, Button.class, check);
					box.setSelection(true);
					box.notifyListeners(SWT.Selection, new Event());
				}
				Tree tree = find(page, Tree.class);
				if (tree != null) { // override/implement: check every member
					for (TreeItem item : tree.getItems()) {
						item.setChecked(true);
						Event check = new Event();
						check.item = item;
						// SWT.CHECK in detail marks the event as a check-box toggle of the item,
						// as a check tree reports it.
						check.detail = SWT.CHECK;
						tree.notifyListeners(SWT.Selection, check);
					}
				}
				// Searched from the shell rather than the page, since the Finish button sits in
				// the dialog's button bar.
				Button finish = find(shell, Button.class, "Finish");
				finish.notifyListeners(SWT.Selection, new Event());
				// A still-open shell means Finish was refused; closing the dialog lets the command
				// return with nothing inserted.
				if (!shell.isDisposed()) {
					dialog.close();
				}
				return;
			}
		}
		// No wizard page yet, so the search is retried every 100 ms with no limit.
		Display.getCurrent().timerExec(100, () -> finish(name, insertion, datatype, checks));
	}

	/**
	 * Depth-first search returning the first match or null; a label is only compared when given,
	 * and the child is then cast to Button, so labels are only used with Button types, and
	 * mnemonic ampersands are ignored.
	 */
	private static <T extends Control> T find(Composite parent, Class<T> type, String... label) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && (label.length == 0 || ((Button) child).getText().replace("&", "").equals(label[0]))) {
				return type.cast(child);
			}
			if (child instanceof Composite composite) {
				T found = find(composite, type, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
