/*
 * Opens a rename refactoring wizard for one source member, picked either from a tree or list
 * selection or from the position in the editor. execute checks the kind of the current selection:
 * a structured selection uses its first element if that is a source member, while a text selection
 * asks the active editor for its offset and the source file's member provider for the member at
 * that offset. Both paths end in openRefactorWizard, which wraps the member in a rename
 * refactoring and a wizard and runs it on the active shell.
 */
package de.melnozo.oedt.ui.handler.editor;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.refactor.OedtRenameRefactoringWizard;
import de.melnozo.oedt.ui.refactor.OedtSourceMemberRenameRefactoring;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;
import org.eclipse.ltk.ui.refactoring.RefactoringWizardOpenOperation;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtRenameRefactoringHandler extends AbstractHandler
{	
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
    	/* Element from Package explorer */
        ISelection selection = HandlerUtil.getCurrentSelection(event);
        // Only the first element of a structured selection counts; further selected items are
        // ignored, and a first element that is not a source member opens nothing.
        if(selection instanceof IStructuredSelection)
        {
            Object selectedObject = ((IStructuredSelection)selection).getFirstElement();
            if (selectedObject instanceof IOedtSourceMember)
            {
            	IOedtSourceMember member = (IOedtSourceMember)selectedObject;
            	openRefactorWizard(member, HandlerUtil.getActiveShell(event));
            }
        }
        /* Element from Editor */
        else if (selection instanceof ITextSelection)
        {
        	IEditorPart part = HandlerUtil.getActiveEditor(event);
        	if(part instanceof IOedtEditor)
        	{
                IOedtEditor oedtEditor = (IOedtEditor)part;
        		// The offset from getRealOffset is the position handed to findMember below, so it
        		// decides which member is renamed.
        		int offset = oedtEditor.getRealOffset();
        		IOedtSourceFile file = oedtEditor.getSourceFile();
        		// An editor without a source file, or an offset that no member covers (findMember
        		// returns null), ends quietly without a wizard.
        		if(file != null)
        		{
            		IOedtSourceMember member = file.getSourceMemberProvider().findMember(offset);
            		if(member != null)
            		{
            			openRefactorWizard(member, HandlerUtil.getActiveShell(event));
            		}
        		}
        	}
        }

        // Null is returned on every path, whether or not a wizard was opened.
        return null;
    }
    
    private void openRefactorWizard(IOedtSourceMember member, Shell shell)
    {
    	OedtSourceMemberRenameRefactoring refactoring = new OedtSourceMemberRenameRefactoring(member);
    	RefactoringWizard wizard = new OedtRenameRefactoringWizard(refactoring);
    	// The page title carries the member's current name, e.g. a member named foo gives "Rename
    	// sourcefile member 'foo'".
    	wizard.setDefaultPageTitle("Rename sourcefile member '" + member.getName() + "'");

        RefactoringWizardOpenOperation wizardOperation = new RefactoringWizardOpenOperation(wizard);

        try
        {
			// An InterruptedException is only printed to the stack trace, so the command still
			// finishes normally.
			wizardOperation.run(shell, "Oedt Refactoring");
		} 
        catch (InterruptedException e)
        {
			e.printStackTrace();
		}
    }
}
