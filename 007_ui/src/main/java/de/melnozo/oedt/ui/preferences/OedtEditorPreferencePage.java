/*
 * Lets the user view and edit the editor settings kept in the UI plugin's preference store:
 * indentation, auto-closing of quotes and brackets, keyword casing and expansion,
 * unused-definition checks, the model update delay and the coloring prefixes. init copies each
 * stored value into a field, and createContents builds one SWT widget per value and seeds it from
 * those fields, so init must run first. performDefaults resets only the widgets to the store's
 * defaults. performOk writes every widget back under the same keys that init reads, so nothing
 * reaches the store before it runs.
 */
package de.melnozo.oedt.ui.preferences;

import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class OedtEditorPreferencePage extends PreferencePage
		implements IWorkbenchPreferencePage {

    private Text textIndentationWidth;
    private Button btnInsertSpacesForTab;
	private Button btnTrimLinesOnSave;
	

	private Button btnBracketingString;
    private Button btnBracketingParentheses;
    
    private Button btnKeywordNoCasing;
    private Button btnKeywordUpperCase;
    private Button btnKeywordLowerCase;
    private Button btnSmartKeywordCasing;
    private Button btnExpandKeywordsTyping;
    private Button btnExpandKeywordsCorrect;
    private Button btnCorrectKeywordsOnSave;
    
    private Button btnShowNotUsedElements;
    private Button btnCheckParameter;
	
    /**
     * The f-fields are a snapshot of the store taken in init. createContents reads them once to
     * seed the widgets, and nothing updates them afterwards. The width is kept as a string because
     * it goes straight into a Text widget; a stored 4 becomes "4".
     */
    private String fIndentWidth;
    private boolean fInsertSpacesForTabs;
	
    private boolean fTrimLines;

    private boolean fBracketStrings;
    private boolean fBracketing;

    /**
     * These three flags back three radio buttons. Each flag has its own key, so the store holds
     * three separate booleans rather than one casing choice.
     */
    private boolean fNoCasing;
    private boolean fUpperCasing;
    private boolean fLowerCasing;
    private boolean fSmartKeywordCasing;
    private boolean fExpandKeywordsTyping;
    private boolean fExpandKeywordsCorrect;
    private boolean fCorrectKeywordsOnSave;
    
	/**
	 * Kept as an int and turned into text only when createContents fills the widget.
	 */
	private int fUpdateDelay;
	
	private boolean fShowNotUsedElements;
	private boolean fCheckParameter;

	private Text textUpdateDelay;
	private Text textPrefixBuffer;
	private Text textPrefixTemptable;
	private Text textPrefixTemptableBuffer;
	
	private String fPrefixBuffer;
	private String fPrefixTemptable;
	private String fPrefixTemptableBuffer;
	
	/**
	 * The store must be set here because init, performDefaults and performOk all fetch it through
	 * getPreferenceStore.
	 */
	public OedtEditorPreferencePage() {
		super("Oedt Editor");
		setPreferenceStore(OedtUIPlugin.getDefault().getPreferenceStore());
	}

	/**
	 * Stacks six groups in a one-column grid and fills each widget from the fields that init set.
	 * Text.setText rejects null, so the string fields must already be filled.
	 */
	@Override
	public Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		

		Group grpCodeIndentation = new Group(container, SWT.NONE);
		grpCodeIndentation.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		grpCodeIndentation.setText("Indentation");
		grpCodeIndentation.setLayout(new GridLayout(2, false));
		
		Label lblDisplayedTabWidth = new Label(grpCodeIndentation, SWT.NONE);
		lblDisplayedTabWidth.setText("Displayed tab width:");
		
		textIndentationWidth = new Text(grpCodeIndentation, SWT.BORDER); 
		textIndentationWidth.setText(fIndentWidth);
		// Right-to-left orientation aligns the digits to the right edge of the narrow field that
		// the 20-pixel width hint gives.
		textIndentationWidth.setOrientation(SWT.RIGHT_TO_LEFT);
		GridData gridData = new GridData();
		gridData.widthHint = 20;
		textIndentationWidth.setLayoutData(gridData);
		
		
		btnInsertSpacesForTab = new Button(grpCodeIndentation, SWT.CHECK);
		btnInsertSpacesForTab.setSelection(fInsertSpacesForTabs);
		btnInsertSpacesForTab.setText("Insert spaces for tabs");
		// An empty label fills the second column of the two-column grid, so the next checkbox
		// starts a new row instead of sitting beside this one.
		new Label(grpCodeIndentation, SWT.NONE);
		
		btnTrimLinesOnSave = new Button(grpCodeIndentation, SWT.CHECK);
		btnTrimLinesOnSave.setSelection(fTrimLines);
		btnTrimLinesOnSave.setText("Trim line on save");
		new Label(grpCodeIndentation, SWT.NONE);
		
		Group grpAutomaticallyClose = new Group(container, SWT.NONE);
		grpAutomaticallyClose.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		grpAutomaticallyClose.setText("Automatically close");
		grpAutomaticallyClose.setLayout(new GridLayout(1, false));
		
		btnBracketingString = new Button(grpAutomaticallyClose, SWT.CHECK);
		btnBracketingString.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		btnBracketingString.setSelection(fBracketStrings);
		btnBracketingString.setText("\"String\", 'String'");
				
		btnBracketingParentheses = new Button(grpAutomaticallyClose, SWT.CHECK);
		btnBracketingParentheses.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		btnBracketingParentheses.setSelection(fBracketing);
		btnBracketingParentheses.setText("(Parentheses), [square] and <angle> brackets");
		
		Group grpKeywordCasing = new Group(container, SWT.NONE);
		grpKeywordCasing.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		grpKeywordCasing.setText("Keywords");
		// Three columns put the three radio buttons on one row. Each checkbox below spans all
		// three columns, so it gets a row of its own.
		grpKeywordCasing.setLayout(new GridLayout(3, false));
		
		// SWT keeps radio buttons in the same parent mutually exclusive when the user clicks them.
		// The initial states come straight from the three stored flags.
		btnKeywordNoCasing = new Button(grpKeywordCasing, SWT.RADIO);
		btnKeywordNoCasing.setSelection(fNoCasing);
		btnKeywordNoCasing.setText("No Casing");
		
		btnKeywordUpperCase = new Button(grpKeywordCasing, SWT.RADIO);
		btnKeywordUpperCase.setText("Uppercase");
		btnKeywordUpperCase.setSelection(fUpperCasing);
		
		btnKeywordLowerCase = new Button(grpKeywordCasing, SWT.RADIO);
		btnKeywordLowerCase.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		btnKeywordLowerCase.setText("Lowercase");
		btnKeywordLowerCase.setSelection(fLowerCasing);
		
		btnSmartKeywordCasing = new Button(grpKeywordCasing, SWT.CHECK);
		btnSmartKeywordCasing.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 3, 1));
		btnSmartKeywordCasing.setSelection(fSmartKeywordCasing);
		btnSmartKeywordCasing.setText("Use smart Keyword casing while typing");	
		
		btnExpandKeywordsTyping = new Button(grpKeywordCasing, SWT.CHECK);
		btnExpandKeywordsTyping.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 3, 1));
		btnExpandKeywordsTyping.setSelection(fExpandKeywordsTyping);
		btnExpandKeywordsTyping.setText("Expand Keywords while typing");	
		
		btnExpandKeywordsCorrect = new Button(grpKeywordCasing, SWT.CHECK);
		btnExpandKeywordsCorrect.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 3, 1));
		btnExpandKeywordsCorrect.setSelection(fExpandKeywordsCorrect);
		btnExpandKeywordsCorrect.setText("Expand Keywords in 'Correct Keywords'");	
		
		btnCorrectKeywordsOnSave = new Button(grpKeywordCasing, SWT.CHECK);
		btnCorrectKeywordsOnSave.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 3, 1));
		btnCorrectKeywordsOnSave.setSelection(fCorrectKeywordsOnSave);
		btnCorrectKeywordsOnSave.setText("Correct Keywords on save");	
		
		Group grpUnused = new Group(container, SWT.NONE);
		grpUnused.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		grpUnused.setText("Unused Definitions");
		grpUnused.setLayout(new GridLayout(1, false));
		
		
		btnShowNotUsedElements = new Button(grpUnused, SWT.CHECK);
		btnShowNotUsedElements.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 1));
		btnShowNotUsedElements.setText("Show unused definitions");
		btnShowNotUsedElements.setSelection(fShowNotUsedElements);
		
		btnCheckParameter = new Button(grpUnused, SWT.CHECK);
		btnCheckParameter.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 1));
		btnCheckParameter.setText("Check \"public\" parameters");
		btnCheckParameter.setSelection(fCheckParameter);
		
		
		Group grpEditormodelSynchronization = new Group(container, SWT.NONE);
		grpEditormodelSynchronization.setLayout(new GridLayout(2, false));
		GridData gdGrpEditormodelSynchronization = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		// This group does not grab extra width; the fixed width hint sets its size instead of the
		// parent's width.
		gdGrpEditormodelSynchronization.widthHint = 508;
		grpEditormodelSynchronization.setLayoutData(gdGrpEditormodelSynchronization);
		grpEditormodelSynchronization.setText("Editor-Model Synchronization");
		
		Label lblUpdateDelay = new Label(grpEditormodelSynchronization, SWT.NONE);
		lblUpdateDelay.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblUpdateDelay.setText("Update delay in ms");
		
		textUpdateDelay = new Text(grpEditormodelSynchronization, SWT.BORDER);
		textUpdateDelay.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		// Concatenating with "" turns the stored int into text, so 200 shows as "200".
		textUpdateDelay.setText(fUpdateDelay + "");
		textUpdateDelay.setToolTipText("This option influences how fast after typing a letter the OEDT Model gets updated by a background thread.\r\nThe default(200ms) is a good value for most Coder and large files, \r\nbut if you are a fast Coder and your files are small than a lower number might be helpful.\r\nThere is a hard coded minimum at 50ms, lower numbers have no effect and this can cause a higher CPU-Load.\r\n\r\nYou have to reopen the editor.");
		
		Group grpPrefix = new Group(container, SWT.NONE);
		grpPrefix.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		grpPrefix.setText("Prefixes for element coloring");
		grpPrefix.setLayout(new GridLayout(2, false));
		
		CLabel lblPrefixBuffer = new CLabel(grpPrefix, SWT.NONE);
		lblPrefixBuffer.setText("Buffer");
		
		textPrefixBuffer = new Text(grpPrefix, SWT.BORDER);
		textPrefixBuffer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// getString yields an empty string for a key with no value, so an unset prefix shows an
		// empty field rather than failing in setText.
		textPrefixBuffer.setText(fPrefixBuffer);
		
		CLabel lblPrefixTemptable = new CLabel(grpPrefix, SWT.NONE);
		lblPrefixTemptable.setText("Temptable");
		
		textPrefixTemptable = new Text(grpPrefix, SWT.BORDER);
		textPrefixTemptable.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textPrefixTemptable.setText(fPrefixTemptable);
		
		CLabel lblPrefixTemptableBuffer = new CLabel(grpPrefix, SWT.NONE);
		lblPrefixTemptableBuffer.setText("Temptablebuffer");
		
		textPrefixTemptableBuffer = new Text(grpPrefix, SWT.BORDER);
		textPrefixTemptableBuffer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textPrefixTemptableBuffer.setText(fPrefixTemptableBuffer);
		return container;
	}

	@Override
	public final void init(final IWorkbench workbench) {
		final IPreferenceStore store = getPreferenceStore();
		// getInt gives 0 for a key with neither a value nor a default, which would show as "0".
		fIndentWidth = store.getInt("INDENTATION_WIDTH") + "";
		fInsertSpacesForTabs = store.getBoolean("REPLACE_TAB_WITH_SPACE");
		fTrimLines = store.getBoolean("TRIM_SPACES_ON_SAVE");
		
		fBracketStrings = store.getBoolean("AUTO_BRACKETING_LITERAL");
		fBracketing = store.getBoolean("AUTO_BRACKETING");
		
		fNoCasing = store.getBoolean("KEYWORD_NO_CASING");
		fUpperCasing = store.getBoolean("KEYWORD_UPPER_CASE");
		fLowerCasing = store.getBoolean("KEYWORD_LOWER_CASE");
		fSmartKeywordCasing = store.getBoolean("KEYWORD_SMART_CASING");
		fExpandKeywordsTyping = store.getBoolean("KEYWORD_EXPAND_TYPING");
		fExpandKeywordsCorrect = store.getBoolean("KEYWORD_EXPAND_CORRECT");
		fCorrectKeywordsOnSave = store.getBoolean("CORRECT_KEYWORDS_ON_SAVE");
		
		fShowNotUsedElements = store.getBoolean("SHOW_NOT_USED_ELEMENTS");
		fCheckParameter = store.getBoolean("CHECK_PARAMETERS");
		fUpdateDelay = store.getInt("UPDATE_DELAY");
		
		fPrefixBuffer = store.getString("COLOR_PREFIX_BUFFER");
		fPrefixTemptable = store.getString("COLOR_PREFIX_TEMPTABLE");
		fPrefixTemptableBuffer = store.getString("COLOR_PREFIX_TEMPTABLE_BUFFER");
	}

	@Override
	protected final void performDefaults() {
		IPreferenceStore store = getPreferenceStore();
		// Default ints go through the same "" concatenation as in createContents so that the Text
		// widget gets a string.
		textIndentationWidth.setText("" + store.getDefaultInt("INDENTATION_WIDTH"));
		btnInsertSpacesForTab.setSelection(store.getDefaultBoolean("REPLACE_TAB_WITH_SPACE"));
		
		btnTrimLinesOnSave.setSelection(store.getDefaultBoolean("TRIM_SPACES_ON_SAVE"));
		
		btnBracketingString.setSelection(store.getDefaultBoolean("AUTO_BRACKETING_LITERAL"));
    	btnBracketingParentheses.setSelection(store.getDefaultBoolean("AUTO_BRACKETING"));
		
    	btnKeywordNoCasing.setSelection(store.getDefaultBoolean("KEYWORD_NO_CASING"));
    	btnKeywordUpperCase.setSelection(store.getDefaultBoolean("KEYWORD_UPPER_CASE"));
    	btnKeywordLowerCase.setSelection(store.getDefaultBoolean("KEYWORD_LOWER_CASE"));
    	btnSmartKeywordCasing.setSelection(store.getDefaultBoolean("KEYWORD_SMART_CASING"));
    	btnExpandKeywordsTyping.setSelection(store.getDefaultBoolean("KEYWORD_EXPAND_TYPING"));
    	btnExpandKeywordsCorrect.setSelection(store.getDefaultBoolean("KEYWORD_EXPAND_CORRECT"));
    	
    	btnCorrectKeywordsOnSave.setSelection(store.getDefaultBoolean("CORRECT_KEYWORDS_ON_SAVE"));
    	
    	btnShowNotUsedElements.setSelection(store.getDefaultBoolean("SHOW_NOT_USED_ELEMENTS"));
    	btnCheckParameter.setSelection(store.getDefaultBoolean("CHECK_PARAMETERS"));
    	
    	textUpdateDelay.setText("" + store.getDefaultInt("UPDATE_DELAY"));
    	textPrefixBuffer.setText(store.getDefaultString("COLOR_PREFIX_BUFFER"));
    	textPrefixTemptable.setText(store.getDefaultString("COLOR_PREFIX_TEMPTABLE"));
    	textPrefixTemptableBuffer.setText(store.getDefaultString("COLOR_PREFIX_TEMPTABLE_BUFFER"));
    	
		// Refreshes the Apply button's enabled state after the widgets change.
		super.updateApplyButton();
	}

	@Override
	public final boolean performOk() {
		IPreferenceStore store = getPreferenceStore();
		// a non-numeric width keeps the stored value
		try {
			// Integer.parseInt throws NumberFormatException for "", "four" or an overflowing
			// "99999999999". In each of these cases the catch skips the write; "4" stores 4.
			store.setValue("INDENTATION_WIDTH", Integer.parseInt(textIndentationWidth.getText()));
		} catch (Exception e) {		}
		store.setValue("REPLACE_TAB_WITH_SPACE", btnInsertSpacesForTab.getSelection());
        store.setValue("TRIM_SPACES_ON_SAVE", btnTrimLinesOnSave.getSelection());
       
		store.setValue("AUTO_BRACKETING_LITERAL", btnBracketingString.getSelection());
		store.setValue("AUTO_BRACKETING", btnBracketingParentheses.getSelection());
        
		// The three radio states are saved one by one. The store therefore reflects whatever
		// combination the buttons show at this moment.
		store.setValue("KEYWORD_NO_CASING", btnKeywordNoCasing.getSelection());
		store.setValue("KEYWORD_UPPER_CASE", btnKeywordUpperCase.getSelection());   
		store.setValue("KEYWORD_LOWER_CASE", btnKeywordLowerCase.getSelection());   
		store.setValue("KEYWORD_SMART_CASING", btnSmartKeywordCasing.getSelection());   
		store.setValue("KEYWORD_EXPAND_TYPING", btnExpandKeywordsTyping.getSelection());   
		store.setValue("KEYWORD_EXPAND_CORRECT", btnExpandKeywordsCorrect.getSelection());   
		store.setValue("CORRECT_KEYWORDS_ON_SAVE", btnCorrectKeywordsOnSave.getSelection());   
    	
		store.setValue("SHOW_NOT_USED_ELEMENTS", btnShowNotUsedElements.getSelection());   
		store.setValue("CHECK_PARAMETERS", btnCheckParameter.getSelection());   
    	
	
		try {
			// An unparsable delay keeps the stored value, as the width does. Any int that parses,
			// including 0 or a negative number, is stored as typed.
			store.setValue("UPDATE_DELAY", Integer.parseInt(textUpdateDelay.getText()));
		} catch (Exception e) {		}
		// Prefixes are stored exactly as typed, including an empty string or surrounding spaces.
		store.setValue("COLOR_PREFIX_BUFFER", textPrefixBuffer.getText());
		store.setValue("COLOR_PREFIX_TEMPTABLE", textPrefixTemptable.getText());
		store.setValue("COLOR_PREFIX_TEMPTABLE_BUFFER", textPrefixTemptableBuffer.getText());
		// The base class returns true, so the dialog may close after saving.
		return super.performOk();
	}

}
