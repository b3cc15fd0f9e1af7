/*
 * Builds the wizard page for an internal function: name, private flag, return type with an
 * optional extent, catch and finally options, insertion position and parameters. Listeners created
 * here push each user edit into the inherited fWizardData. createControl first seeds PUBLIC access
 * and CHARACTER datatype, so the data matches the widgets' initial state. Controls are placed by
 * GridLayout rather than fixed bounds, so the order the create methods run in and the cells each
 * widget spans decide where everything lands.
 */
package de.melnozo.oedt.ui.wizard.page;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.member.EOedtAccess;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class OedtFunctionWizardPage extends AbstractOedtWizardPage {

	/**
	 * Kept as a field so the create methods can install the grid and add filler labels directly on
	 * the page's root composite.
	 */
	private Composite fContainer;

	/**
	 * Create the wizard.
	 */
	public OedtFunctionWizardPage() {
		super("wizardPage");
		setTitle("Add internal Function");
		setDescription("Enter the name of the new function.");
	}

	/**
	 * Create contents of the wizard.
	 * 
	 * @param parent
	 */
	public void createControl(Composite parent) {
		fContainer = new Composite(parent, SWT.NULL);

		setControl(fContainer);

		fWizardData.setAccessModifier(EOedtAccess.PUBLIC);
		fWizardData.setDatatype(EOedtDatatype.CHARACTER);

		createName(fContainer);
		createModifiers(fContainer);
		createReturnType(fContainer);
		createErrorHandling(fContainer);
		createInsertion(fContainer);
		createParameters(fContainer);
	}

	private final void createName(Composite container) {
		// With three columns, the first row holds the label, the stretching name field and, added
		// next by createModifiers, the Private check box in the third cell.
		fContainer.setLayout(new GridLayout(3, false));

		CLabel lblName = new CLabel(container, SWT.NONE);
		lblName.setText("Function name:");

		Text txtName = new Text(container, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		txtName.addModifyListener(e -> fWizardData.setName(txtName.getText()));
	}

	private final void createModifiers(Composite container) {
		Button btnPrivate = new Button(container, SWT.CHECK);
		btnPrivate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Unchecking falls back to PUBLIC, the value createControl seeds, so this box only
				// switches between those two modifiers.
				if (btnPrivate.getSelection()) {
					fWizardData.setAccessModifier(EOedtAccess.PRIVATE);
				} else {
					fWizardData.setAccessModifier(EOedtAccess.PUBLIC);
				}
			}
		});
		btnPrivate.setText("Private");
	}

	private final void createReturnType(Composite container) {
		Group grpReturnType = new Group(container, SWT.NONE);
		grpReturnType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		grpReturnType.setText("Return type");
		// The four columns give two rows: the label, the combo spanning two cells and Browse; then
		// an empty label, the Extent box, the extent field and another empty label.
		grpReturnType.setLayout(new GridLayout(4, false));

		CLabel lblReturnType = new CLabel(grpReturnType, SWT.NONE);
		lblReturnType.setText("Return type:");

		CCombo returnCombo = new CCombo(grpReturnType, SWT.BORDER);
		returnCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Button btnBrowse = new Button(grpReturnType, SWT.NONE);
		btnBrowse.setText("Browse");

		registerDatatypesCombo(returnCombo, btnBrowse, EOedtDatatype.getFunctionReturnTypes());

		new Label(grpReturnType, SWT.NONE);

		Button btnExtent = new Button(grpReturnType, SWT.CHECK);
		btnExtent.setText("Extent");

		Text txtExtent = new Text(grpReturnType, SWT.BORDER);
		txtExtent.addModifyListener(e -> {
			String text = txtExtent.getText();
			try {
				// Any text parseInt accepts is stored, including "0" or "-5"; an empty field or a
				// number beyond int range throws and is ignored.
				int a = Integer.parseInt(text);
				fWizardData.setExtent(a);
			} catch (NumberFormatException e1) {
				// non-numeric input keeps the previous extent
			}
		});
		// The field starts disabled to match the unchecked Extent box. The listener below toggles
		// it together with the use-extent flag, and an extent typed earlier stays stored after the
		// box is cleared.
		txtExtent.setEnabled(false);
		new Label(grpReturnType, SWT.NONE);

		btnExtent.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				txtExtent.setEnabled(btnExtent.getSelection());
				fWizardData.setUseExtent(btnExtent.getSelection());
			}
		});
	}

	private final void createErrorHandling(Composite container) {
		Group grpErrorHandling = new Group(container, SWT.NONE);
		grpErrorHandling.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		grpErrorHandling.setText("Error-handling options");
		grpErrorHandling.setLayout(new GridLayout(2, false));

		// The catch and finally boxes set separate flags, so both, either or neither may be on.
		Button btnCatch = new Button(grpErrorHandling, SWT.CHECK);
		btnCatch.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				fWizardData.setInsertCatch(btnCatch.getSelection());
			}
		});
		btnCatch.setText("Insert catch block");

		Button btnFinally = new Button(grpErrorHandling, SWT.CHECK);
		btnFinally.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				fWizardData.setInsertFinally(btnFinally.getSelection());
			}
		});
		btnFinally.setText("Insert finally block");
	}

	private final void createInsertion(Composite container) {
		CLabel lblInsertionPosition = new CLabel(container, SWT.NONE);
		lblInsertionPosition.setText("Insertion Position");

		Combo insertionCombo = new Combo(container, SWT.NONE);
		insertionCombo.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 2));

		registerInsertionPositionCombo(insertionCombo);

		// The combo spans two rows in the middle column, so these three empty labels fill the cell
		// to its right and the two cells beside its second row, and the parameters group then
		// starts on a fresh row.
		new Label(fContainer, SWT.NONE);
		new Label(fContainer, SWT.NONE);
		new Label(fContainer, SWT.NONE);
	}

	private final void createParameters(Composite container) {
		Group grpParameters = new Group(container, SWT.NONE);
		// The group spans all three columns but does not grab extra width, so it keeps its
		// preferred size when the page widens.
		grpParameters.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));
		grpParameters.setText("Parameters");
		grpParameters.setLayout(new GridLayout(2, false));

		TableViewer tableViewer = new TableViewer(grpParameters, SWT.BORDER | SWT.FULL_SELECTION);
		tableViewer.setUseHashlookup(true);
		Table table = tableViewer.getTable();
		GridData gd_table = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		// The height hint fixes the table's preferred height at 100 pixels, so it does not grow as
		// parameters are added.
		gd_table.heightHint = 100;
		table.setLayoutData(gd_table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		Button btnAdd = new Button(grpParameters, SWT.NONE);
		btnAdd.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		btnAdd.setText("Add");

		TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tableColumn = tableViewerColumn.getColumn();
		tableColumn.setWidth(100);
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
