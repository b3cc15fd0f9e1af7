/*
 * Collects the settings for a new constructor (access modifier, static, catch and finally blocks,
 * insertion position and parameters) and writes each choice into the shared wizard data as soon as
 * its widget changes. createControl sets the default access modifier and the name before building
 * the widgets, so the wizard data is complete even if the user changes nothing. The sections are
 * stacked top to bottom in a two-column grid on a single container, with insertion and parameter
 * handling delegated to the base class helpers.
 */
package de.melnozo.oedt.ui.wizard.page;

import de.melnozo.oedt.core.model.member.EOedtAccess;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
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

public class OedtConstructorWizardPage extends AbstractOedtWizardPage {

    private Composite fContainer;

    public OedtConstructorWizardPage() {
        // Internal page name passed to WizardPage.
        super("wizardPage");
        setTitle("Add Constructor");
        setDescription("Enter Modifiers or Parameters.");
    }

    @Override
    public void createControl(Composite parent) {
        fContainer = new Composite(parent, SWT.NONE);

        // Matches the Public radio button, which starts selected.
        fWizardData.setAccessModifier(EOedtAccess.PUBLIC);
        // The constructor takes the signature of the source file as its name; this needs
        // initialize to have been called with data that holds a source file.
        fWizardData.setName(fWizardData.getSourceFile().getSignature());

        setControl(fContainer);
        // Each helper adds its widgets to the same grid, so this call order fixes the order of the
        // rows.
        createModifiers(fContainer);
        createErrorHandling(fContainer);
        createInsertion(fContainer);
        createParameters(fContainer);
    }

    private final void createModifiers(Composite container) {

        // The two-column grid is set on the page container, which is the same object passed in as
        // container.
        fContainer.setLayout(new GridLayout(2, false));

        Group grpModifiers = new Group(container, SWT.NONE);
        grpModifiers.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        grpModifiers.setText("Modifiers");
        // Six columns let all six radio buttons sit in one row.
        grpModifiers.setLayout(new GridLayout(6, false));

        Button btnPublic = new Button(grpModifiers, SWT.RADIO);
        btnPublic.setSelection(true);
        btnPublic.setText("Public");

        Button btnPackageProtected = new Button(grpModifiers, SWT.RADIO);
        btnPackageProtected.setText("Package-Protected");

        Button btnProtected = new Button(grpModifiers, SWT.RADIO);
        btnProtected.setText("Protected");

        Button btnPackagePrivate = new Button(grpModifiers, SWT.RADIO);
        btnPackagePrivate.setText("Package-Private");

        Button btnPrivate = new Button(grpModifiers, SWT.RADIO);
        btnPrivate.setText("Private");
        btnPrivate.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // SWT sends widgetSelected to both the radio that loses the selection and the one
                // that gains it, so the check makes only the newly selected button set the
                // modifier.
                if(btnPrivate.getSelection()) {
                    fWizardData.setAccessModifier(EOedtAccess.PRIVATE);
                }
            }
        });

        // Static is created as a radio in the same group, so SWT treats it as one more choice
        // among the access buttons.
        Button btnStatic = new Button(grpModifiers, SWT.RADIO);
        btnStatic.setText("Static");
        btnStatic.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Records the current state rather than true, so choosing another radio in the
                // group sets the static flag back to false.
                fWizardData.setInsertStatic(btnStatic.getSelection());
            }
        });

        btnPublic.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                if(btnPublic.getSelection()) {
                    fWizardData.setAccessModifier(EOedtAccess.PUBLIC);
                }
            }
        });

        btnPackageProtected.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                if(btnPackageProtected.getSelection()) {
                    fWizardData.setAccessModifier(EOedtAccess.PACKAGE_PROTECTED);
                }
            }
        });

        btnProtected.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                if(btnProtected.getSelection()) {
                    fWizardData.setAccessModifier(EOedtAccess.PROTECTED);
                }
            }
        });

        btnPackagePrivate.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                if(btnPackagePrivate.getSelection()) {
                    fWizardData.setAccessModifier(EOedtAccess.PACKAGE_PRIVATE);
                }
            }
        });
    }

    private final void createErrorHandling(Composite container) {
        Group group = new Group(container, SWT.NONE);
        group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        group.setText("Error-handling options"); 
        group.setLayout(new GridLayout(2, false));

        // The check boxes start unchecked and nothing is written here, so the catch and finally
        // flags keep whatever defaults the wizard data has until they are toggled.
        Button btnCatch = new Button(group, SWT.CHECK);
        btnCatch.setText("Insert catch block");
        btnCatch.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                fWizardData.setInsertCatch(btnCatch.getSelection());
            }
        });

        Button btnFinally = new Button(group, SWT.CHECK);
        btnFinally.setText("Insert finally block");
        btnFinally.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                fWizardData.setInsertFinally(btnFinally.getSelection());
            }
        });
    }

    private final void createInsertion(Composite container) {

        CLabel lblInsertionPosition = new CLabel(container, SWT.NONE);
        lblInsertionPosition.setText("Insertion Position");

        Combo insertionCombo = new Combo(container, SWT.NONE);
        // The combo spans two rows in the second column.
        insertionCombo.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 2));
        registerInsertionPositionCombo(insertionCombo);

        // This empty label fills the first-column cell of the combo's second row, so the next
        // section starts on a fresh row.
        new Label(fContainer, SWT.NONE);
    }

    private final void createParameters(Composite container) {
        Group grpParameters = new Group(container, SWT.NONE);
        grpParameters.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        grpParameters.setText("Parameters");
        grpParameters.setLayout(new GridLayout(2, false));

        // The table takes the first of the group's two columns, and the Add button takes the
        // second.
        TableViewer tableViewer = new TableViewer(grpParameters, SWT.BORDER | SWT.FULL_SELECTION);
        Table table = tableViewer.getTable();
        GridData gd_table = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
        // Fixed height of 100 pixels; the table does not grow vertically with the page.
        gd_table.heightHint = 100;
        table.setLayoutData(gd_table);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);

        // Four columns are created in the order Order, Type, Name, Datatype, with widths 100, 100,
        // 150 and 150.
        TableViewerColumn tableViewerColumnOrder = new TableViewerColumn(tableViewer, SWT.NONE);
        TableColumn tblclmnOrder = tableViewerColumnOrder.getColumn();
        tblclmnOrder.setWidth(100);
        tblclmnOrder.setText("Order");

        TableViewerColumn tableViewerColumnType = new TableViewerColumn(tableViewer, SWT.NONE);
        TableColumn tblclmnType = tableViewerColumnType.getColumn();
        tblclmnType.setWidth(100);
        tblclmnType.setText("Type");

        TableViewerColumn tableViewerColumnName = new TableViewerColumn(tableViewer, SWT.NONE);
        TableColumn tblclmnName = tableViewerColumnName.getColumn();
        tblclmnName.setWidth(150);
        tblclmnName.setText("Name");

        TableViewerColumn tableViewerColumnDatatype = new TableViewerColumn(tableViewer, SWT.NONE);
        TableColumn tblclmnDatatype = tableViewerColumnDatatype.getColumn();
        tblclmnDatatype.setWidth(150);
        tblclmnDatatype.setText("Datatype");

        Button btnAdd = new Button(grpParameters, SWT.NONE);
        btnAdd.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
        btnAdd.setText("Add");

        // Runs after the columns exist and wires the Add button; it also sets the viewer's
        // providers and input.
        registerParameterDialog(btnAdd, tableViewer);
    }
}
