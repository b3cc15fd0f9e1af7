package de.melnozo.oedt.tests;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

import de.melnozo.oedt.ui.OedtLicenseDialog;
import de.melnozo.oedt.ui.OedtUIPlugin;

/** Shared steps of the in-workbench tests: the UI thread, the example project, jobs and the licence dialog. */
public final class OedtTests {

	/** The example project that ../oedt copies into the test workspace and imports. */
	public static final String EXAMPLE = "oedt-example";

	/** Whether the licence dialog was seen (and closed) at start. */
	public static volatile boolean licenseDialogSeen;

	private OedtTests() {
	}

	/** Runs the callable on the UI thread and returns its result, rethrowing what it throws. */
	public static <T> T ui(Callable<T> pCallable) throws Exception {
		// syncExec can neither return a value nor throw checked exceptions. The value goes out in
		// result[0] and anything thrown in result[1], to be rethrown on the calling thread with
		// its own type.
		Object[] result = new Object[2];
		Display.getDefault().syncExec(() -> {
			try {
				result[0] = pCallable.call();
			} catch (Throwable e) {
				result[1] = e;
			}
		});
		if (result[1] instanceof Exception) {
			throw (Exception) result[1];
		}
		if (result[1] instanceof Error) {
			throw (Error) result[1];
		}
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	/** Activates the UI bundle, waits for its licence dialog and closes it: tests go on behind it. */
	static void closeLicenseDialog() throws Exception {
		// Referencing the plug-in class activates the UI bundle, which opens the licence dialog.
		OedtUIPlugin.getDefault();
		// At most 300 tries 100 ms apart, about 30 seconds. If no dialog shows, licenseDialogSeen
		// stays false and the start test fails.
		for (int i = 0; i < 300 && !licenseDialogSeen; i++) {
			licenseDialogSeen = ui(() -> {
				for (Shell shell : Display.getDefault().getShells()) {
					if (shell.getData() instanceof OedtLicenseDialog) {
						// close() reports whether the window really closed, so a dialog that
						// refuses is tried again in the next round.
						return ((Window) shell.getData()).close();
					}
				}
				return false;
			});
			Thread.sleep(100);
		}
	}

	/** Waits until no job runs or waits (at most a minute), letting the UI thread work. */
	public static void waitForJobs() throws Exception {
		// 600 rounds of 100 ms make the one-minute limit. After that the method returns without
		// failing.
		for (int i = 0; i < 600; i++) {
			ui(() -> {
				// Dispatching pending events lets jobs that wait on the UI thread finish.
				while (Display.getDefault().readAndDispatch()) {
					// run pending UI work
				}
				return null;
			});
			Job self = Job.getJobManager().currentJob(); // the test runner's own startup job
			// find(null) gives every job. Sleeping jobs count as idle, so a job scheduled for
			// later does not hold the wait.
			if (Arrays.stream(Job.getJobManager().find(null)).allMatch(j -> j == self || j.getState() == Job.SLEEPING)) {
				return;
			}
			Thread.sleep(100);
		}
	}

	/** The example project, open and with its models built. */
	public static IProject project() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(EXAMPLE);
		// Gives the import up to 30 seconds to open the project. A project still closed after that
		// is returned as it is.
		for (int i = 0; i < 300 && !project.isOpen(); i++) {
			Thread.sleep(100);
		}
		waitForJobs();
		return project;
	}

	/** A file of the example project. */
	public static IFile file(String pPath) throws Exception {
		return project().getFile(pPath);
	}

	/** Opens the file in its default editor (the OEDT editor for ABL files). */
	public static IEditorPart open(IFile pFile) throws Exception {
		IEditorPart editor = ui(() -> IDE.openEditor(page(), pFile, true));
		waitForJobs();
		return editor;
	}

	/** The active workbench page. */
	public static IWorkbenchPage page() {
		// Uses the first workbench window. This fails when there is none.
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}
}
