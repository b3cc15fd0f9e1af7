/*
 * Converts the files in an explorer selection from UTF-8 to windows-1252 in a background workspace
 * job. execute collects the selected elements and the projects they belong to, then hands both to
 * convertFiles, which schedules the job and returns at once. The job rewrites only files that pass
 * OedtFileEncoding's UTF-8 check. Because the new bytes go straight to disk, each affected project
 * is refreshed afterwards so the workspace sees the new contents.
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

/**
 * Handler for converting oedt(UTF-8) source file to Encoding windows-1252
 */
public class OedtConvertToWinHandler extends AbstractOedtMenuHandler {

  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {
    ISelection selection = HandlerUtil.getCurrentSelection(event);
    // Non-structured selections, such as text selections in an editor, do nothing.
    if (selection instanceof IStructuredSelection) {
      Object[] selectedElements = ((IStructuredSelection)selection).toArray();
      if (selectedElements != null) {
        IProject[] selectedProjects = getSelectedProjects(selection);
        convertFiles(selectedElements, selectedProjects);
      }
    }
    return null;
  }

  private void convertFiles(Object[] selectedElements, IProject[] affectedProjects) {
    Job job = new WorkspaceJob("Convert Encoding for selected files...") {

      @Override
      public final IStatus runInWorkspace(IProgressMonitor monitor) {
        OedtFileEncoding fileEncoding = new OedtFileEncoding();
        List<IFile> selected = sortFiles(getSelectedFiles(selectedElements));
        // The total work equals the file count, so each monitor.worked(1) below moves progress by
        // one file.
        monitor.beginTask("UTF-8 -> windows-1252", selected.size()); //NON-NLS-1
        for (IFile file : selected) {
          IPath path = file.getLocation();
          monitor.subTask(path.toString());
          File codeFile = path.toFile();
          // Files whose bytes do not survive the UTF-8 round trip are skipped and left untouched.
          if (fileEncoding.hasUTF8Encoding(codeFile)) {
            fileEncoding.convertToWin(codeFile);
          }
          monitor.worked(1);
        }
        // Refresh resources after conversion
        for (IProject project : affectedProjects) {
          try {
            // A failed refresh is ignored, the loop goes on with the remaining projects, and the
            // job still reports OK.
            project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
          } catch (CoreException e) {
            //ignore
          }
        }
        monitor.done();
        return Status.OK_STATUS;
      }
    };
    job.setUser(false);
    job.setPriority(Job.LONG);
    // With no scheduling rule, the job may run alongside other workspace jobs.
    job.setRule(null);
    job.schedule();
  }
}
