/*
 * Rebuilds the files under one selected folder or project that carry error markers of a given
 * marker type. execute takes the first selected element, and if it is a container in an accessible
 * project, compileFiles looks up the matching source project and schedules a background job. The
 * job walks the container with the source resource visitor, keeps files whose highest severity for
 * PROGRESS_MARKER_TYPE is error, gets or creates their source-model files, and hands that list to
 * the project's dependency build. The source project is the job's scheduling rule, so the job
 * waits for other jobs whose rules conflict with it.
 */
package de.melnozo.oedt.ui.handler.explorer;

import de.melnozo.oedt.core.project.IOedtEclipseResourceVisitor;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceModel;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.ui.OedtUIPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtCompileErrorFilesHandler extends AbstractHandler implements IHandler
{
	/**
	 * Marker type searched on each file; because includeSubtypes is passed as true, markers of
	 * subtypes of this type count as well.
	 */
	private static final String PROGRESS_MARKER_TYPE = "com.openedge.pdt.text.progressMarker";
	
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        ISelection selection = HandlerUtil.getCurrentSelection(event);
        if (selection instanceof IStructuredSelection)
        {
            Object firstElement = ((IStructuredSelection)selection).getFirstElement();
            // Only the first selected element is used, and it must be a container; selected files
            // and items of closed projects start no job.
            if(firstElement instanceof IContainer)
            {
                IContainer container = (IContainer)firstElement;
                if(container.getProject().isAccessible())
                {
                	compileFiles(container);
                }
            }
        }
 
        return null;
    }
    
	private void compileFiles(final IContainer container)
	{
	    IOedtSourceModel sourceModel = OedtUIPlugin.getSourceModel();
        IOedtSourceProject sourceProject = sourceModel.getProject(container.getProject());
        // A project that the source model does not know gets no job.
        if (sourceProject == null)
        {
        	return;
        }
        
        Job compileJob = new Job("Compile Error Files")
        {
            @Override
            protected IStatus run(IProgressMonitor monitor)
            {
            	IOedtEclipseResourceVisitor filesVisitor = OedtUIPlugin.getSourceResourceVisitor();
                List<IFile> files = filesVisitor.accept(container);
                
                List<IOedtSourceFile> errorFiles = new ArrayList<>();
                // Progress total is the number of visited files, with one unit per file.
                monitor.beginTask("Find files with error markers", files.size());
                for (IFile file : files)
                {
                	if(monitor.isCanceled())
                	{
                		monitor.done();
                		return Status.CANCEL_STATUS;
                	}
                	
                	monitor.subTask(file.getProjectRelativePath().toString());
                	try
                	{
						// DEPTH_ZERO limits the check to markers on the file itself. A file whose
						// worst marker is a warning, or which has no markers (result -1), is not
						// collected.
						int maxSeverity = file.findMaxProblemSeverity(PROGRESS_MARKER_TYPE, true, IResource.DEPTH_ZERO);
						if(maxSeverity == IMarker.SEVERITY_ERROR)
						{
							// Files not yet in the model are created here; if creation also gives
							// null, the file is left out.
							IOedtSourceFile sourceFile = sourceModel.getFile(file);
							if(sourceFile == null)
							{
								sourceFile = sourceModel.createFile(file);
							}
							if(sourceFile != null)
							{
								errorFiles.add(sourceFile);
							}
						}
					}
                	catch (CoreException e)
                	{
					}
                	
                	monitor.worked(1);
                }
                
                // Build all found files with markers
                if (!errorFiles.isEmpty())
                {
                	// The dependency build runs only when at least one file was found, and it
                	// reports on the same monitor that the scan used.
                	OedtUIPlugin.getDependencyBuild(sourceProject).buildErrorFiles(monitor, errorFiles);
                }                
                monitor.done();
                return Status.OK_STATUS;
            }
        };
        
        compileJob.setUser(false);
        // The source project serves as the scheduling rule, so this job is serialized with other
        // jobs holding a conflicting rule.
        compileJob.setRule(sourceProject);
        compileJob.setPriority(Job.SHORT);
        compileJob.schedule();
	}
}
