/*
 * Shared helpers for explorer menu handlers that turn a selection into projects or files.
 * getSelectedProjects maps each selected tree item to its owning project, getSelectedFiles expands
 * containers into files through the plugin's source resource visitor and keeps single files only
 * when their extension is a source extension, and sortFiles orders a file set by project-relative
 * path. OedtConvertToUTFHandler calls getSelectedFiles and then sortFiles to get a fixed
 * processing order.
 */
package de.melnozo.oedt.ui.handler.explorer;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyElement;
import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.proclib.model.IOedtProclibElement;
import de.melnozo.oedt.core.project.IOedtEclipseResourceVisitor;
import de.melnozo.oedt.core.project.OedtProjectPreferences;
import de.melnozo.oedt.core.project.model.IOedtSourceElement;
import de.melnozo.oedt.ui.OedtUIPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeSelection;

public abstract class AbstractOedtMenuHandler extends AbstractHandler
{
    /**
     * Only an ITreeSelection is examined; any other selection gives an empty array. Projects go
     * into a set, so several items from one project give one entry, and the array order follows
     * HashSet iteration rather than selection order.
     */
    protected final IProject[] getSelectedProjects(final ISelection selection)
    {
    	Set<IProject> projects = new HashSet<IProject>();
        if (selection instanceof ITreeSelection)
        {
        	ITreeSelection treeSelection = (ITreeSelection)selection;
        
        	for (Object o : treeSelection.toArray())
        	{
        		// Plain resources report their project directly and source elements go through
        		// their resource, while database, proclib and assembly elements return the project
        		// itself from getResource. Items of any other type are skipped.
        		if (o instanceof IResource)
        		{
        			IProject project = ((IResource)o).getProject();
        			projects.add(project);
        		}
        		else if (o instanceof IOedtSourceElement)
        		{
        			IProject project = ((IOedtSourceElement)o).getResource().getProject();
        			projects.add(project);
        		}
        		else if (o instanceof IOedtDatabaseProject)
        		{
        			IProject project = ((IOedtDatabaseProject)o).getResource();
        			projects.add(project);
        		}
        		else if (o instanceof IOedtProclibElement)
        		{
        			IProject project = ((IOedtProclibElement)o).getResource();
        			projects.add(project);
        		}
        		else if (o instanceof IOedtAssemblyElement)
        		{
        			IProject project = ((IOedtAssemblyElement)o).getResource();
        			projects.add(project);
        		}
        	}
        }
        
        return projects.toArray(new IProject[projects.size()]);
    }
    
    /**
     * A set holds the result, so a file reached twice, e.g. a selected folder plus a selected file
     * inside it, appears once. Container contents are added as the visitor returns them, without
     * the extension check that single files get.
     */
    protected final Set<IFile> getSelectedFiles(final Object[] elements)
    {
        Set<IFile> files = new HashSet<IFile>();
        for (Object obj  : elements)
        {
            if (obj instanceof IContainer)
            {
            	IContainer container = (IContainer)obj;
                IOedtEclipseResourceVisitor sortedFilesVisitor = OedtUIPlugin.getSourceResourceVisitor();
                List<IFile> visitedfiles = sortedFilesVisitor.accept(container);
                for(IFile visitedFile : visitedfiles)
                {
                	files.add(visitedFile);
                }
            }
            else if (obj instanceof IFile)
            {
            	IFile file = (IFile)obj;
            	String fileExt = OedtString.getFileExtension(file.getName());
            	if (OedtProjectPreferences.isSourceFileExtension(fileExt))
                {
            		files.add(file);
                }
            } 
        }
        return files;
    }
    
    /**
     * The set is copied into a new list, so the caller's set is left unchanged. Paths compare as
     * strings, which is case-sensitive: "src/B.p" sorts before "src/a.p" because uppercase letters
     * come before lowercase ones.
     */
    protected final List<IFile> sortFiles(final Set<IFile> files)
    {
    	List<IFile> sortedFiles = new ArrayList<>(files);
        Collections.sort(sortedFiles, (file1, file2) -> file1.getProjectRelativePath().toString()
    			.compareTo(file2.getProjectRelativePath().toString()));
        return sortedFiles;
    }
	
}
