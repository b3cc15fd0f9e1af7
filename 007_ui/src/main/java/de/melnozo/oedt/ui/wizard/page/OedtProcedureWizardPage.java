/*
 * A wizard page for adding an internal procedure. It builds a name field, a Private checkbox,
 * catch/finally checkboxes and an insertion-position combo. Each control writes its value into the
 * shared fWizardData as soon as the user changes it. All controls sit in one three-column grid,
 * set up by createName, so the build order in createControl matters.
 */
package de.melnozo.oedt.ui.wizard.page;

import de.melnozo.oedt.core.model.member.EOedtAccess;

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
import org.eclipse.swt.widgets.Text;

public class OedtProcedureWizardPage extends AbstractOedtWizardPage
{
	private Composite fContainer;

	/**
	 * Creates the wizard page.
	 */
	public OedtProcedureWizardPage() 
	{
		super("wizardPage");
		setTitle("Add internal Procedure");
		setDescription("Enter the name of the new procedure.");
	}

	/**
	 * Creates the contents of the wizard page.
	 */
	public void createControl(Composite parent) 
	{
		fContainer = new Composite(parent, SWT.NONE);
		setControl(fContainer);
		
		// The Private box starts unchecked and its listener only runs on a click, so PUBLIC must
		// be stored up front.
		fWizardData.setAccessModifier(EOedtAccess.PUBLIC);
		
		createName(fContainer);
		createModifiers(fContainer);
		createErrorHandling(fContainer);
		createInsertion(fContainer);
		
		// Fills the third cell of the last grid row, after the insertion label and combo.
		new Label(fContainer, SWT.NONE);
	}
	
	private final void createName(Composite container)
	{
		// Sets the layout on fContainer itself, so createName must run first. Later rows rely on
		// this three-column grid, and the error-handling group spans all three columns.
		fContainer.setLayout(new GridLayout(3, false));
		
		CLabel lblName = new CLabel(container, SWT.NONE);
		lblName.setText("Procedure name:");
		
		Text txtName = new Text(container, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		txtName.addModifyListener((e) -> fWizardData.setName(txtName.getText()));
	}
	
	private final void createModifiers(Composite container)
	{
		Button btnPrivate = new Button(container, SWT.CHECK);
		btnPrivate.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				// Unchecking restores PUBLIC, so the stored access always matches the box.
				if(btnPrivate.getSelection())
					fWizardData.setAccessModifier(EOedtAccess.PRIVATE);				
				else
					fWizardData.setAccessModifier(EOedtAccess.PUBLIC);
			}			
		});
		btnPrivate.setText("Private");
	}
	
	private final void createErrorHandling(Composite container)
	{
		Group grpErrorHandling = new Group(container, SWT.NONE);
		grpErrorHandling.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		grpErrorHandling.setText("Error-handling options");
		grpErrorHandling.setLayout(new GridLayout(2, false));
		
		Button btnCatch = new Button(grpErrorHandling, SWT.CHECK);
		btnCatch.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				// Each flag is only written when its box is clicked, so an untouched box leaves
				// fWizardData's existing value.
				fWizardData.setInsertCatch(btnCatch.getSelection());					
			}			
		});		
		btnCatch.setText("Insert catch block");
		
		Button btnFinally = new Button(grpErrorHandling, SWT.CHECK);
		btnFinally.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				fWizardData.setInsertFinally(btnFinally.getSelection());					
			}			
		});
		btnFinally.setText("Insert finally block");
	}
	
	private final void createInsertion(Composite container)
	{
		CLabel lblInsertionPosition = new CLabel(container, SWT.NONE);
		lblInsertionPosition.setText("Insertion Position");
		
		Combo insertionCombo = new Combo(container, SWT.NONE);
		insertionCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// The combo is passed to registerInsertionPositionCombo, and this page adds no items or
		// listeners of its own.
		registerInsertionPositionCombo(insertionCombo);
	}
}
