/*
 * Lets the user edit the boolean preferences that govern using statements, kept in the plugin's
 * preference store under string keys such as USING_SOURCE_CLASS. init copies each stored value
 * into a matching boolean field, createContents builds one check box per key and seeds it from
 * those fields, performDefaults resets the boxes to the store defaults, and performOk writes every
 * box back to the store. The fields only carry values from init to createContents, so init must
 * run first; after that the check boxes alone hold the page's state. In each of the three class
 * groups, the Enable box decides whether its two sibling boxes can be clicked.
 */
package de.melnozo.oedt.ui.preferences;

import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class OedtUsingStatementPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {
	/**
	 * Check boxes, one per preference key, created in createContents; performDefaults and
	 * performOk dereference them, so both need createContents to have run.
	 */
	private Button btnEnableSourceUsing;
	private Button btnEnableProcLibUsing;
	private Button btnEnableAssemblyUsing;
	private Button btnAddFromSource;
	private Button btnAddFromProclib;
	private Button btnAddFromAssembly;
	private Button btnWildCardSource;
	private Button btnWildCardProclib;
	private Button btnWildCardAssembly;
	private Button btnOnSave;
	private Button btnSortUsing;
	private Button btnRemoveUnusedUsing;
	private Button btnAddMissingUsing;
	private Button btnAlignFromPhrase;

	/**
	 * Stored values read in init and used only to seed the check boxes in createContents;
	 * performOk reads the boxes, not these fields, so changing a field after createContents has no
	 * effect.
	 */
	private boolean fUsingSource;
	private boolean fUsingProcLib;
	private boolean fUsingAssembly;
	private boolean fAddSource;
	private boolean fAddProclib;
	private boolean fAddAssembly;
	private boolean fSourceWildcard;
	private boolean fProclibWildcard;
	private boolean fAssemblyWildcard;
	private boolean fOnSave;
	private boolean fSortOnSave;
	private boolean fRemoveOnSave;
	private boolean fAddMissingOnSave;
	private boolean fAlignFromPhrase;
	/**
	 * The Editor group's only box, tied to fCollapseUsing and the COLLAPSE_USING key in the same
	 * way as the boxes above.
	 */
	private Button btnCollapseUsing;

	private boolean fCollapseUsing;

	/**
	 * Constructor for OedtUsingStatementPreferencePage.
	 */
	public OedtUsingStatementPreferencePage() {
		// The string passed to the superclass is the page title.
		super("Oedt Using Statement");
		// getPreferenceStore then returns this plugin store in init, performDefaults and
		// performOk, so all three read and write the same keys.
		setPreferenceStore(OedtUIPlugin.getDefault().getPreferenceStore());

	}

	/**
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public final void init(final IWorkbench workbench) {
		// getBoolean returns the stored value, or the registered default when nothing is stored,
		// and false when neither exists.
		IPreferenceStore store = getPreferenceStore();
		fUsingSource = store.getBoolean("USING_SOURCE_CLASS");
		fUsingProcLib = store
				.getBoolean("USING_PROCLIB_CLASS");
		fUsingAssembly = store
				.getBoolean("USING_ASSEMBLY_CLASS");

		fAddSource = store.getBoolean("USING_SOURCE_ADD");
		fAddProclib = store.getBoolean("USING_PROCLIB_ADD");
		fAddAssembly = store
				.getBoolean("USING_ASSEMBLY_ADD");

		fSourceWildcard = store
				.getBoolean("USING_SOURCE_WILDCARD");
		fProclibWildcard = store
				.getBoolean("USING_PROCLIB_WILDCARD");
		fAssemblyWildcard = store
				.getBoolean("USING_ASSEMBLY_WILDCARD");

		fOnSave = store.getBoolean("USING_ON_SAVE");
		fSortOnSave = store.getBoolean("USING_SORT_ON_SAVE");
		fRemoveOnSave = store
				.getBoolean("USING_REMOVE_UNUSED_ON_SAVE");
		fAddMissingOnSave = store
				.getBoolean("USING_ADD_MISSING_ON_SAVE");

		fAlignFromPhrase = store
				.getBoolean("USING_ALIGN_FROM_PHRASE");
		
		fCollapseUsing = store
				.getBoolean("COLLAPSE_USING");
	}

	/**
	 * Builds five groups stacked in a one-column grid. Each Enable listener is attached before the
	 * dependent boxes' enabled state is set by hand, because calling setSelection from code raises
	 * no selection event.
	 */
	public Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));

		Group grpUsings = new Group(container, SWT.NONE);
		// FILL with horizontal grab stretches the group across the page width; TOP keeps it at its
		// natural height.
		grpUsings.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1,
				1));
		grpUsings.setText("Source classes");
		grpUsings.setLayout(new GridLayout(1, false));

		// Its checked state is set only after its listener is added further down.
		btnEnableSourceUsing = new Button(grpUsings, SWT.CHECK);
		btnEnableSourceUsing.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1));
		btnEnableSourceUsing.setText("Enable");

		btnAddFromSource = new Button(grpUsings, SWT.CHECK);
		btnAddFromSource.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1));
		btnAddFromSource.setText("add \"FROM PROPATH\"");
		btnAddFromSource.setSelection(fAddSource);

		btnWildCardSource = new Button(grpUsings, SWT.CHECK);
		btnWildCardSource.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1));
		btnWildCardSource.setSelection(fSourceWildcard);
		btnWildCardSource.setText("use Wildcard (.*)");

		Group grpAddfromPhrase = new Group(container, SWT.NONE);
		grpAddfromPhrase.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true,
				false, 1, 1));
		grpAddfromPhrase.setText("Procedure library classes");
		grpAddfromPhrase.setLayout(new GridLayout(1, false));

		btnEnableProcLibUsing = new Button(grpAddfromPhrase, SWT.CHECK);
		btnEnableProcLibUsing.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1));
		btnEnableProcLibUsing.setText("Enable");

		btnAddFromProclib = new Button(grpAddfromPhrase, SWT.CHECK);
		btnAddFromProclib.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1));
		btnAddFromProclib.setSelection(fAddProclib);
		btnAddFromProclib.setText("add \"FROM PROPATH\"");

		btnWildCardProclib = new Button(grpAddfromPhrase, SWT.CHECK);
		btnWildCardProclib.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1));
		btnWildCardProclib.setText("use Wildcard (.*)");
		btnWildCardProclib.setSelection(fProclibWildcard);

		Group grpWildCard = new Group(container, SWT.NONE);
		grpWildCard.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false,
				1, 1));
		grpWildCard.setText("Assembly classes");
		grpWildCard.setLayout(new GridLayout(1, false));

		btnEnableAssemblyUsing = new Button(grpWildCard, SWT.CHECK);
		btnEnableAssemblyUsing.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1));
		btnEnableAssemblyUsing.setText("Enable");
		// Unlike the other two Enable boxes, this one is seeded before its listener exists; its
		// dependents' enabled state is still synced once the listener is added below.
		btnEnableAssemblyUsing.setSelection(fUsingAssembly);

		btnAddFromAssembly = new Button(grpWildCard, SWT.CHECK);
		btnAddFromAssembly.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1));
		btnAddFromAssembly.setText("add \"FROM ASSEMBLY\"");

		btnWildCardAssembly = new Button(grpWildCard, SWT.CHECK);
		btnWildCardAssembly.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 2, 1));
		btnWildCardAssembly.setText("use Wildcard (.*)");
		btnWildCardAssembly.setSelection(fAssemblyWildcard);

		Group grpOnSave = new Group(container, SWT.NONE);
		grpOnSave.setLayout(new GridLayout(1, false));
		grpOnSave.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1,
				1));
		grpOnSave.setText("Correct Using Statements");

		btnOnSave = new Button(grpOnSave, SWT.CHECK);
		btnOnSave.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false,
				1, 1));
		btnOnSave.setText("Execute on save");
		btnOnSave.setSelection(fOnSave);

		btnSortUsing = new Button(grpOnSave, SWT.CHECK);
		btnSortUsing.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1));
		btnSortUsing.setText("Sort using statements");
		btnSortUsing.setSelection(fSortOnSave);

		btnRemoveUnusedUsing = new Button(grpOnSave, SWT.CHECK);
		btnRemoveUnusedUsing.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1));
		btnRemoveUnusedUsing.setText("Remove unused using statements");
		btnRemoveUnusedUsing.setSelection(fRemoveOnSave);

		btnAddMissingUsing = new Button(grpOnSave, SWT.CHECK);
		btnAddMissingUsing.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1));
		btnAddMissingUsing.setText("Add missing using statements");
		btnAddMissingUsing.setSelection(fAddMissingOnSave);

		btnAlignFromPhrase = new Button(grpOnSave, SWT.CHECK);
		btnAlignFromPhrase.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1));
		btnAlignFromPhrase.setText("Align FROM Phrase");
		btnAlignFromPhrase.setSelection(fAlignFromPhrase);

		// Greys out the FROM PROPATH and wildcard boxes while Enable is unchecked. A disabled box
		// keeps its checked state, and performOk still saves that state.
		btnEnableSourceUsing.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				btnAddFromSource
						.setEnabled(btnEnableSourceUsing.getSelection());
				btnWildCardSource
						.setEnabled(btnEnableSourceUsing.getSelection());
			}
		});
		// This setSelection fires no listener, so the next two lines apply the enablement by hand;
		// a stored false leaves both source boxes greyed out.
		btnEnableSourceUsing.setSelection(fUsingSource);
		btnAddFromSource.setEnabled(btnEnableSourceUsing.getSelection());
		btnWildCardSource.setEnabled(btnEnableSourceUsing.getSelection());

		btnEnableProcLibUsing.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				btnAddFromProclib.setEnabled(btnEnableProcLibUsing
						.getSelection());
				btnWildCardProclib.setEnabled(btnEnableProcLibUsing
						.getSelection());
			}
		});
		// Same seeding and manual sync as for the source group.
		btnEnableProcLibUsing.setSelection(fUsingProcLib);
		btnAddFromProclib.setEnabled(btnEnableProcLibUsing.getSelection());
		btnWildCardProclib.setEnabled(btnEnableProcLibUsing.getSelection());

		btnEnableAssemblyUsing.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				btnAddFromAssembly.setEnabled(btnEnableAssemblyUsing
						.getSelection());
				btnWildCardAssembly.setEnabled(btnEnableAssemblyUsing
						.getSelection());
			}
		});
		// The box takes its checked state from fAddAssembly and its enabled state from the Enable
		// box, which was seeded when it was built.
		btnAddFromAssembly.setSelection(fAddAssembly);
		btnAddFromAssembly.setEnabled(btnEnableAssemblyUsing.getSelection());
		btnWildCardAssembly.setEnabled(btnEnableAssemblyUsing.getSelection());

		Group grpEditor = new Group(container, SWT.NONE);
		grpEditor.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1,
				1));
		grpEditor.setText("Editor");
		grpEditor.setLayout(new GridLayout(1, false));

		// Like the on-save boxes, this one has no Enable box, so it is always clickable.
		btnCollapseUsing = new Button(grpEditor, SWT.CHECK);
		btnCollapseUsing.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1));
		btnCollapseUsing.setText("Collapse Using Statements by default");
		btnCollapseUsing.setSelection(fCollapseUsing);

		// The returned composite becomes the page's control; the buttons stay reachable through
		// the fields for the later calls.
		return container;
	}

	/**
	 * Resets the controls to the default values of the preferences.
	 */
	@Override
	protected final void performDefaults() {
		// Only the check boxes change here; nothing is written to the store until performOk, so
		// leaving the dialog without OK or Apply keeps the stored values.
		IPreferenceStore store = getPreferenceStore();
		btnEnableSourceUsing.setSelection(store
				.getDefaultBoolean("USING_SOURCE_CLASS"));
		btnEnableAssemblyUsing.setSelection(store
				.getDefaultBoolean("USING_ASSEMBLY_CLASS"));
		btnEnableProcLibUsing.setSelection(store
				.getDefaultBoolean("USING_PROCLIB_CLASS"));

		btnAddFromSource.setSelection(store
				.getDefaultBoolean("USING_SOURCE_ADD"));
		btnAddFromProclib.setSelection(store
				.getDefaultBoolean("USING_PROCLIB_ADD"));
		btnAddFromAssembly.setSelection(store
				.getDefaultBoolean("USING_ASSEMBLY_ADD"));

		btnWildCardSource
				.setSelection(store
						.getDefaultBoolean("USING_SOURCE_WILDCARD"));
		btnWildCardProclib.setSelection(store
				.getDefaultBoolean("USING_PROCLIB_WILDCARD"));
		btnWildCardAssembly.setSelection(store
				.getDefaultBoolean("USING_ASSEMBLY_WILDCARD"));

		btnOnSave.setSelection(store
				.getDefaultBoolean("USING_ON_SAVE"));

		btnSortUsing.setSelection(store
				.getDefaultBoolean("USING_SORT_ON_SAVE"));
		btnRemoveUnusedUsing
				.setSelection(store
						.getDefaultBoolean("USING_REMOVE_UNUSED_ON_SAVE"));
		btnAddMissingUsing
				.setSelection(store
						.getDefaultBoolean("USING_ADD_MISSING_ON_SAVE"));
		btnAlignFromPhrase
				.setSelection(store
						.getDefaultBoolean("USING_ALIGN_FROM_PHRASE"));
		btnCollapseUsing
		.setSelection(store
				.getDefaultBoolean("COLLAPSE_USING"));

		// Refreshes the Apply button's enabled state from the page's validity.
		super.updateApplyButton();
	}

	/*
	 * @see IPreferencePage#performOk()
	 */
	@Override
	public final boolean performOk() {
		// Writes every box under the same key init read it from, including boxes that are
		// currently greyed out.
		IPreferenceStore store = getPreferenceStore();
		store.setValue("USING_SOURCE_CLASS",
				btnEnableSourceUsing.getSelection());
		store.setValue("USING_PROCLIB_CLASS",
				btnEnableProcLibUsing.getSelection());
		store.setValue("USING_ASSEMBLY_CLASS",
				btnEnableAssemblyUsing.getSelection());

		store.setValue("USING_SOURCE_ADD",
				btnAddFromSource.getSelection());
		store.setValue("USING_PROCLIB_ADD",
				btnAddFromProclib.getSelection());
		store.setValue("USING_ASSEMBLY_ADD",
				btnAddFromAssembly.getSelection());

		store.setValue("USING_SOURCE_WILDCARD",
				btnWildCardSource.getSelection());
		store.setValue("USING_PROCLIB_WILDCARD",
				btnWildCardProclib.getSelection());
		store.setValue("USING_ASSEMBLY_WILDCARD",
				btnWildCardAssembly.getSelection());

		store.setValue("USING_ON_SAVE",
				btnOnSave.getSelection());

		store.setValue("USING_SORT_ON_SAVE",
				btnSortUsing.getSelection());
		store.setValue("USING_REMOVE_UNUSED_ON_SAVE",
				btnRemoveUnusedUsing.getSelection());
		store.setValue("USING_ADD_MISSING_ON_SAVE",
				btnAddMissingUsing.getSelection());
		store.setValue("USING_ALIGN_FROM_PHRASE",
				btnAlignFromPhrase.getSelection());
		store.setValue("COLLAPSE_USING",
				btnCollapseUsing.getSelection());
		
		// The superclass returns true, which lets the dialog accept the change and close.
		return super.performOk();
	}

}
