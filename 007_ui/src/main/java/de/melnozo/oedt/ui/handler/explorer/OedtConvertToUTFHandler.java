/*
 * Rewrites the selected source files as UTF-8 when they are not already UTF-8, then refreshes the
 * affected projects. execute passes the selected elements and the projects that the base class
 * resolves for them to convertFiles, which schedules a workspace job. The job gathers and sorts
 * the files with the base-class helpers, checks and converts each file on disk through
 * OedtFileEncoding, and finally refreshes each affected project at infinite depth so that the
 * workspace sees the new content.
 */
package de.melnozo.oedt.ui.handler.explorer;

import java.io.File;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtConvertToUTFHandler extends AbstractOedtMenuHandler
{
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		ISelection selection = HandlerUtil.getCurrentSelection(event);

		if (selection instanceof IStructuredSelection)
		{
			Object[] selectedElements = ((IStructuredSelection) selection).toArray();
			if (selectedElements != null)
			{
				convertFiles(selectedElements, getSelectedProjects(selection));
			}
		}

		return null;
	}

	private void convertFiles(final Object[] selectedElements, final IProject[] affectedProjects)
	{
		WorkspaceJob compileJob = new WorkspaceJob("Convert Encoding for selected files...")
		{
			@Override
			public final IStatus runInWorkspace(final IProgressMonitor monitor)
			{
				OedtFileEncoding fileEncoding = new OedtFileEncoding();
				List<IFile> files = sortFiles(getSelectedFiles(selectedElements));

				// One progress unit per file, in sorted path order.
				monitor.beginTask("windows-1252 -> UTF-8", files.size());
				for (IFile file : files)
				{
					// The file is processed through its file-system location rather than through
					// the workspace API, which is why the projects are refreshed afterwards.
					IPath fileLocationPath = file.getLocation();
					monitor.subTask(fileLocationPath.toString());
					
					File fileToConvert = fileLocationPath.toFile();
					// Files already detected as UTF-8 are left untouched, so running the command
					// again does not rewrite them.
					if(!fileEncoding.hasUTF8Encoding(fileToConvert))
					{
						fileEncoding.convertToUTF8(fileToConvert);
					}
					
					monitor.worked(1);
				}
				
				for(IProject project : affectedProjects)
				{
					try
					{
						// A failed refresh is ignored, and the remaining projects are still
						// refreshed.
						project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
					}
					catch (CoreException e)
					{
					}
				}

				monitor.done();
				return Status.OK_STATUS;
			}
		};

		compileJob.setUser(false);
		compileJob.setPriority(Job.LONG);
		// No scheduling rule is held while files are rewritten on disk.
		compileJob.setRule(null);
		compileJob.schedule();
	}
}
