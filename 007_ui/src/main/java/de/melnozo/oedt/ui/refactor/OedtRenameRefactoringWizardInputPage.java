/*
 * Input page of the rename wizard: a text field starts with the member's current name, and every
 * edit hands the trimmed text to the refactoring and checks it. The page stays incomplete until
 * the name is non-empty, matches the ABL name pattern and differs from the current name.
 */
package de.melnozo.oedt.ui.refactor;

import org.eclipse.ltk.ui.refactoring.UserInputWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class OedtRenameRefactoringWizardInputPage extends UserInputWizardPage {
	private Text fNameText;

	public OedtRenameRefactoringWizardInputPage(final String name) {
		super(name);
	}

	@Override
	public void createControl(final Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		new Label(composite, SWT.NONE).setText("New name:");
		fNameText = new Text(composite, SWT.BORDER);
		fNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fNameText.setText(getRenameRefactoring().getMember().getName());
		fNameText.selectAll();
		// The listener is added after setText, so the initial name does not run validate.
		fNameText.addModifyListener(e -> validate());

		setPageComplete(false);
		setControl(composite);
	}

	private OedtSourceMemberRenameRefactoring getRenameRefactoring() {
		return (OedtSourceMemberRenameRefactoring) getRefactoring();
	}

	private void validate() {
		String newName = fNameText.getText().trim();
		getRenameRefactoring().setNewName(newName);

		// A name starts with a letter, then letters, digits, underscores or #, $, %, & and -; e.g.
		// 'cust-num' passes, '1abc' fails. An empty name shows no error but keeps the page
		// incomplete.
		if (!newName.isEmpty() && !newName.matches("[A-Za-z][\\w#$%&-]*")) {
			setErrorMessage("'" + newName + "' is not a valid ABL name.");
			setPageComplete(false);
		} else {
			setErrorMessage(null);
			setPageComplete(!newName.isEmpty() && !newName.equals(getRenameRefactoring().getMember().getName()));
		}
	}
}
