/*
 * Saves one Save.cls editor twice and reads the file back from disk. The first save runs before
 * the test sets the three save-action preferences and expects no change beyond the added spaces;
 * the second runs with all three set to true. save inserts trailing spaces each time, so the
 * trimming action always has something to remove. cleanUp resets the three preferences to their
 * defaults after the test.
 */
package de.melnozo.oedt.tests.editor;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Test;

import de.melnozo.oedt.tests.OedtTests;
import de.melnozo.oedt.ui.editor.OedtEditor;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

/** Saving in the OEDT editor corrects the USINGs, trims trailing spaces and sets the keyword case, as the preferences say. */
public class OedtSaveActionsTest {

	private static final String[] PREFERENCES = { OedtUIPreferences.USING_ON_SAVE, OedtUIPreferences.TRIM_SPACES_ON_SAVE,
			OedtUIPreferences.CORRECT_KEYWORDS_ON_SAVE };

	@After
	public void cleanUp() throws Exception {
		for (String preference : PREFERENCES) {
			OedtEditorTests.store().setToDefault(preference);
		}
		OedtEditorTests.cleanUp();
	}

	@Test
	public void savesWithTheActionsOfThePreferences() throws Exception {
		String source = "CLASS edtest.Save:\n  method public void Hello():\n    define variable oHelper as Helper no-undo.\n"
				+ "  END METHOD.\nEND CLASS.\n";
		// createHelper supplies edtest.Helper, the type the USING action must import for oHelper.
		OedtEditorTests.createHelper();
		IFile file = OedtEditorTests.create("Save.cls", source);
		OedtEditor editor = OedtEditorTests.open(file);
		String unchanged = save(editor, file);
		// Both the trailing spaces and the lower-case keywords survive the first save.
		assertTrue(unchanged, unchanged.startsWith("CLASS edtest.Save:   \n  method public void"));
		IPreferenceStore store = OedtEditorTests.store();
		for (String preference : PREFERENCES) {
			store.setValue(preference, true);
		}
		String saved = save(editor, file);
		// The USING for the Helper type is put at the very top of the file.
		assertTrue(saved, saved.startsWith("USING edtest.Helper.\n"));
		assertTrue(saved, saved.contains("\nCLASS edtest.Save:\n  METHOD PUBLIC VOID Hello():\n"
				+ "    DEFINE VARIABLE oHelper AS Helper NO-UNDO.\n  END METHOD.\nEND CLASS.\n"));
	}

	/** Adds trailing spaces to the class line, saves as Ctrl+S does, and returns the file's content. */
	private static String save(OedtEditor pEditor, IFile pFile) throws Exception {
		OedtTests.ui(() -> {
			IDocument document = OedtEditorTests.document(pEditor);
			// indexOf(":\n") + 1 is the position of the newline that ends "CLASS edtest.Save:", so
			// the three spaces end up trailing on that line.
			document.replace(document.get().indexOf(":\n") + 1, 0, "   ");
			return OedtTests.page().getWorkbenchWindow().getService(IHandlerService.class).executeCommand("org.eclipse.ui.file.save", null);
		});
		// Jobs are waited for before the file is read back.
		OedtTests.waitForJobs();
		// The file's bytes are decoded as UTF-8.
		return new String(pFile.getContents().readAllBytes(), StandardCharsets.UTF_8);
	}
}
