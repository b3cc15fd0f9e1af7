/*
 * Read-only static access to the UI plugin's preference store. The constants are the keys, and
 * each getter reads one of them through getStore, which looks the store up again on every call.
 * Nothing is cached, so a changed setting shows up on the next call. Two methods do more than a
 * single lookup: isUsingActive combines three flags, and getTokenPrefixMap turns three
 * comma-separated prefix settings into a map from prefix to editor token type. Any getter needs
 * OedtUIPlugin.getDefault() to return a plugin; if it returns null, the chained call throws a
 * NullPointerException.
 */
package de.melnozo.oedt.ui.preferences;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.EOedtToken;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Each key string equals its constant's name and is the name the value is saved under in the
 * store, so changing a string means values saved under the old name are no longer read.
 */
public class OedtUIPreferences {

	// Sources Preferences
	public static final String INDENTATION_WIDTH = "INDENTATION_WIDTH";
	public static final String REPLACE_TAB_WITH_SPACE = "REPLACE_TAB_WITH_SPACE";
	public static final String TRIM_SPACES_ON_SAVE = "TRIM_SPACES_ON_SAVE";
	public static final String AUTO_BRACKETING = "AUTO_BRACKETING";
	public static final String AUTO_BRACKETING_LITERAL = "AUTO_BRACKETING_LITERAL";
	public static final String KEYWORD_NO_CASING = "KEYWORD_NO_CASING";
	/**
	 * The casing options are separate boolean keys, each read on its own by the getters below, and
	 * this class does not check how many of them are true at once.
	 */
	public static final String KEYWORD_UPPER_CASE = "KEYWORD_UPPER_CASE";
	public static final String KEYWORD_LOWER_CASE = "KEYWORD_LOWER_CASE";
	public static final String KEYWORD_SMART_CASING = "KEYWORD_SMART_CASING";
	public static final String KEYWORD_EXPAND_TYPING = "KEYWORD_EXPAND_TYPING";
	public static final String KEYWORD_EXPAND_CORRECT = "KEYWORD_EXPAND_CORRECT";
	public static final String CORRECT_KEYWORDS_ON_SAVE = "CORRECT_KEYWORDS_ON_SAVE";
	public static final String UPDATE_DELAY = "UPDATE_DELAY";
	public static final String ENABLE_ABLDOC_HOOK = "ENABLE_ABLDOC_HOOK";
	public static final String ENABLE_OEDTCOMMENT_STYLE = "ENABLE_OEDTCOMMENT_STYLE";
	/**
	 * These three keys hold comma-separated prefix lists, which getTokenPrefixMap splits and maps
	 * to token types.
	 */
	public static final String COLOR_PREFIX_BUFFER = "COLOR_PREFIX_BUFFER";
	public static final String COLOR_PREFIX_TEMPTABLE = "COLOR_PREFIX_TEMPTABLE";
	public static final String COLOR_PREFIX_TEMPTABLE_BUFFER = "COLOR_PREFIX_TEMPTABLE_BUFFER";
	
	public static final String AUTO_CHECK_SYNTAX = "AUTO_CHECK_SYNTAX";
	public static final String COMPILE_ON_SAVE = "COMPILE_ON_SAVE";
	public static final String SHOW_NOT_USED_ELEMENTS = "SHOW_NOT_USED_ELEMENTS";
	public static final String CHECK_PARAMETERS = "CHECK_PARAMETERS";
	public static final String USING_SOURCE_CLASS = "USING_SOURCE_CLASS";
	public static final String USING_PROCLIB_CLASS = "USING_PROCLIB_CLASS";
	public static final String USING_ASSEMBLY_CLASS ="USING_ASSEMBLY_CLASS";
	public static final String USING_SOURCE_ADD = "USING_SOURCE_ADD";
	public static final String USING_PROCLIB_ADD = "USING_PROCLIB_ADD";
	public static final String USING_ASSEMBLY_ADD = "USING_ASSEMBLY_ADD";
	public static final String USING_SOURCE_WILDCARD = "USING_SOURCE_WILDCARD";
	public static final String USING_PROCLIB_WILDCARD = "USING_PROCLIB_WILDCARD";
	public static final String USING_ASSEMBLY_WILDCARD = "USING_ASSEMBLY_WILDCARD";
	public static final String USING_ON_SAVE = "USING_ON_SAVE";
	
