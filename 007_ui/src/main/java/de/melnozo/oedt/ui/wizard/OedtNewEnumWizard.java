/*
 * Shows a given file in an editor inside the currently active workbench window and page, as the
 * doOpenInEditor step of a NewEnumWizard subclass, turning editor failures into
 * InvocationTargetException.
 */
package de.melnozo.oedt.ui.wizard;

import com.openedge.pdt.text.wizards.NewEnumWizard;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class OedtNewEnumWizard extends NewEnumWizard {

	/*-------------------------------------------------------------------------------------*|
	 | Protected Instance Methods
	 |-------------------------------------------------------------------------------------*/

	protected void doOpenInEditor( IFile aFile, IProgressMonitor aMonitor ) throws InvocationTargetException {

		// The workbench, active window and active page are resolved fresh on each call, so nothing
		// is held between invocations.
		IWorkbench workBench = PlatformUI.getWorkbench();
		IWorkbenchWindow workBenchWindow = workBench.getActiveWorkbenchWindow();

		IWorkbenchPage page = workBenchWindow.getActivePage();

		try {
			// The editor used is the one IDE.openEditor finds associated with the file, and it
			// becomes the active part.
			IDE.openEditor( page, aFile );
		} catch ( PartInitException aPie ) {
			// The PartInitException travels on as the cause, matching the only checked exception
			// the method declares.
			throw new InvocationTargetException( aPie );
		}
	}

}
