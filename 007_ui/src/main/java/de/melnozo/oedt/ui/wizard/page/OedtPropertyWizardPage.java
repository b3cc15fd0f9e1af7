/*
 * Builds the SWT controls of a wizard page for adding a property, and copies every user edit
 * straight into the inherited fWizardData object. createControl first writes default values into
 * that object, then builds the page sections in a fixed order: name, modifiers, datatype, getter,
 * setter, insertion position. Each widget's listener writes one field when it fires, so the data
 * object always holds the latest choices without a separate collection step. The datatype combo
 * and the insertion combo are filled and wired by the inherited register helpers.
 */
package de.melnozo.oedt.ui.wizard.page;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.member.EOedtAccess;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * New Property wizard page
 *
 */
public class OedtPropertyWizardPage extends AbstractOedtWizardPage {
	
	private Composite fContainer;
	
	/**
	 * Held as a field rather than a local because the Extent check box listener refers to it, and
	 * that listener is created before this text box exists.
	 */
	private Text extentText;
	
	/**
	 * A field for the same reason as extentText: the Initial value check box listener, created
	 * first, enables and disables it.
	 */
	private Text initial;

	/**
	 * Create the wizard page.
	 */
	public OedtPropertyWizardPage() {
		super("wizardPage");
		setTitle("Add Property");
		setDescription("Enter the name of the new property.");
	}

	/**
	 * Create contents of the wizard page.
	 */
	public void createControl(Composite parent) {
		// The container becomes the page control; its grid layout is set later, in createName.
		fContainer = new Composite(parent, SWT.NULL);

		setControl(fContainer);
		
		// These defaults match the widgets' initial states (Public radios selected; Readable,
		// Writable and NO-UNDO checked), so the data is correct even if the user never touches
		// those controls.
		fWizardData.setAccessModifier(EOedtAccess.PUBLIC);
		fWizardData.setDatatype(EOedtDatatype.CHARACTER);
		fWizardData.setGetModifier(EOedtAccess.PUBLIC);
		fWizardData.setSetModifier(EOedtAccess.PUBLIC);
		fWizardData.setIsReadable(true);
		fWizardData.setIsWritable(true);
		fWizardData.setInsertNoUndo(true);
		
		// Order matters: createName sets the two-column layout that every later section relies on,
		// and the calls also fix the top-to-bottom order of the sections.
		createName(fContainer);
		createModifiers(fContainer);
		createDatatype(fContainer);
		createGet(fContainer);
		createSet(fContainer);
		createInsertion(fContainer);
	}
	
