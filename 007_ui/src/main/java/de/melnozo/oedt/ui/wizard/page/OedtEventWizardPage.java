/*
 * Builds the wizard page for a new event: name, access modifier, static flag, insertion position
 * and a parameter table. Listeners created here write each user edit straight into the inherited
 * fWizardData, while the insertion combo and the parameter table are wired up by helpers of the
 * base page. createControl seeds the access modifier and datatype before building the widgets.
 * Every control is placed with fixed pixel bounds rather than a layout manager.
 */
package de.melnozo.oedt.ui.wizard.page;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.member.EOedtAccess;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class OedtEventWizardPage extends AbstractOedtWizardPage {

	/**
	 * Create the wizard.
	 */
	public OedtEventWizardPage() {
		super("wizardPage");
		setTitle("Add Event");
		setDescription("Enter the name of the new event.");
	}

	/**
	 * Create contents of the wizard.
	 * 
	 * @param parent
	 */
	public void createControl(Composite parent) {
		// No layout is set on this composite, so each child below keeps the absolute position and
		// size from its setBounds call; moving a widget means editing those coordinates.
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);

		// Seeded here because the listeners only fire on user action: the Public radio starts
		// selected, so without this the data would hold no access modifier until the user clicked.
		// Events always get VOID as datatype, and no widget on this page changes it.
		fWizardData.setAccessModifier(EOedtAccess.PUBLIC);
		fWizardData.setDatatype(EOedtDatatype.VOID);

		createName(container);
		createModifiers(container);
		createInsertion(container);
		createParameters(container);
	}

	private final void createName(Composite container) {
		CLabel lblName = new CLabel(container, SWT.NONE);
		lblName.setBounds(10, 10, 101, 21);
		lblName.setText("Event name:");

		Text txtName = new Text(container, SWT.BORDER);
		// Every keystroke overwrites the stored name, so clearing the field stores an empty name
		// rather than keeping the previous one.
		txtName.addModifyListener(e -> fWizardData.setName(txtName.getText()));
		txtName.setBounds(117, 10, 447, 21);
	}

	private void createModifiers(Composite container) {
		Group grpModifier = new Group(container, SWT.NONE);
		grpModifier.setText("Modifiers");
		grpModifier.setBounds(10, 37, 554, 46);

		Button btnPublic = new Button(grpModifier, SWT.RADIO);
		btnPublic.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT sends a selection event both to the radio being cleared and to the one being
				// chosen, so this guard lets only the newly selected button write its modifier;
				// each radio listener below repeats the same check.
				if (btnPublic.getSelection()) {
					fWizardData.setAccessModifier(EOedtAccess.PUBLIC);
				}
			}
		});
		// Setting the selection in code fires no listener, which is why the matching PUBLIC value
		// is written in createControl.
		btnPublic.setSelection(true);
		btnPublic.setBounds(10, 21, 60, 16);
		btnPublic.setText("Public");

		Button btnProtected = new Button(grpModifier, SWT.RADIO);
		btnProtected.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (btnProtected.getSelection()) {
					fWizardData.setAccessModifier(EOedtAccess.PROTECTED);
				}
			}
		});
		btnProtected.setBounds(210, 21, 70, 16);
		btnProtected.setText("Protected");

		Button btnPrivate = new Button(grpModifier, SWT.RADIO);
		btnPrivate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (btnPrivate.getSelection()) {
					fWizardData.setAccessModifier(EOedtAccess.PRIVATE);
				}
			}
		});
		btnPrivate.setBounds(398, 21, 60, 16);
		btnPrivate.setText("Private");

		// This is a check box, not a radio, so it toggles independently of the access radios and
		// stores its checked state on every click.
		Button btnStatic = new Button(grpModifier, SWT.CHECK);
		btnStatic.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				fWizardData.setInsertStatic(btnStatic.getSelection());
			}
		});
		btnStatic.setBounds(484, 21, 60, 16);
		btnStatic.setText("Static");

		// From left to right, the x coordinates (10, 76, 210, 286, 398, 484) give the screen order
		// Public, Package-Protected, Protected, Package-Private, Private, Static, which differs
		// from the order the buttons are created in here.
		Button btnPackageProtected = new Button(grpModifier, SWT.RADIO);
		btnPackageProtected.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (btnPackageProtected.getSelection()) {
					fWizardData.setAccessModifier(EOedtAccess.PACKAGE_PROTECTED);
				}
			}
		});
		btnPackageProtected.setText("Package-Protected");
		btnPackageProtected.setBounds(76, 21, 128, 16);

		Button btnPackagePrivate = new Button(grpModifier, SWT.RADIO);
		btnPackagePrivate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (btnPackagePrivate.getSelection()) {
					fWizardData.setAccessModifier(EOedtAccess.PACKAGE_PRIVATE);
				}
			}
		});
		btnPackagePrivate.setText("Package-Private");
		btnPackagePrivate.setBounds(286, 21, 106, 16);
	}

	private void createInsertion(Composite container) {
		CLabel lblInsertionPosition = new CLabel(container, SWT.NONE);
		lblInsertionPosition.setBounds(10, 89, 101, 21);
		lblInsertionPosition.setText("Insertion Position");

		Combo insertionCombo = new Combo(container, SWT.NONE);
		insertionCombo.setBounds(117, 89, 447, 23);

		registerInsertionPositionCombo(insertionCombo);
	}

	private void createParameters(Composite container) {
		Group grpParameters = new Group(container, SWT.NONE);
		grpParameters.setText("Parameters");
		grpParameters.setBounds(10, 125, 554, 140);

		TableViewer tableViewer = new TableViewer(grpParameters, SWT.BORDER | SWT.FULL_SELECTION);
		// With hash lookup, the viewer maps elements to table items through equals and hashCode,
		// so parameter objects given to it must implement both consistently.
		tableViewer.setUseHashlookup(true);
		Table table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setBounds(10, 20, 450, 100);

		Button btnAdd = new Button(grpParameters, SWT.NONE);
		btnAdd.setText("Add");
		btnAdd.setBounds(471, 22, 73, 25);

		TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tableColumn = tableViewerColumn.getColumn();
		tableColumn.setWidth(59);
		tableColumn.setText("Order");

		TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tableColumn_1 = tableViewerColumn_1.getColumn();
		tableColumn_1.setWidth(100);
		tableColumn_1.setText("Type");

		TableViewerColumn tableViewerColumn_2 = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tableColumn_2 = tableViewerColumn_2.getColumn();
		tableColumn_2.setWidth(150);
		tableColumn_2.setText("Name");

		TableViewerColumn tableViewerColumn_3 = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tableColumn_3 = tableViewerColumn_3.getColumn();
		tableColumn_3.setWidth(150);
		tableColumn_3.setText("Datatype");

		registerParameterDialog(btnAdd, tableViewer);
	}
}
