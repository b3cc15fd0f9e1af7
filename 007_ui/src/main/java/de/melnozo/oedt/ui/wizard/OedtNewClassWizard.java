/*
 * Opens a given file in an editor on the active page of the workbench's active window, supplying
 * the doOpenInEditor step for a NewClassWizard subclass; editor start-up failures surface as
 * InvocationTargetException.
 */
package de.melnozo.oedt.ui.wizard;

import com.openedge.pdt.text.wizards.NewClassWizard;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class OedtNewClassWizard extends NewClassWizard {

	/*-------------------------------------------------------------------------------------*|
	 | Protected Instance Methods
	 |-------------------------------------------------------------------------------------*/

	protected void doOpenInEditor( IFile fileToOpen, IProgressMonitor monitor ) throws InvocationTargetException {

		// The window and page are looked up on every call instead of being stored, so the editor
		// opens in whichever window is active at that moment.
		IWorkbench workBench = PlatformUI.getWorkbench();
		IWorkbenchWindow workBenchWindow = workBench.getActiveWorkbenchWindow();

		IWorkbenchPage page = workBenchWindow.getActivePage();

		try {
			// IDE.openEditor picks the editor registered for the file and brings it to the front.
			IDE.openEditor( page, fileToOpen );
		} catch ( PartInitException aPie ) {
			// Wrapping keeps the PartInitException as the cause, so callers handling only
			// InvocationTargetException can still reach the original editor failure.
			throw new InvocationTargetException( aPie );
		}
	}

}