	private final void createName(Composite container) {
		// Sets the layout on fContainer, not on the container argument; both are the same
		// composite here. Label plus text fill the two columns of one row.
		fContainer.setLayout(new GridLayout(2, false));
		CLabel lblName = new CLabel(container, SWT.NONE);
		lblName.setText("Property name:");
		
		Text txtName = new Text(container, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Runs on every keystroke, so the stored name always equals the current text, including
		// partial input.
		txtName.addModifyListener(e -> fWizardData.setName(txtName.getText()));
	}
	
	/**
	 * Builds the access radios, which write setAccessModifier, plus the Static and Abstract check
	 * boxes.
	 */
	private final void createModifiers(Composite container) {
		Group grpModifier = new Group(container, SWT.NONE);
		grpModifier.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		grpModifier.setText("Modifiers");
		grpModifier.setLayout(new GridLayout(5, false));
		
		Button btnPublic = new Button(grpModifier, SWT.RADIO);
		btnPublic.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// SWT sends widgetSelected both to the radio being deselected and to the one being
				// selected; this check lets only the newly selected button write its value.
				if(btnPublic.getSelection())
					fWizardData.setAccessModifier(EOedtAccess.PUBLIC);
			}
		});
		// Only the visual state; the matching PUBLIC value was already stored in createControl.
		btnPublic.setSelection(true);
		btnPublic.setText("Public");
		
		Button btnPackageProtected = new Button(grpModifier, SWT.RADIO);
		btnPackageProtected.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(btnPackageProtected.getSelection())
					fWizardData.setAccessModifier(EOedtAccess.PACKAGE_PROTECTED);
			}
		});
		btnPackageProtected.setText("Package-Protected");
		
		Button btnProtected = new Button(grpModifier, SWT.RADIO);
		btnProtected.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(btnProtected.getSelection())
					fWizardData.setAccessModifier(EOedtAccess.PROTECTED);
			}
		});
		btnProtected.setText("Protected");
		
		Button btnPackagePrivate = new Button(grpModifier, SWT.RADIO);
		btnPackagePrivate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(btnPackagePrivate.getSelection())
					fWizardData.setAccessModifier(EOedtAccess.PACKAGE_PRIVATE);
			}
		});
		btnPackagePrivate.setText("Package-Private");
		
		Button btnPrivate = new Button(grpModifier, SWT.RADIO);
		btnPrivate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(btnPrivate.getSelection())
					fWizardData.setAccessModifier(EOedtAccess.PRIVATE);
			}
		});
		btnPrivate.setText("Private");
		
		// The check box state is copied on each toggle; no default is written in createControl, so
		// the stored value stays as the data object holds it until the first toggle.
		Button btnStatic = new Button(grpModifier, SWT.CHECK);
		btnStatic.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fWizardData.setInsertStatic(btnStatic.getSelection());
			}
		});
		btnStatic.setText("Static");
		
		Button btnAbstract = new Button(grpModifier, SWT.CHECK);
		btnAbstract.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fWizardData.setInsertAbstract(btnAbstract.getSelection());
			}
		});
		// Disabled from the start and never enabled on this page, so its listener cannot fire
		// through user input.
		btnAbstract.setEnabled(false);
		btnAbstract.setText("Abstract");
		
		// The group has 5 columns and holds 7 buttons: 5 radios on row one and 2 check boxes on
		// row two. These 3 empty labels fill the remaining 3 cells of row two.
		new Label(grpModifier, SWT.NONE);
		new Label(grpModifier, SWT.NONE);
		new Label(grpModifier, SWT.NONE);
	}
	
	private final void createDatatype(Composite container) {
		Group grpDatatype = new Group(container, SWT.NONE);
		grpDatatype.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		grpDatatype.setText("Datatype");
		// 7 columns: row one is label (1) + combo spanning 5 + Browse (1) = 7. Row two is spacer
		// (1), Extent check + text (2), Initial value check + text (2), NO-UNDO spanning 2 = 7.
		grpDatatype.setLayout(new GridLayout(7, false));
		
		CLabel lblDatatype = new CLabel(grpDatatype, SWT.NONE);
		lblDatatype.setText("Datatype:");
		
		CCombo datatypeCombo = new CCombo(grpDatatype, SWT.BORDER);
		datatypeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1));
		
		Button btnBrowse = new Button(grpDatatype, SWT.NONE);
		btnBrowse.setText("Browse");
		// The combo's items, its listener and the Browse button action are handled by the
		// inherited helper, using the parameter datatype list.
		registerDatatypesCombo(datatypeCombo, btnBrowse, EOedtDatatype.getParameterDatatypes());
		
		// Empty cell that shifts row two one column right, so it starts under the combo.
		new Label(grpDatatype, SWT.NONE);
		
		Button btnExtent = new Button(grpDatatype, SWT.CHECK);
		btnExtent.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Enabling the text box and storing the use flag together keeps the flag in step
				// with whether the extent can be edited.
				extentText.setEnabled(btnExtent.getSelection());
				fWizardData.setUseExtent(btnExtent.getSelection());
			}
		});
		btnExtent.setText("Extent");
		
		extentText = new Text(grpDatatype, SWT.BORDER);
		extentText.setEnabled(false);
		extentText.addModifyListener(e -> {
			String text = extentText.getText();
			try {
				// Input that does not parse as an int, such as "12a", a cleared field, or
				// "99999999999" (beyond int range), throws and is ignored, so the last valid
				// extent stays stored. Signed text such as "-3" parses and is stored as -3.
				int extent = Integer.parseInt(text);
				fWizardData.setExtent(extent);
			}catch(NumberFormatException ex) {}
		});
		
		// Same pattern as Extent: the check box enables the initial value text box and stores the
		// use flag.
		Button btnInitialValue = new Button(grpDatatype, SWT.CHECK);
		btnInitialValue.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				initial.setEnabled(btnInitialValue.getSelection());
				fWizardData.setUseInitial(btnInitialValue.getSelection());
			}
		});
		btnInitialValue.setText("Initial value");
		
		initial = new Text(grpDatatype, SWT.BORDER);
		initial.setEnabled(false);
		// The text is stored as typed, with no parsing or checks, on every change.
		initial.addModifyListener(e -> fWizardData.setInitial(initial.getText()));
		
		// Spans the last 2 columns of row two so that the 7-column grid is filled exactly.
		Button btnNoundo = new Button(grpDatatype, SWT.CHECK);
		btnNoundo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		btnNoundo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fWizardData.setInsertNoUndo(btnNoundo.getSelection());
			}
		});
		// Visual default only; setInsertNoUndo(true) was already called in createControl.
		btnNoundo.setSelection(true);
		btnNoundo.setText("NO-UNDO");
	}
	
	/**
	 * Getter section: Readable flag, body generation flag and a nested five-radio access group
	 * that writes setGetModifier.
	 */
	private final void createGet(Composite container) {
		Group grpGet = new Group(container, SWT.NONE);
		grpGet.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		grpGet.setText("Get");
		grpGet.setLayout(new GridLayout(2, false));
		
		// Starts checked to match setIsReadable(true) in createControl.
		Button btnReadable = new Button(grpGet, SWT.CHECK);
		btnReadable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fWizardData.setIsReadable(btnReadable.getSelection());
			}
		});
		btnReadable.setSelection(true);
		btnReadable.setText("Readable");
		
		// The generate-body flag gets no default here; it changes only when the user toggles this
		// box.
		Button btnInsertImplementation = new Button(grpGet, SWT.CHECK);
		btnInsertImplementation.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fWizardData.setGenerateGetBody(btnInsertImplementation.getSelection());
			}
		});
		btnInsertImplementation.setText("Insert implementation");
		
		// Spans both columns of the outer two-column grid so that the five radios sit on a row
		// below the two check boxes.
		Group group = new Group(grpGet, SWT.NONE);
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		group.setText("Modifier");
		group.setLayout(new GridLayout(5, false));
		
		// Same radio pattern as in createModifiers, but these radios write the getter modifier.
		// Their group is separate, so the choice is independent of the property access radios.
		Button btnPublic = new Button(group, SWT.RADIO);
		btnPublic.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(btnPublic.getSelection())
					fWizardData.setGetModifier(EOedtAccess.PUBLIC);
			}
		});
		btnPublic.setText("Public");
		btnPublic.setSelection(true);
		
		Button btnPackageProtected = new Button(group, SWT.RADIO);
		btnPackageProtected.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(btnPackageProtected.getSelection())
					fWizardData.setGetModifier(EOedtAccess.PACKAGE_PROTECTED);
			}
		});
		btnPackageProtected.setText("Package-Protected");
		
		Button btnProtected = new Button(group, SWT.RADIO);
		btnProtected.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(btnProtected.getSelection())
					fWizardData.setGetModifier(EOedtAccess.PROTECTED);
			}
		});
		btnProtected.setText("Protected");
		
		Button btnPackagePrivate = new Button(group, SWT.RADIO);
		btnPackagePrivate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(btnPackagePrivate.getSelection())
					fWizardData.setGetModifier(EOedtAccess.PACKAGE_PRIVATE);
			}
		});
		btnPackagePrivate.setText("Package-Private");
		
		Button btnPrivate = new Button(group, SWT.RADIO);
		btnPrivate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(btnPrivate.getSelection())
					fWizardData.setGetModifier(EOedtAccess.PRIVATE);
			}
		});
		btnPrivate.setText("Private");
	}
	
	/**
	 * Mirrors createGet for the setter: Writable writes setIsWritable, Insert implementation
	 * writes setGenerateSetBody, and the radios write setSetModifier.
	 */
	private final void createSet(Composite container) {
		Group grpSet = new Group(container, SWT.NONE);
		grpSet.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		grpSet.setText("Set");
		grpSet.setLayout(new GridLayout(2, false));
		
		Button btnWritable = new Button(grpSet, SWT.CHECK);
		btnWritable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fWizardData.setIsWritable(btnWritable.getSelection());
			}
		});
		btnWritable.setSelection(true);
		btnWritable.setText("Writable");
		
		Button btnInsertImplementation = new Button(grpSet, SWT.CHECK);
		btnInsertImplementation.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fWizardData.setGenerateSetBody(btnInsertImplementation.getSelection());
			}
		});
		btnInsertImplementation.setText("Insert implementation");
		
		// Its own group, so SWT radio exclusivity keeps the setter choice apart from the getter
		// and property access radios.
		Group grpSetModifier = new Group(grpSet, SWT.NONE);
		grpSetModifier.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		grpSetModifier.setText("Modifier");
		grpSetModifier.setLayout(new GridLayout(5, false));
		
		Button btnPublic = new Button(grpSetModifier, SWT.RADIO);
		btnPublic.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(btnPublic.getSelection())
					fWizardData.setSetModifier(EOedtAccess.PUBLIC);
			}
		});
		btnPublic.setText("Public");
		btnPublic.setSelection(true);
		
		Button btnPackageProtected = new Button(grpSetModifier, SWT.RADIO);
		btnPackageProtected.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(btnPackageProtected.getSelection())
					fWizardData.setSetModifier(EOedtAccess.PACKAGE_PROTECTED);
			}
		});
		btnPackageProtected.setText("Package-Protected");
		
		Button btnProtected = new Button(grpSetModifier, SWT.RADIO);
		btnProtected.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(btnProtected.getSelection())
					fWizardData.setSetModifier(EOedtAccess.PROTECTED);
			}
		});
		btnProtected.setText("Protected");
		
		Button btnPackagePrivate = new Button(grpSetModifier, SWT.RADIO);
		btnPackagePrivate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(btnPackagePrivate.getSelection())
					fWizardData.setSetModifier(EOedtAccess.PACKAGE_PRIVATE);
			}
		});
		btnPackagePrivate.setText("Package-Private");
		
		Button btnPrivate = new Button(grpSetModifier, SWT.RADIO);
		btnPrivate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(btnPrivate.getSelection())
					fWizardData.setSetModifier(EOedtAccess.PRIVATE);
			}
		});
		btnPrivate.setText("Private");
	}
	
	/**
	 * Label and combo take the two columns of the page grid as the final row.
	 */
	private final void createInsertion(Composite container) {
		CLabel lblInsertionPosition = new CLabel(container, SWT.NONE);
		lblInsertionPosition.setText("Insertion position:");
		
		Combo insertionCombo = new Combo(container, SWT.NONE);
		insertionCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// The inherited helper fills the combo and stores the user's choice.
		registerInsertionPositionCombo(insertionCombo);
	}
}
