/*
 * Holds five switches for the outline, the quick outline and the project explorer in the plugin
 * preference store, one boolean key each. init reads each key into a field, createContents builds
 * one check box per key in three groups and seeds it from that field, performDefaults sets the
 * boxes to the store defaults, and performOk saves the boxes back. The fields matter only between
 * init and createContents; after that the check boxes hold the state.
 */
package de.melnozo.oedt.ui.preferences;

import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class OedtViewPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {
	/**
	 * Created in createContents and read by performDefaults and performOk, which therefore need
	 * the page contents to exist.
	 */
	private Button btnSort;
	private Button btnLinkWithEditor;
	private Button btnExcludeFields;
	private Button btnExcludeMembers;
	private Button btnConvertFiles;

	/**
	 * Filled by init and copied into the boxes in createContents; they are not read anywhere else.
	 */
	private boolean fSort;
	private boolean fLink;
	private boolean fExcludeFields;
	private boolean fExcludeMembers;
	private boolean fConvertFiles;

	/**
	 * Constructor for OedtViewPreferencePage.
	 */
	public OedtViewPreferencePage() {
		super("Oedt Editor View");
		// Points getPreferenceStore at the plugin store that every other method uses.
		setPreferenceStore(OedtUIPlugin.getDefault().getPreferenceStore());

	}

	/**
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public final void init(final IWorkbench workbench) {
		// Keys with no stored value fall back to their registered default, or to false when none
		// is registered.
		IPreferenceStore store = getPreferenceStore();
		fSort = store
				.getBoolean("OUTLINE_SORT");
		fLink = store
				.getBoolean("OUTLINE_LINK_EDITOR");
		fExcludeFields = store
				.getBoolean("QUICK_OUTLINE_EXCLUDE_FIELDS");
		fExcludeMembers = store
				.getBoolean("QUICK_OUTLINE_EXCLUDE_BLOCK_MEMBERS");
		fConvertFiles = store
				.getBoolean("EXPLORER_SHOW_CONVERT_FILES_MENU");		
	}

	/**
	 * Each group sits in a one-column grid, so its check boxes stack vertically; the groups
	 * themselves stack the same way inside the container.
	 */
	public Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));

		Group grpOutline = new Group(container, SWT.NONE);
		grpOutline.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1,
				1));
		grpOutline.setText("Outline");
		grpOutline.setLayout(new GridLayout(1, false));

		btnSort = new Button(grpOutline, SWT.CHECK);
		btnSort.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1,
				1));
		btnSort.setText("Sort alphabetically");
		btnSort.setSelection(fSort);

		btnLinkWithEditor = new Button(grpOutline, SWT.CHECK);
		btnLinkWithEditor.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1));
		btnLinkWithEditor.setText("Link with Editor");
		btnLinkWithEditor.setSelection(fLink);

		Group grpQuickOutline = new Group(container, SWT.NONE);
		grpQuickOutline.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		grpQuickOutline.setText("Quick Outline");
		grpQuickOutline.setLayout(new GridLayout(1, false));

		btnExcludeFields = new Button(grpQuickOutline, SWT.CHECK);
		btnExcludeFields.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1));
		btnExcludeFields.setText("Exclude buffer/temptable fields");
		btnExcludeFields.setSelection(fExcludeFields);

		btnExcludeMembers = new Button(grpQuickOutline, SWT.CHECK);
		btnExcludeMembers.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1));
		// The label is long, and with horizontal grab the box takes the row width the group gives
		// it.
		btnExcludeMembers
				.setText("Exclude variables/parameters/buffers in procedures/functions/methods");
		btnExcludeMembers.setSelection(fExcludeMembers);

		Group grpProjectExplorer = new Group(container, SWT.NONE);
		grpProjectExplorer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		grpProjectExplorer.setText("Project Explorer");
		grpProjectExplorer.setLayout(new GridLayout(1, false));

		btnConvertFiles = new Button(grpProjectExplorer, SWT.CHECK);
		btnConvertFiles.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1));
		btnConvertFiles.setText("Show Convert Files Menu");
		btnConvertFiles.setSelection(fConvertFiles);

		return container;
	}

	/**
	 * Resets the controls to the default values of the preferences.
	 */
	@Override
	protected final void performDefaults() {
		// Only the boxes are reset; the store keeps its values until performOk runs.
		IPreferenceStore store = getPreferenceStore();
		btnSort.setSelection(store
				.getDefaultBoolean("OUTLINE_SORT"));
		btnLinkWithEditor.setSelection(store
				.getDefaultBoolean("OUTLINE_LINK_EDITOR"));
		btnExcludeFields.setSelection(store
				.getDefaultBoolean("QUICK_OUTLINE_EXCLUDE_FIELDS"));
		btnExcludeMembers.setSelection(store
				.getDefaultBoolean("QUICK_OUTLINE_EXCLUDE_BLOCK_MEMBERS"));
		btnConvertFiles.setSelection(store
				.getDefaultBoolean("EXPLORER_SHOW_CONVERT_FILES_MENU"));
		// Refreshes the Apply button's enabled state from the page's validity.
		super.updateApplyButton();
	}

	/*
	 * @see IPreferencePage#performOk()
	 */
	@Override
	public final boolean performOk() {
		// Each key written here is the same key init read, so the values survive to the next time
		// the page opens.
		IPreferenceStore store = getPreferenceStore();
		store.setValue("OUTLINE_SORT",
				btnSort.getSelection());
		store.setValue("OUTLINE_LINK_EDITOR",
				btnLinkWithEditor.getSelection());
		store.setValue("QUICK_OUTLINE_EXCLUDE_FIELDS",
				btnExcludeFields.getSelection());
		store.setValue("QUICK_OUTLINE_EXCLUDE_BLOCK_MEMBERS",
				btnExcludeMembers.getSelection());
		store.setValue("EXPLORER_SHOW_CONVERT_FILES_MENU",
				btnConvertFiles.getSelection());
		// The superclass returns true, which lets the dialog close.
		return super.performOk();
	}

}