	public static final String USING_SORT_ON_SAVE = "USING_SORT_ON_SAVE";
	public static final String USING_REMOVE_UNUSED_ON_SAVE = "USING_REMOVE_UNUSED_ON_SAVE";
	public static final String USING_ADD_MISSING_ON_SAVE = "USING_ADD_MISSING_ON_SAVE";
	public static final String USING_ALIGN_FROM_PHRASE = "USING_ALIGN_FROM_PHRASE";
	
	public static final String COLLAPSE_USING = "COLLAPSE_USING";

	// Code Assist
	public static final String CODE_ASSIST_NO_AUTO = "CODE_ASSIST_NO_AUTO";
	public static final String CODE_ASSIST_ON_DOT_COLON = "CODE_ASSIST_ON_DOT_COLON";
	public static final String CODE_ASSIST_VISUAL_STUDIO = "CODE_ASSIST_VISUAL_STUDIO";
	public static final String CODE_ASSIST_DELAY = "CODE_ASSIST_DELAY";
	public static final String CODE_ASSIST_AUTO_INSERT = "CODE_ASSIST_AUTO_INSERT";
	public static final String CODE_ASSIST_IGNORE_INCLUDE_TOOLING_PROPATH_ENTRY = "CODE_ASSIST_IGNORE_INCLUDE_TOOLING_PROPATH_ENTRY";

	// Wizard
	public static final String WIZARD_OEDT_CODE_GENERATION = "WIZARD_OEDT_CODE_GENERATION";
	public static final String WIZARD_TEMPLATE_CODE_GENERATION = "WIZARD_TEMPLATE_CODE_GENERATION";
	public static final String WIZARD_DOC_PARAMETER_DATATYPE = "WIZARD_DOC_PARAMETER_DATATYPE";
	public static final String WIZARD_SPACE_PARAMETER_PAREN = "WIZARD_SPACE_PARAMETER_PAREN";

	// Outline
	public static final String OUTLINE_SORT = "OUTLINE_SORT";
	public static final String OUTLINE_LINK_EDITOR = "OUTLINE_LINK_EDITOR";

	// QuickOutline
	public static final String QUICK_OUTLINE_EXCLUDE_FIELDS = "QUICK_OUTLINE_EXCLUDE_FIELDS";
	public static final String QUICK_OUTLINE_EXCLUDE_BLOCK_MEMBERS = "QUICK_OUTLINE_EXCLUDE_BLOCK_MEMBERS";

	// Explorer
	public static final String EXPLORER_SHOW_CONVERT_FILES_MENU = "EXPLORER_SHOW_CONVERT_FILES_MENU";
	
	// Navigation
	public static final String NAVIGATION_RUN_WITHOUT_FILE_EXTENSION = "NAVIGATION_RUN_WITHOUT_FILE_EXTENSION";

	/**
	 * The private constructor keeps the class from being instantiated; all access goes through the
	 * static members.
	 */
	private OedtUIPreferences() {
		super();
	}

	/**
	 * IPreferenceStore.getInt returns 0 when the key has no value and no default, or when the
	 * stored text is not an integer, so callers can receive a width of 0.
	 */
	public static final int getIndentationWidth() {
		return getStore().getInt(INDENTATION_WIDTH);
	}

	public static final String getIndentationString() {
		// Builds the indentation text from the current width on every call by passing it to
		// OedtString.padLeft, so it always follows the INDENTATION_WIDTH setting.
		return OedtString.padLeft(" ", getIndentationWidth());
	}

	public static final boolean isReplaceTabWithSpaces() {
		// IPreferenceStore.getBoolean returns false for a key with no value and no default, so
		// every boolean getter here reports false for an unset option.
		return getStore().getBoolean(REPLACE_TAB_WITH_SPACE);
	}

	public static final boolean isTrimSpacesOnSave() {
		return getStore().getBoolean(TRIM_SPACES_ON_SAVE);
	}
	
	public static final boolean isCompileOnSave() {
		return getStore().getBoolean(COMPILE_ON_SAVE);
	}

	public static final boolean isAutoBracketing() {
		return getStore().getBoolean(AUTO_BRACKETING);
	}

	public static final boolean isAutoBracketingLiterals() {
		return getStore().getBoolean(AUTO_BRACKETING_LITERAL);
	}

	public static final boolean isKeywordUpperCase() {
		return getStore().getBoolean(KEYWORD_UPPER_CASE);
	}

	public static final boolean isKeywordLowerCase() {
		return getStore().getBoolean(KEYWORD_LOWER_CASE);
	}

