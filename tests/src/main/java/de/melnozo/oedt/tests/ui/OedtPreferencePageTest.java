/*
 * Opens Greeter.cls in the OEDT editor, then drives each OEDT preference page through the
 * workbench's preference dialog, changing one setting per page. Each change is checked in the
 * plugin's preference store and, for indentation and keyword bold, in the editor's StyledText.
 * prefs opens a page by id, collects its controls depth first, hands them to a Change and then
 * clicks "Apply and Close". buttons finds buttons by label, and click toggles one and fires its
 * listeners. The finally block resets each changed key to its default and closes the editor, so
 * later tests start from the defaults.
 */
package de.melnozo.oedt.tests.ui;

import static de.melnozo.oedt.tests.OedtTests.file;
import static de.melnozo.oedt.tests.OedtTests.open;
import static de.melnozo.oedt.tests.OedtTests.page;
import static de.melnozo.oedt.tests.OedtTests.ui;
import static de.melnozo.oedt.tests.OedtTests.waitForJobs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.EOedtToken;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

/** Each OEDT preference page opens in the workbench's preference dialog, stores its values on "Apply and Close", and the editor applies them. */
public class OedtPreferencePageTest {

	/**
	 * Prefix of every page id; prefs appends the short name, for example "editor".
	 */
	private static final String ID = "de.melnozo.oedt.ui.preferences.";

	@Test
	public void eachPageOpensStoresAndApplies() throws Exception {
		IPreferenceStore store = OedtUIPlugin.getDefault().getPreferenceStore();
		IOedtEditor editor = (IOedtEditor) open(file("src/acme/Greeter.cls"));
		// The editor's control as a StyledText, or null if it adapts to anything else; tab width
		// and style ranges are read from it.
		StyledText widget = ui(() -> editor.getAdapter(Control.class) instanceof StyledText text ? text : null);
		// Offset of the CLASS keyword in Greeter.cls, whose style range is read before and after
		// bold is switched on.
		int keyword = editor.getDocument().get().indexOf("CLASS acme");
		try {
			// root page: the licence information, read only
			prefs("main", c -> assertTrue(c.stream().filter(Text.class::isInstance).count() == 4 && c.stream().noneMatch(t -> t instanceof Text && t.isEnabled())));

			// editor page: the indentation width sets the editor's tab width
			prefs("editor", c -> ((Text) c.stream().filter(Text.class::isInstance).findFirst().get()).setText("2"));
			assertEquals(2, store.getInt(OedtUIPreferences.INDENTATION_WIDTH));
			assertEquals(2, (int) ui(() -> widget.getTabs()));

			// colours page: keywords in bold
			assertFalse(ui(() -> (widget.getStyleRangeAtOffset(keyword).fontStyle & SWT.BOLD) != 0));
			// The bold checkboxes are picked by index, so this relies on them appearing in the
			// order of EOedtToken.
			prefs("colors", c -> click(buttons(c, "bold").get(EOedtToken.EDITOR_KEYWORD.ordinal())));
			assertTrue(store.getBoolean(EOedtToken.EDITOR_KEYWORD.getBoldName()));
			// The store is already updated here; the style range is read only after the jobs have
			// been waited for.
			waitForJobs();
			assertTrue(ui(() -> (widget.getStyleRangeAtOffset(keyword).fontStyle & SWT.BOLD) != 0));

			// compile, USING statements and views pages
			prefs("compile", c -> click(buttons(c, "Editor - Compile on Save if Auto-Build is disabled").get(0)));
			assertTrue(store.getBoolean(OedtUIPreferences.COMPILE_ON_SAVE));
			prefs("using", c -> click(buttons(c, "Align FROM Phrase").get(0)));
			assertTrue(store.getBoolean(OedtUIPreferences.USING_ALIGN_FROM_PHRASE));
			prefs("views", c -> click(buttons(c, "Sort alphabetically").get(0)));
			assertTrue(store.getBoolean(OedtUIPreferences.OUTLINE_SORT));
		} finally {
			// Only the keys this test changes are reset, and this also happens when an assertion
			// above fails.
			for (String key : new String[] { OedtUIPreferences.INDENTATION_WIDTH, EOedtToken.EDITOR_KEYWORD.getBoldName(), OedtUIPreferences.COMPILE_ON_SAVE,
					OedtUIPreferences.USING_ALIGN_FROM_PHRASE, OedtUIPreferences.OUTLINE_SORT }) {
				ui(() -> { store.setToDefault(key); return null; });
			}
			ui(() -> page().closeEditor(editor, false));
		}
	}

	/**
	 * Receives every control of the page in depth-first order, to check or change them.
	 */
	interface Change {
		void apply(List<Control> controls);
	}

	/** Opens the preference dialog on the page, lets <code>change</code> check and change its controls and presses "Apply and Close". */
	private static void prefs(String id, Change change) throws Exception {
		ui(() -> {
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(page().getWorkbenchWindow().getShell(), ID + id, null, null);
			// A non-blocking open returns at once, so the same call can then edit the controls and
			// press the button.
			dialog.setBlockOnOpen(false);
			dialog.open();
			List<Control> controls = new ArrayList<>();
			// Only the selected page's controls go to the Change; the dialog's own buttons are
			// collected separately below.
			collect((Composite) ((IPreferencePage) dialog.getSelectedPage()).getControl(), controls);
			// The message is the page id, so an empty page names itself in the failure.
			assertFalse(id, controls.isEmpty());
			change.apply(controls);
			List<Control> all = new ArrayList<>();
			// "Apply and Close" belongs to the dialog, not to the page, so the whole shell is
			// searched.
			collect(dialog.getShell(), all);
			click(buttons(all, "Apply and Close").get(0));
			return null;
		});
	}

	/**
	 * Each child is added before its descendants, so list order follows the widget tree depth
	 * first.
	 */
	private static void collect(Composite parent, List<Control> controls) {
		for (Control child : parent.getChildren()) {
			controls.add(child);
			if (child instanceof Composite composite) {
				collect(composite, controls);
			}
		}
	}

	private static List<Button> buttons(List<Control> controls, String label) {
		// Mnemonic ampersands are stripped before comparing, so "&Apply and Close" matches; the
		// result keeps widget order, and on no match it is empty and the caller's get(0) throws.
		return controls.stream().filter(c -> c instanceof Button b && b.getText().replace("&", "").equals(label)).map(Button.class::cast).toList();
	}

	private static void click(Button button) {
		// The selection is toggled first because a Selection event sent by hand does not change
		// the button's state; the listeners then read the new state as after a real click.
		button.setSelection(!button.getSelection());
		button.notifyListeners(SWT.Selection, new Event());
	}
}
