/*
 * A dialog that collects one parameter's name, direction, datatype and optional extent; the caller
 * opens it and then reads the result through the getters. Widget listeners write into the fields
 * as the user edits, so each getter returns the state of its control at the time it is called.
 * Datatype choices come from the built-in parameter datatypes plus any classes picked with Browse.
 * They are held in two lists whose indices match the combo items. Combo text that names no listed
 * datatype is kept as typed and only resolved against the project's classes when getDatatype()
 * runs.
 */
package de.melnozo.oedt.ui.wizard.page;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.EOedtParameter;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.views.OedtLabelProvider;
import de.melnozo.oedt.ui.wizard.util.OedtWizardData;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.TwoPaneElementSelector;

public class OedtParameterDialog extends Dialog
{
	private EOedtParameter fModifier;
	private String fName;
	/**
	 * Holds the raw combo text while it matches no entry of fDatatypeNames, and is null otherwise;
	 * when set, getDatatype() tries it before fDatatype.
	 */
	private String fTempDatatype;
	private IOedtElement fDatatype;
	private boolean fIsExtent;
	/**
	 * Parsed from txtExtent on every edit, and 0 when that text is not an integer; it keeps its
	 * value even after the Extent box is unchecked.
	 */
	private int fExtent;
	
	/**
	 * Parallel to fDatatypeNames: the name at index i belongs to the element at index i, and both
	 * follow the combo's item order.
	 */
	private final List<IOedtElement> fDatatypes;
	private final List<String> fDatatypeNames;
	private final OedtWizardData fWizardData;
	
	private Button btnExtent;
	private Text txtExtent;

	/**
	 * Browse and getDatatype() both reach the project's class list through the source file held by
	 * wizardData.
	 */
	public OedtParameterDialog(Shell parentShell, OedtWizardData wizardData)
	{
		super(parentShell);
		fWizardData = wizardData;
		fDatatypes = new ArrayList<>();		
		fDatatypeNames = new ArrayList<>();
	}

