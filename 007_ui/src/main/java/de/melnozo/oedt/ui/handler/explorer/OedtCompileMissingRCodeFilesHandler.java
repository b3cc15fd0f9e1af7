/*
 * Compiles those compilable files in the selection that have no accessible rcode file, grouped by
 * project, in one background workspace job. execute passes all selected elements and the source
 * model to compileFiles. The job collects workspace files per project, where containers are
 * expanded by the source resource visitor and single files must have a compilable extension. It
 * then keeps only compilable source-model files whose rcode lookup gives null or an inaccessible
 * file. Projects known to the OpenEdge model get their lists sorted by path and compiled, the
 * per-project counters are merged, and one summary is printed.
 */
package de.melnozo.oedt.ui.handler.explorer;

import com.openedge.pdt.project.IOpenEdgeModel;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.OEProjectPlugin;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.project.IOedtEclipseResourceVisitor;
import de.melnozo.oedt.core.project.OedtProjectPreferences;
import de.melnozo.oedt.core.project.builder.IOedtCompilationCounter;
import de.melnozo.oedt.core.project.builder.IOedtCompile;
import de.melnozo.oedt.core.project.model.IOedtSourceElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceModel;
import de.melnozo.oedt.ui.OedtUIPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtCompileMissingRCodeFilesHandler extends AbstractHandler
{
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection)
		{
			Object[] elements = ((IStructuredSelection) selection).toArray();
			if (elements != null)
			{
				compileFiles(elements, OedtUIPlugin.getSourceModel());
			}
		}
 
		return null;
	}

	private void compileFiles(final Object[] selectedElements, final IOedtSourceModel sourceModel)
	{	
		WorkspaceJob compileJob = new WorkspaceJob("Compile missing rcode files")
		{
			@Override
			public final IStatus runInWorkspace(final IProgressMonitor monitor)
			{
				// One compile build instance serves the rcode lookup, the compilation and the
				// summary, so all three steps use the same object.
				IOedtCompile compileBuild = OedtUIPlugin.getCompileBuild();
				
				// Check different projects
				Map<IProject, Set<IFile>> filesMap = new HashMap<>();
				Map<IProject, List<IOedtSourceFile>> sourceMap = new HashMap<>();

				for (Object obj : selectedElements)
				{
					if (obj instanceof IContainer)
					{
						IContainer container = (IContainer) obj;
						IOedtEclipseResourceVisitor filesVisitor = OedtUIPlugin.getSourceResourceVisitor();
						// The set per project removes duplicates when a folder and a file inside
						// it are both selected; container contents are not checked against the
						// compilable extension list.
						filesMap.computeIfAbsent(container.getProject(), key -> new HashSet<>()).addAll(filesVisitor.accept(container));
					}
					else if (obj instanceof IFile)
					{
						IFile file = (IFile) obj;
						String extension = OedtString.getFileExtension(file.getName());
						if (OedtProjectPreferences.isCompilableFileExtension(extension))
						{
							filesMap.computeIfAbsent(file.getProject(), key -> new HashSet<>()).add(file);
						}
					}
				}

				// 1. Step collect source files without rcode
				for (Entry<IProject, Set<IFile>> entry : filesMap.entrySet())
				{
					List<IOedtSourceFile> sourceFiles = new ArrayList<>();

					// Each project restarts the task on the shared monitor, using that project's
					// file count as the total.
					monitor.beginTask("Prepare Compilelist for Project " + entry.getKey().getName(), entry.getValue().size());
					for (IFile file : entry.getValue())
					{
						// A cancel during collection stops the job before any compilation, since
						// compiling only happens in step 2.
						if(monitor.isCanceled())
						{
							monitor.done();
							return Status.CANCEL_STATUS;
						}
	
						IOedtSourceFile sourceFile = sourceModel.getFile(file);
						if (sourceFile == null)
						{
							sourceFile = sourceModel.createFile(file);
						}
						if (sourceFile != null && sourceFile.isCompilable())
						{
							monitor.subTask(sourceFile.getPath());
							
							// Check if rcode file exists
							IFile rcodeFile = compileBuild.getRCodeFile(file);
							if(rcodeFile == null || !rcodeFile.isAccessible())
							{
								sourceFiles.add(sourceFile);
							}
						}

						// Every visited file counts one unit, whether or not it was queued.
						monitor.worked(1);
					}

					IOpenEdgeProject openEdgeProject = getOpenEdgeProject(entry.getKey());
					// Without an OpenEdge project the prepared list is dropped and never compiled;
					// a project with an empty list is still put into sourceMap.
					if (openEdgeProject != null)
					{
						sourceMap.put(entry.getKey(), sourceFiles);
					}
				}

				// 2. Step compile list
				IOedtCompilationCounter counter = null;
				for(Entry<IProject, List<IOedtSourceFile>> entry : sourceMap.entrySet())
				{
					List<IOedtSourceFile> files = entry.getValue();
					// Sorting works in place on the list that compileFileList receives, so
					// compilation follows path order.
					Collections.sort(files, Comparator.comparing(IOedtSourceElement::getPath));
					
					// The first project's counter collects the results, and later projects'
					// counters are added to it.
					if(counter == null)
					{
						counter = compileBuild.compileFileList(monitor, entry.getValue());
					}
					else
					{
						counter.add(compileBuild.compileFileList(monitor, entry.getValue()));
					}
				}
				
				// 3. Step summary
				compileBuild.printCompilationSummary(counter);

				monitor.done();
				return Status.OK_STATUS;
			}
		};
		
		compileJob.setUser(false);
		compileJob.setPriority(Job.BUILD);
		// No scheduling rule is set, so the job does not wait for other workspace jobs.
		compileJob.setRule(null);
		compileJob.schedule();
	}

	private IOpenEdgeProject getOpenEdgeProject(final IProject project)
	{
		IOpenEdgeModel openEdgeModel = OEProjectPlugin.getDefault().getOpenEdgeModel();
		if (openEdgeModel != null)
		{
			return openEdgeModel.getOpenEdgeProject(project);
		}
		return null;
	}
}
