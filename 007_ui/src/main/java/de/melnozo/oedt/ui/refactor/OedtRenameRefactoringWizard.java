/*
 * Wraps a refactoring in a wizard titled for renaming a source file. It adds a single input page
 * where the user enters the new name.
 */
package de.melnozo.oedt.ui.refactor;

import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;

public class OedtRenameRefactoringWizard extends RefactoringWizard {
	public OedtRenameRefactoringWizard(final Refactoring refactoring) {
		super(refactoring, 101);
		setDefaultPageTitle("Rename SourceFile");
	}

	@Override
	protected void addUserInputPages() {
		addPage(new OedtRenameRefactoringWizardInputPage("Enter New SourceFile Name..."));
	}
}
