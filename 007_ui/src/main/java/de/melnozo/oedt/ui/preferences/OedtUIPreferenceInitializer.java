/*
 * Registers the default values of the UI preferences in the plug-in's preference store, grouped as
 * sources, compiling, using statements, code assist, wizards, views and colours. A default only
 * counts for a key with no value stored by the user. The colour part walks every EOedtToken value
 * and gives each token three keys: its colour under the partition name, and bold and italic, both
 * off, under the token's own names.
 */
package de.melnozo.oedt.ui.preferences;

import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.EOedtToken;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;

/**
 * Default values of the preferences of the Oedt UI.
 */
public class OedtUIPreferenceInitializer extends AbstractPreferenceInitializer {

	@Override
	public final void initializeDefaultPreferences() {
		// All defaults go into this one store, the same one the plug-in hands to its other
		// preference readers through getDefault.
		IPreferenceStore store = OedtUIPlugin.getDefault().getPreferenceStore();

		// Sources
		store.setDefault(OedtUIPreferences.INDENTATION_WIDTH, 4);
		store.setDefault(OedtUIPreferences.REPLACE_TAB_WITH_SPACE, true);
		store.setDefault(OedtUIPreferences.TRIM_SPACES_ON_SAVE, false);
		store.setDefault(OedtUIPreferences.AUTO_BRACKETING, true);
		store.setDefault(OedtUIPreferences.AUTO_BRACKETING_LITERAL, true);
		// Of the three keys that choose keyword casing, only upper case is on by default; smart
		// casing is a separate key and is on too.
		store.setDefault(OedtUIPreferences.KEYWORD_NO_CASING, false);
		store.setDefault(OedtUIPreferences.KEYWORD_UPPER_CASE, true);
		store.setDefault(OedtUIPreferences.KEYWORD_LOWER_CASE, false);
		store.setDefault(OedtUIPreferences.KEYWORD_SMART_CASING, true);
		store.setDefault(OedtUIPreferences.KEYWORD_EXPAND_TYPING, false);
		store.setDefault(OedtUIPreferences.KEYWORD_EXPAND_CORRECT, false);
		store.setDefault(OedtUIPreferences.CORRECT_KEYWORDS_ON_SAVE, false);
		// UPDATE_DELAY and CODE_ASSIST_DELAY both default to 200.
		store.setDefault(OedtUIPreferences.UPDATE_DELAY, 200);
		store.setDefault(OedtUIPreferences.ENABLE_ABLDOC_HOOK, false);
		store.setDefault(OedtUIPreferences.ENABLE_OEDTCOMMENT_STYLE, false);
		// The three name prefixes for buffers, temp-tables and temp-table buffers default to an
		// empty string.
		store.setDefault(OedtUIPreferences.COLOR_PREFIX_BUFFER, "");
		store.setDefault(OedtUIPreferences.COLOR_PREFIX_TEMPTABLE, "");
		store.setDefault(OedtUIPreferences.COLOR_PREFIX_TEMPTABLE_BUFFER, "");

		// Compile and unused definitions
		store.setDefault(OedtUIPreferences.AUTO_CHECK_SYNTAX, false);
		store.setDefault(OedtUIPreferences.COMPILE_ON_SAVE, false);
		store.setDefault(OedtUIPreferences.SHOW_NOT_USED_ELEMENTS, true);
		store.setDefault(OedtUIPreferences.CHECK_PARAMETERS, false);

		// Using statements
		store.setDefault(OedtUIPreferences.USING_SOURCE_CLASS, true);
		store.setDefault(OedtUIPreferences.USING_PROCLIB_CLASS, true);
		store.setDefault(OedtUIPreferences.USING_ASSEMBLY_CLASS, true);
		store.setDefault(OedtUIPreferences.USING_SOURCE_ADD, false);
		store.setDefault(OedtUIPreferences.USING_PROCLIB_ADD, false);
		store.setDefault(OedtUIPreferences.USING_ASSEMBLY_ADD, false);
		store.setDefault(OedtUIPreferences.USING_SOURCE_WILDCARD, false);
		store.setDefault(OedtUIPreferences.USING_PROCLIB_WILDCARD, false);
		store.setDefault(OedtUIPreferences.USING_ASSEMBLY_WILDCARD, false);
		store.setDefault(OedtUIPreferences.USING_ON_SAVE, false);
		// The three on-save actions for using statements default to on, while USING_ON_SAVE itself
		// defaults to off.
		store.setDefault(OedtUIPreferences.USING_SORT_ON_SAVE, true);
		store.setDefault(OedtUIPreferences.USING_REMOVE_UNUSED_ON_SAVE, true);
		store.setDefault(OedtUIPreferences.USING_ADD_MISSING_ON_SAVE, true);
		store.setDefault(OedtUIPreferences.USING_ALIGN_FROM_PHRASE, false);
		store.setDefault(OedtUIPreferences.COLLAPSE_USING, false);

		// Code assist
		store.setDefault(OedtUIPreferences.CODE_ASSIST_NO_AUTO, false);
		// Code assist pops up on a dot or colon by default and inserts a single proposal on its
		// own.
		store.setDefault(OedtUIPreferences.CODE_ASSIST_ON_DOT_COLON, true);
		store.setDefault(OedtUIPreferences.CODE_ASSIST_VISUAL_STUDIO, false);
		store.setDefault(OedtUIPreferences.CODE_ASSIST_DELAY, 200);
		store.setDefault(OedtUIPreferences.CODE_ASSIST_AUTO_INSERT, true);
		store.setDefault(OedtUIPreferences.CODE_ASSIST_IGNORE_INCLUDE_TOOLING_PROPATH_ENTRY, true);

		// Wizard
		store.setDefault(OedtUIPreferences.WIZARD_OEDT_CODE_GENERATION, true);
		store.setDefault(OedtUIPreferences.WIZARD_TEMPLATE_CODE_GENERATION, false);
		store.setDefault(OedtUIPreferences.WIZARD_DOC_PARAMETER_DATATYPE, false);
		store.setDefault(OedtUIPreferences.WIZARD_SPACE_PARAMETER_PAREN, false);

		// Views
		store.setDefault(OedtUIPreferences.OUTLINE_SORT, false);
		store.setDefault(OedtUIPreferences.OUTLINE_LINK_EDITOR, true);
		store.setDefault(OedtUIPreferences.QUICK_OUTLINE_EXCLUDE_FIELDS, false);
		store.setDefault(OedtUIPreferences.QUICK_OUTLINE_EXCLUDE_BLOCK_MEMBERS, false);
		store.setDefault(OedtUIPreferences.EXPLORER_SHOW_CONVERT_FILES_MENU, false);
		store.setDefault(OedtUIPreferences.NAVIGATION_RUN_WITHOUT_FILE_EXTENSION, false);

		// Colours
		for (EOedtToken token : EOedtToken.values()) {
			// PreferenceConverter turns the colour into its string form and stores it under the
			// token's partition name.
			PreferenceConverter.setDefault(store, token.getPartitionName(), token.getColor());
			// Every token starts plain: neither bold nor italic.
			store.setDefault(token.getBoldName(), false);
			store.setDefault(token.getItalicName(), false);
		}
	}
}