	public static final boolean isSmartKeywordCasing() {
		return getStore().getBoolean(KEYWORD_SMART_CASING);
	}

	public static final boolean isExpandKeywordsTyping() {
		return getStore().getBoolean(KEYWORD_EXPAND_TYPING);
	}

	public static final boolean isExpandKeywordsCorrect() {
		return getStore().getBoolean(KEYWORD_EXPAND_CORRECT);
	}

	public static final boolean isCorrectKeywordsOnSave() {
		return getStore().getBoolean(CORRECT_KEYWORDS_ON_SAVE);
	}

	/**
	 * Returned as the raw stored integer, with no range check and no unit conversion; an unset or
	 * non-numeric value comes back as 0.
	 */
	public static final int getUpdateDelay() {
		return getStore().getInt(UPDATE_DELAY);
	}

	public static final boolean isAblDocHookEnabled() {
		return getStore().getBoolean(ENABLE_ABLDOC_HOOK);
	}

	public static final boolean isOedtCommentStyle() {
		return getStore().getBoolean(ENABLE_OEDTCOMMENT_STYLE);
	}

	public static final boolean isAutoCheckSyntax() {
		return getStore().getBoolean(AUTO_CHECK_SYNTAX);
	}

	public static final boolean isShowUnusedDefinitions() {
		return getStore().getBoolean(SHOW_NOT_USED_ELEMENTS);
	}

	public static final boolean isCheckParameters() {
		return getStore().getBoolean(CHECK_PARAMETERS);
	}

	public static final boolean isUsingSource() {
		return getStore().getBoolean(USING_SOURCE_CLASS);
	}

	public static final boolean isUsingProcLib() {
		return getStore().getBoolean(USING_PROCLIB_CLASS);
	}
	
	public static final boolean isUsingAssembly() {
		return getStore().getBoolean(USING_ASSEMBLY_CLASS);
	}
	
	public static final boolean isUsingSourceAddFromPropath() {
		return getStore().getBoolean(USING_SOURCE_ADD);
	}

	public static final boolean isUsingProclibAddFromPropath() {
		return getStore().getBoolean(USING_PROCLIB_ADD);
	}
	
	public static final boolean isUsingAssemblyAddFromAssembly() {
		return getStore().getBoolean(USING_ASSEMBLY_ADD);
	}
	
	public static final boolean isUsingSourceWildcard() {
		return getStore().getBoolean(USING_SOURCE_WILDCARD);
	}

	public static final boolean isUsingProclibWildcard() {
		return getStore().getBoolean(USING_PROCLIB_WILDCARD);
	}
	
	public static final boolean isUsingAssemblyWildcard() {
		return getStore().getBoolean(USING_ASSEMBLY_WILDCARD);
	}

	public static final boolean isUsingOnSave() {
		return getStore().getBoolean(USING_ON_SAVE);
	}
	
	/**
	 * True when any of the three import kinds is enabled; for example, source off, proclib on and
	 * assembly off gives true. Because || short-circuits, the later flags are not read once an
	 * earlier one is true.
	 */
	public static final boolean isUsingActive() {
		
		if (isUsingSource() || isUsingProcLib() || isUsingAssembly()) {
			return true;
		}
		return false;
	}

	public static final boolean isUsingOnSaveRemoveUnused() {
		return getStore().getBoolean(USING_REMOVE_UNUSED_ON_SAVE);
	}

	public static final boolean isUsingOnSaveAddMissing() {
		return getStore().getBoolean(USING_ADD_MISSING_ON_SAVE);
	}
	
	public static final boolean isUsingOnSaveSort() {
		return getStore().getBoolean(USING_SORT_ON_SAVE);
	}

	public static final boolean isUsingAlignFromPhrase() {
		return getStore().getBoolean(USING_ALIGN_FROM_PHRASE);
	}
	
	public static final boolean isCollapseUsingByDefault() {
		return getStore().getBoolean(COLLAPSE_USING);
	}
	
	public static final boolean isCodeAssistNoAuto() {
		return getStore().getBoolean(CODE_ASSIST_NO_AUTO);
	}

	public static final boolean isCodeAssistDotColon() {
		return getStore().getBoolean(CODE_ASSIST_ON_DOT_COLON);
	}

	public static final boolean isCodeAssistVisualStudio() {
		return getStore().getBoolean(CODE_ASSIST_VISUAL_STUDIO);
	}

