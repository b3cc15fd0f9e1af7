/*
 * Shows a preference page of compile switches and file-extension lists, and keeps them in step
 * with two preference stores: the project store set in the constructor and the plugin's own store,
 * which holds only the two editor switches. init copies stored values into the f-prefixed fields,
 * and createContents then seeds each checkbox and text box from those fields, so init must run
 * before createContents. performDefaults refills the widgets from each store's registered defaults
 * without saving anything. performOk reads the widgets, not the fields, and writes every value
 * back under the same keys.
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class OedtCompilePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Each checkbox stands for one boolean key; performDefaults and performOk reach these widgets
	 * directly, so they must exist, meaning createContents has run, before either is called.
	 */
	private Button btnCompileIncludeDependencies;
	private Button btnCompileClassDependencies;
	private Button btnDisableCompile;
	private Button btnBuildAfterSuspend;
	private Button btnSkipDerivedFiles;
	private Button btnEditorCompileOnSave;
	private Button btnEditorAutomaticallyCheckSyntax;
	private Button btnSuspendNativeRefreshHookDuringCompilation;
	/**
	 * Each text box holds the raw string of one extension key; performOk stores whatever was
	 * typed, with no parsing or checks.
	 */
	private Text textSourceFiles;
	private Text textCompilableFiles;
	private Text textRunFiles;
	private Text textAppbuilderFiles;
	private Text textIncludeFiles;
	private Text textStaticFiles;
	private Text textSpeedScriptFiles;

	/**
	 * Snapshot taken in init, read only by createContents to set the first state of its checkbox;
	 * later clicks change the widget, not this field.
	 */
	private boolean fCompileIncludes;

	private boolean fCompileClasses;

	private boolean fDisableCompile;

	private boolean fBuildAfterSuspend;

	private boolean fSkipDerivedFiles;
	
	/**
	 * These two are loaded from the plugin's own store rather than the project store, unlike every
	 * other field here.
	 */
	private boolean fEditorCompileOnSave;
	private boolean fEditorCheckSyntax;

	private boolean fSuspendNativeRefreshHookDuringCompilation;

	/**
	 * Extension strings loaded in init; Text.setText rejects null, so createContents depends on
	 * init having filled these first.
	 */
	private String fSourceFiles;

	private String fCompilableFiles;

	private String fRunFiles;

	private String fAppbuilderFiles;

	private String fIncludeFiles;

	private String fStaticFiles;

	private String fSpeedScriptFiles;

	/**
	 * Create the preference page.
	 */
	public OedtCompilePreferencePage() {
		// Binding the project store here makes getPreferenceStore in init, performDefaults and
		// performOk all refer to it.
		super("Oedt View");
		setPreferenceStore(OedtUIPlugin.getProjectPreferenceStore());
	}

	/**
	 * Create contents of the preference page.
	 * @param parent
	 */
	@Override
	public Control createContents(Composite parent) {
		// A one-column grid stacks the Compile group above the Extensions group.
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		
		Group grpCompile = new Group(container, SWT.NONE);
		grpCompile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		grpCompile.setText("Compile");
		grpCompile.setLayout(new GridLayout(1, false));

		// Widgets appear in the order they are created, so the class checkbox is shown above the
		// include checkbox even though the fields are declared the other way round.
		btnCompileClassDependencies = new Button(grpCompile, SWT.CHECK);
		btnCompileClassDependencies.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false, 1, 1));
		btnCompileClassDependencies.setSelection(fCompileClasses);
		btnCompileClassDependencies.setText("Compile Class Dependencies");

		btnCompileIncludeDependencies = new Button(grpCompile, SWT.CHECK);
		btnCompileIncludeDependencies.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false, 1, 1));
		btnCompileIncludeDependencies.setSelection(fCompileIncludes);
		btnCompileIncludeDependencies.setText("Compile Include Dependencies");
		
		
		// The tooltip says that with this checked the builder only updates the project model and
		// skips compiling.
		btnDisableCompile = new Button(grpCompile, SWT.CHECK);
		btnDisableCompile.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false, 1, 1));
		btnDisableCompile.setSelection(fDisableCompile);
		btnDisableCompile.setText("Disable Compile for Auto-Build");
		btnDisableCompile.setToolTipText("The project builder is only updating the project model and skips the compilation part.");
		
		btnBuildAfterSuspend = new Button(grpCompile, SWT.CHECK);
		btnBuildAfterSuspend.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false, 1, 1));
		btnBuildAfterSuspend.setSelection(fBuildAfterSuspend);
		btnBuildAfterSuspend.setText("Build automatically after toggle Suspend Project Builder");
		
		btnSkipDerivedFiles = new Button(grpCompile, SWT.CHECK);
		btnSkipDerivedFiles.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false, 1, 1));
		btnSkipDerivedFiles.setSelection(fSkipDerivedFiles);
		btnSkipDerivedFiles.setText("Skip derived files");
		
		btnSuspendNativeRefreshHookDuringCompilation = new Button(grpCompile, SWT.CHECK);
		btnSuspendNativeRefreshHookDuringCompilation.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false, 1, 1));
		btnSuspendNativeRefreshHookDuringCompilation.setSelection(fSuspendNativeRefreshHookDuringCompilation);
		btnSuspendNativeRefreshHookDuringCompilation.setText("Suspend native refresh hook during compilation");

		
		// The two editor checkboxes use LEFT/TOP alignment, while the others above fill the row.
		btnEditorCompileOnSave = new Button(grpCompile, SWT.CHECK);
		btnEditorCompileOnSave.setLayoutData(new GridData(SWT.LEFT, SWT.TOP,
				true, false, 1, 1));
		btnEditorCompileOnSave.setText("Editor - Compile on Save if Auto-Build is disabled");
		btnEditorCompileOnSave.setSelection(fEditorCompileOnSave);
		
		btnEditorAutomaticallyCheckSyntax = new Button(grpCompile, SWT.CHECK);
		btnEditorAutomaticallyCheckSyntax.setLayoutData(new GridData(SWT.LEFT, SWT.TOP,
				true, false, 1, 1));
		btnEditorAutomaticallyCheckSyntax.setText("Editor - Automatically check syntax");
		btnEditorAutomaticallyCheckSyntax.setSelection(fEditorCheckSyntax);
		
		
		
		Group grpFileExtensions = new Group(container, SWT.NONE);
		grpFileExtensions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		grpFileExtensions.setText("Extensions");
		// Two columns pair each label with its text box: every label and text created after it
		// make up one row, so adding a widget without a partner would shift every later row.
		grpFileExtensions.setLayout(new GridLayout(2, false));

		CLabel lblSourceFiles = new CLabel(grpFileExtensions, SWT.NONE);
		lblSourceFiles.setText("Source files");

		textSourceFiles = new Text(grpFileExtensions, SWT.BORDER);
		textSourceFiles.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		// Fails if fSourceFiles is still null, which is the case when init was not called first;
		// the same holds for the six text boxes below.
		textSourceFiles.setText(fSourceFiles);

		CLabel lblCompilableFiles = new CLabel(grpFileExtensions, SWT.NONE);
		lblCompilableFiles.setText("Compilable files");

		textCompilableFiles = new Text(grpFileExtensions, SWT.BORDER);
		textCompilableFiles.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));
		textCompilableFiles.setText(fCompilableFiles);

		CLabel lblRunFiles = new CLabel(grpFileExtensions, SWT.NONE);
		lblRunFiles.setText("Run files");

		textRunFiles = new Text(grpFileExtensions, SWT.BORDER);
		textRunFiles.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		textRunFiles.setText(fRunFiles);

		CLabel lblAppbuilderFiles = new CLabel(grpFileExtensions, SWT.NONE);
		lblAppbuilderFiles.setText("Appbuilder files");

		textAppbuilderFiles = new Text(grpFileExtensions, SWT.BORDER);
		textAppbuilderFiles.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));
		textAppbuilderFiles.setText(fAppbuilderFiles);

		CLabel lblIncludeFiles = new CLabel(grpFileExtensions, SWT.NONE);
		lblIncludeFiles.setText("Include files");

		textIncludeFiles = new Text(grpFileExtensions, SWT.BORDER);
		textIncludeFiles.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		textIncludeFiles.setText(fIncludeFiles);

		CLabel lblStaticFiles = new CLabel(grpFileExtensions, SWT.NONE);
		lblStaticFiles.setText("Static files");

		textStaticFiles = new Text(grpFileExtensions, SWT.BORDER);
		textStaticFiles.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		textStaticFiles.setText(fStaticFiles);

		CLabel lblSpeedScriptFiles = new CLabel(grpFileExtensions, SWT.NONE);
		lblSpeedScriptFiles.setText("SpeedScript files");

		textSpeedScriptFiles = new Text(grpFileExtensions, SWT.BORDER);
		textSpeedScriptFiles.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));
		textSpeedScriptFiles.setText(fSpeedScriptFiles);



		return container;
	}

	/**
	 * Initialize the preference page.
	 */
	public final void init(IWorkbench workbench) {
		// Reads the project store set in the constructor; each key string must match the one used
		// in performDefaults and performOk, or the page would show one value and save under
		// another key.
		IPreferenceStore projectPreferences = getPreferenceStore();

		fCompileIncludes = projectPreferences
				.getBoolean("COMPILE_INCLUDES");

		fCompileClasses = projectPreferences
				.getBoolean("COMPILE_CLASSES");

		fDisableCompile = projectPreferences.getBoolean("DISABLE_COMPILE");

		fBuildAfterSuspend = projectPreferences.getBoolean("BUILD_AFTER_SUSPEND");
		
		fSkipDerivedFiles = projectPreferences.getBoolean("SKIP_DERIVED_FILES");
		
		fSuspendNativeRefreshHookDuringCompilation = projectPreferences.getBoolean("SUSPEND_NATIVE_REFRESH");
		


		// Extension values are taken as stored strings and split nowhere on this page.
		fSourceFiles = projectPreferences.getString(
				"SOURCE_FILE_EXTENSION");

		fCompilableFiles = projectPreferences.getString(
				"COMPILABLE_FILE_EXTENSION");

		fRunFiles = projectPreferences.getString(
				"RUN_FILE_EXTENSIONS");

		fAppbuilderFiles = projectPreferences.getString(
				"APPBUILDER_FILE_EXTENSION");

		fIncludeFiles = projectPreferences.getString(
				"INCLUDE_FILE_EXTENSIONS");

		fStaticFiles = projectPreferences.getString(
				"STATIC_FILE_EXTENSION");

		fSpeedScriptFiles = projectPreferences.getString(
				"SPEEDSCRIPT_FILE_EXTENSION");

		
		//------------------------------------------------------>>
		// Editor
		IPreferenceStore editorPreferenceStore = OedtUIPlugin.getDefault().getPreferenceStore();
		
		// Editor switches come from the plugin's own store, the same store that performDefaults
		// and performOk use for these two keys.
		fEditorCompileOnSave = editorPreferenceStore.getBoolean("COMPILE_ON_SAVE");
		fEditorCheckSyntax = editorPreferenceStore.getBoolean("AUTO_CHECK_SYNTAX");
	}

	/**
	 * set all settings to default
	 */
	@Override
	protected final void performDefaults() {
		// Only widget states change here; nothing reaches either store until performOk, so Cancel
		// after Restore Defaults keeps the saved values.
		IPreferenceStore prefStore = getPreferenceStore();

		// getDefaultBoolean returns the default registered for the key, or false when none is
		// registered, which is the IPreferenceStore rule.
		btnCompileIncludeDependencies.setSelection(prefStore
				.getDefaultBoolean("COMPILE_INCLUDES"));
		btnCompileClassDependencies.setSelection(prefStore
				.getDefaultBoolean("COMPILE_CLASSES"));

		btnDisableCompile.setSelection(prefStore
				.getDefaultBoolean("DISABLE_COMPILE"));

		btnBuildAfterSuspend.setSelection(prefStore
				.getDefaultBoolean("BUILD_AFTER_SUSPEND"));
		
		btnSkipDerivedFiles.setSelection(prefStore
				.getDefaultBoolean("SKIP_DERIVED_FILES"));		

		btnSuspendNativeRefreshHookDuringCompilation.setSelection(prefStore
				.getDefaultBoolean("SUSPEND_NATIVE_REFRESH"));	
		
		
		
		// getDefaultString likewise returns the registered default, or an empty string when none
		// is registered.
		textSourceFiles.setText(prefStore
				.getDefaultString("SOURCE_FILE_EXTENSION"));

		textCompilableFiles.setText(prefStore
				.getDefaultString("COMPILABLE_FILE_EXTENSION"));

		textRunFiles
				.setText(prefStore
						.getDefaultString("RUN_FILE_EXTENSIONS"));

		textAppbuilderFiles.setText(prefStore
				.getDefaultString("APPBUILDER_FILE_EXTENSION"));

		textIncludeFiles
				.setText(prefStore
						.getDefaultString("INCLUDE_FILE_EXTENSIONS"));

		textStaticFiles.setText(prefStore
				.getDefaultString("STATIC_FILE_EXTENSION"));

		textSpeedScriptFiles.setText(prefStore
				.getDefaultString("SPEEDSCRIPT_FILE_EXTENSION"));
		
		//------------------------------------------------->>
		// Editor-Settings
		IPreferenceStore editorPreferences = OedtUIPlugin.getDefault().getPreferenceStore();
		
		// Defaults for the editor switches come from the plugin's store, matching where init read
		// them.
		btnEditorCompileOnSave.setSelection(editorPreferences.getDefaultBoolean("COMPILE_ON_SAVE"));
		btnEditorAutomaticallyCheckSyntax.setSelection(editorPreferences.getDefaultBoolean("AUTO_CHECK_SYNTAX"));
		
		// end defaults
		super.updateApplyButton();
	}

	/**
	 * apply changes
	 */
	@Override
	public final boolean performOk() {
		// Writes to the project store; the editor keys are written separately below to the
		// plugin's store.
		IPreferenceStore prefStore = getPreferenceStore();

		// Values come from the widgets' current state, so both edits and a prior Restore Defaults
		// are saved.
		prefStore.setValue("COMPILE_INCLUDES",
				btnCompileIncludeDependencies.getSelection());

		prefStore.setValue("COMPILE_CLASSES",
				btnCompileClassDependencies.getSelection());

		prefStore.setValue("DISABLE_COMPILE",
				btnDisableCompile.getSelection());

		prefStore.setValue("BUILD_AFTER_SUSPEND",
				btnBuildAfterSuspend.getSelection());

		prefStore.setValue("SKIP_DERIVED_FILES",
				btnSkipDerivedFiles.getSelection());
		
		prefStore.setValue("SUSPEND_NATIVE_REFRESH",
				btnSuspendNativeRefreshHookDuringCompilation.getSelection());
		
		// Text is saved exactly as typed, spaces included; any parsing of the extension list
		// happens wherever these keys are read.
		prefStore.setValue("SOURCE_FILE_EXTENSION",
				textSourceFiles.getText());

		prefStore.setValue("COMPILABLE_FILE_EXTENSION",
				textCompilableFiles.getText());

		prefStore.setValue("RUN_FILE_EXTENSIONS",
				textRunFiles.getText());

		prefStore.setValue("APPBUILDER_FILE_EXTENSION",
				textAppbuilderFiles.getText());

		prefStore.setValue("INCLUDE_FILE_EXTENSIONS",
				textIncludeFiles.getText());

		prefStore.setValue("STATIC_FILE_EXTENSION",
				textStaticFiles.getText());

		prefStore.setValue("SPEEDSCRIPT_FILE_EXTENSION",
				textSpeedScriptFiles.getText());
		
		
		//------------------------------------------------->>
		// Editor-Preferences
		IPreferenceStore editorPrefStore = OedtUIPlugin.getDefault().getPreferenceStore();
		
		// Mirrors init: both editor keys go to the plugin's store, not the project store.
		editorPrefStore.setValue("COMPILE_ON_SAVE", btnEditorCompileOnSave.getSelection());
		editorPrefStore.setValue("AUTO_CHECK_SYNTAX", btnEditorAutomaticallyCheckSyntax.getSelection());


		// PreferencePage.performOk returns true, which lets the dialog close after the values
		// above are stored.
		return super.performOk();
	}

}