	@Override
	protected Control createDialogArea(Composite parent) 
	{
		Composite container = (Composite) super.createDialogArea(parent);
		
		// Defaults are set before any widget exists, so the getters return INPUT and CHARACTER if
		// the user changes nothing.
		fDatatype = EOedtDatatype.CHARACTER;
		fModifier = EOedtParameter.INPUT;	
		
		Group grpName = new Group(container, SWT.NONE);
		grpName.setLayout(new GridLayout(2, false));
		grpName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		grpName.setText("Parameter Name");
		
		CLabel lblName = new CLabel(grpName, SWT.NONE);
		lblName.setText("Parameter name:");
		
		Text txtName = new Text(grpName, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// fName stays null until the user types, so getName() can return null.
		txtName.addModifyListener((e) -> fName = txtName.getText());
		
		Group grpParameterType = new Group(container, SWT.NONE);
		grpParameterType.setLayout(new GridLayout(3, false));
		grpParameterType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		grpParameterType.setText("Parameter Type");
		
		Button btnInput = new Button(grpParameterType, SWT.RADIO);			
		btnInput.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				// A radio group fires selection events on the button being deselected as well, so
				// only the button that is now selected may change fModifier.
				if(btnInput.getSelection())
					fModifier = EOedtParameter.INPUT;
			}			
		});
		btnInput.setText("Input");
		// setSelection does not fire the listener, which is why fModifier is preset to INPUT
		// above.
		btnInput.setSelection(true);
		
		Button btnOutput = new Button(grpParameterType, SWT.RADIO);
		btnOutput.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				if(btnOutput.getSelection())
					fModifier = EOedtParameter.OUTPUT;
			}			
		});
		btnOutput.setText("Output");
		
		Button btnInputOutput = new Button(grpParameterType, SWT.RADIO);
		btnInputOutput.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				if(btnInputOutput.getSelection())
					fModifier = EOedtParameter.INPUT_OUTPUT;
			}			
		});
		btnInputOutput.setText("Input-Output");
		
		Group grpDatatype = new Group(container, SWT.NONE);
		grpDatatype.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		grpDatatype.setText("Return type");
		grpDatatype.setLayout(new GridLayout(4, false));
		
		CLabel lblDatatype = new CLabel(grpDatatype, SWT.NONE);
		lblDatatype.setText("Return type:");
		
		CCombo combo = new CCombo(grpDatatype, SWT.BORDER);
		GridData gd_combo = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gd_combo.widthHint = 200;
		combo.setLayoutData(gd_combo);
		
		Button btnBrowse = new Button(grpDatatype, SWT.NONE);
		btnBrowse.setText("Browse");		
		registerDatatypesCombo(combo, btnBrowse);
		
		// Empty labels fill grid cells in the four-column layout: the row holds a label, the combo
		// spanning two columns and Browse, then the next holds a blank cell, the checkbox, the
		// extent field and a blank cell.
		new Label(grpDatatype, SWT.NONE);
		btnExtent = new Button(grpDatatype, SWT.CHECK);
		btnExtent.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				// The field only accepts input while Extent is checked.
				txtExtent.setEnabled(btnExtent.getSelection());
				fIsExtent = btnExtent.getSelection();
			}				
		});
		btnExtent.setText("Extent");
		
		txtExtent = new Text(grpDatatype, SWT.BORDER);
		txtExtent.setEnabled(false);
		txtExtent.addModifyListener((e) ->
		{
			try
			{
				// For example " 5 " gives 5, "-3" gives -3, and "" or "abc" falls to the catch and
				// gives 0.
				fExtent = Integer.parseInt(txtExtent.getText().trim());
			}
			catch(NumberFormatException ex)
			{
				fExtent = 0;
			}
		});
		new Label(grpDatatype, SWT.NONE);
		return container;
	}

	/**
	 * OK is created as the default button, so Enter confirms the dialog.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}
	
	/**
	 * Fills the combo from the built-in parameter datatypes and wires typing, picking from the
	 * list and Browse so that fDatatype, fTempDatatype and both lists stay in step.
	 */
	private void registerDatatypesCombo(CCombo datatypeCombo, Button btnBrowse)
	{
		for(IOedtElement element : EOedtDatatype.getParameterDatatypes())
		{
			fDatatypeNames.add(element.getName());
			fDatatypes.add(element);
		}
		
		datatypeCombo.setItems(fDatatypeNames.toArray(new String[fDatatypeNames.size()]));			
		datatypeCombo.select(0);
			
		// Typed text that matches no known datatype is kept and resolved later in getDatatype()
		datatypeCombo.addModifyListener((e) ->
		{
			String text = datatypeCombo.getText();
			// The lookup uses the upper-cased text, so typing "integer" finds an entry stored as
			// "INTEGER".
			int index = fDatatypeNames.indexOf(text.toUpperCase());
				
			// On a match the pending text is dropped so getDatatype() returns the listed element.
			// Otherwise fDatatype keeps its last matched value as a fallback.
			if(index > -1)
			{
				fTempDatatype = null;				
				fDatatype = fDatatypes.get(index);
			}
			else fTempDatatype = text;				
		});
			
		datatypeCombo.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				// The selection index can be used on fDatatypes directly because Browse inserts
				// into the combo and both lists at the same index 0.
				int index = datatypeCombo.getSelectionIndex();
				fDatatype = fDatatypes.get(index);
			}			
		});
		
		btnBrowse.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				// A null result means the chooser was cancelled or nothing was chosen, and then
				// nothing changes.
				IOedtElement oedtElement = openClassDialog(getShell());
				if(oedtElement != null)
				{
					String name = getNameFromDatatype(oedtElement);
					// Inserting at index 0 in the combo and in both lists keeps all three aligned.
					// Picking the same class twice adds it twice.
					datatypeCombo.add(name, 0);
					
					fDatatypeNames.add(0, name);
					fDatatypes.add(0, oedtElement);
					
					// The fields are set before select(0), so the element picked here wins over a
					// name-based lookup.
					fDatatype = oedtElement;
					fTempDatatype = null;						
					datatypeCombo.select(0);
				}
			}			
		});
	}
	
	private IOedtElement openClassDialog(Shell shell)
	{
		// Lists every class the source file's project provides and returns the first element
		// chosen in a two-pane chooser, or null.
		IOedtSourceProject sourceProject = fWizardData.getSourceFile().getProject();
		List<IOedtElement> result = sourceProject.getElementProvider().getClasses();
		
		TwoPaneElementSelector dlg = new TwoPaneElementSelector(shell, new OedtLabelProvider(), new OedtLabelProvider());
		dlg.setTitle("Choose Class...");	
		dlg.setElements(result.toArray(new IOedtElement[result.size()]));
		dlg.open();
		
		Object o = dlg.getFirstResult();
		if(o != null && o instanceof IOedtElement oedtElement)
			return oedtElement;	
		
		return null;
	}
	
	/**
	 * Returns the element's signature, prefixed with its parent's signature and a dot for source
	 * files when isUsingSource() is false and for assembly files when isUsingAssembly() is false.
	 * For example, parent "lib" and signature "Order" give "lib.Order". Other element types are
	 * never prefixed.
	 */
	private String getNameFromDatatype(IOedtElement oedtElement)
	{
		boolean useOedt = OedtUIPreferences.isUsingSource();
		boolean useAssembly = OedtUIPreferences.isUsingAssembly();
		
		String returnName = oedtElement.getSignature();
		
		if(oedtElement.getType() == EOedtElement.SOURCE_FILE && !useOedt)
			returnName = oedtElement.getParent().getSignature() + "." + returnName;
		else if(oedtElement.getType() == EOedtElement.ASSEMBLY_FILE && !useAssembly)
			returnName = oedtElement.getParent().getSignature() + "." + returnName;
		
		return returnName;
		
	}

	public final String getName() {
		return fName;
	}

	public final boolean isExtent() {
		return fIsExtent;
	}

	public final int getExtent() {
		return fExtent;
	}

	public final EOedtParameter getModifier() {
		return fModifier;
	}

	/**
	 * Resolves pending text against the project's classes: a name containing a dot is compared
	 * with qualified names, and any other name with signatures. Both comparisons ignore case, only
	 * source, proclib and assembly elements are checked, and the first match in list order wins.
	 * For example, "lib.order" matches a source file whose qualified name is "LIB.Order".
	 */
	public final IOedtElement getDatatype() 
	{
		if(fTempDatatype != null)
		{
			if(fWizardData.getSourceFile() != null)
			{
				// A dotted name is matched against qualified names, otherwise against signatures
				boolean hasDot = fTempDatatype.contains(".");
				List<IOedtElement> classes = fWizardData.getSourceFile().getProject().getElementProvider().getClasses();				
				
				for(IOedtElement element : classes)
				{
					if(hasDot)
					{
						if(element.getType() == EOedtElement.SOURCE_FILE)
						{
							IOedtSourceFile sourceFile = (IOedtSourceFile) element;
							if(sourceFile.getQualifiedName().equalsIgnoreCase(fTempDatatype))
								return sourceFile;					
						}
						else if(element.getType() == EOedtElement.PROCLIB_FILE)
						{
							IOedtProclibFile proclibFile = (IOedtProclibFile) element;
							if(proclibFile.getQualifiedName().equalsIgnoreCase(fTempDatatype))
								return proclibFile;
						}
						else if(element.getType() == EOedtElement.ASSEMBLY_FILE)
						{
							IOedtAssemblyFile assemblyFile = (IOedtAssemblyFile) element;
							if(assemblyFile.getQualifiedName().equalsIgnoreCase(fTempDatatype))
								return assemblyFile;
						}
					}
					else
					{
						if(element.getType() == EOedtElement.SOURCE_FILE)
						{
							IOedtSourceFile sourceFile = (IOedtSourceFile) element;
							if(sourceFile.getSignature().equalsIgnoreCase(fTempDatatype))
								return sourceFile;					
						}
						else if(element.getType() == EOedtElement.PROCLIB_FILE)
						{
							IOedtProclibFile proclibFile = (IOedtProclibFile) element;
							if(proclibFile.getSignature().equalsIgnoreCase(fTempDatatype))
								return proclibFile;
						}
						else if(element.getType() == EOedtElement.ASSEMBLY_FILE)
						{
							IOedtAssemblyFile assemblyFile = (IOedtAssemblyFile) element;
							if(assemblyFile.getSignature().equalsIgnoreCase(fTempDatatype))
								return assemblyFile;
						}
					}					
				}
			}			
		}

		// Reached when nothing is pending, no source file is set or no class matched.
		return fDatatype != null ? fDatatype : EOedtDatatype.CHARACTER;
	}
}