	/**
	 * Like getUpdateDelay, this is the raw stored integer without a range check, and it is 0 when
	 * the key is unset or not numeric.
	 */
	public static final int getCodeAssistDelay() {
		return getStore().getInt(CODE_ASSIST_DELAY);
	}
	
	public static final boolean isCodeAssistAutoInsert() {
		return getStore().getBoolean(CODE_ASSIST_AUTO_INSERT);
	}
	
	public static final boolean isIgnoreIncludeToolingPropathEntry() {
		return getStore().getBoolean(CODE_ASSIST_IGNORE_INCLUDE_TOOLING_PROPATH_ENTRY);
	}

	public static final boolean isOutlineSortAlphabetical() {
		return getStore().getBoolean(OUTLINE_SORT);
	}
	
	public static final boolean isLinkEditorWithOutline() {
		return getStore().getBoolean(OUTLINE_LINK_EDITOR);
	}

	public static final boolean isExcludeFieldsInQuickOutline() {
		return getStore().getBoolean(QUICK_OUTLINE_EXCLUDE_FIELDS);
	}

	public static final boolean isExcludeBlockMembersInQuickOutline() {
		return getStore().getBoolean(QUICK_OUTLINE_EXCLUDE_BLOCK_MEMBERS);
	}

	public static final boolean isWizardOedtCodeGeneration() {
		return getStore().getBoolean(WIZARD_OEDT_CODE_GENERATION);
	}

	public static final boolean isWizardTemplateCodeGeneration() {
		return getStore().getBoolean(WIZARD_TEMPLATE_CODE_GENERATION);
	}

	public static final boolean isWizardParameterDocGeneration() {
		return getStore().getBoolean(WIZARD_DOC_PARAMETER_DATATYPE);
	}

	public static final boolean isWizardSpaceParameterParen() {
		return getStore().getBoolean(WIZARD_SPACE_PARAMETER_PAREN);
	}

	public static final boolean isShowConvertFilesMenu() {
		return getStore().getBoolean(EXPLORER_SHOW_CONVERT_FILES_MENU);
	}

	/**
	 * getString returns an empty string for an unset key, which addPrefixValues treats as "no
	 * prefixes" and skips.
	 */
	public static final String getPrefixBuffer() {
		return getStore().getString(COLOR_PREFIX_BUFFER);
	}

	public static final String getPrefixTemptable() {
		return getStore().getString(COLOR_PREFIX_TEMPTABLE);
	}

	public static final String getPrefixTemptableBuffer() {
		return getStore().getString(COLOR_PREFIX_TEMPTABLE_BUFFER);
	}
	
	public static final boolean isNavigationRunWithoutFileExtension() {
		return getStore().getBoolean(NAVIGATION_RUN_WITHOUT_FILE_EXTENSION);
	}

	/**
	 * Builds a new HashMap on every call, so callers own the result and it reflects the store at
	 * call time.
	 */
	public static final Map<String, EOedtToken> getTokenPrefixMap() {

		Map<String, EOedtToken> map = new HashMap<>();

		// The order of these three calls matters, because put replaces an existing entry. A prefix
		// listed under both the buffer and the temp-table-buffer settings ends up mapped to
		// EDITOR_TEMPTABLE_BUFFER, since that call runs last.
		addPrefixValues(map, getPrefixBuffer(), EOedtToken.EDITOR_BUFFER);
		addPrefixValues(map, getPrefixTemptable(), EOedtToken.EDITOR_TEMPTABLE);
		addPrefixValues(map, getPrefixTemptableBuffer(), EOedtToken.EDITOR_TEMPTABLE_BUFFER);

		return map;
	}

	private static void addPrefixValues(final Map<String, EOedtToken> map, final String value, final EOedtToken type) {
		// Null or empty input adds nothing, so a setting with no prefixes leaves the map unchanged
		// rather than adding an empty-string key.
		if ((value == null) || value.isEmpty()) {
			return;
		}

		// comma-separated list of prefixes
		String[] values = value.split(",");

		for (final String entry : values) {
			// Skips the empty strings that split leaves for leading or doubled commas. Duplicate
			// prefixes within one list simply overwrite the entry with the same type.
			if (!entry.isEmpty()) {
				map.put(entry, type);
			}
		}
	}

	/**
	 * Looks the store up through the plugin singleton on every call instead of keeping a
	 * reference, so every getter depends on the plugin being available at the moment it runs.
	 */
	private static IPreferenceStore getStore() {
		return OedtUIPlugin.getDefault().getPreferenceStore();
	}

}
