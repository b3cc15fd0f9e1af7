/* Stand-in for PDSOE's com.openedge.pdt.text.wizards.EditorCodeWizardDialog (PDSOE API, not available): the dialog hosting the wizards that add code to an ABL editor. */
package com.openedge.pdt.text.wizards;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class EditorCodeWizardDialog extends WizardDialog {

	public EditorCodeWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}
}
