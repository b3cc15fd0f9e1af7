/*
 * Routes workspace and OpenEdge notifications to four managers (assembly, database, proclib,
 * source) through one shared instance. Resource change events drive create, close and delete. When
 * an OpenEdge project is created, this object registers itself on that project's propath handler,
 * runtime client and assembly manager, and then initializes the managers. Propath changes update
 * proclib and then source, assembly changes update assembly, and runtime availability updates
 * database. An assembly project update cascades to proclib references, and a proclib project
 * update cascades to source references. In each lifecycle step the source manager is called after
 * the other three and receives the propath as string arrays.
 */
package de.melnozo.oedt.internal.core.project;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.IAVMRuntimeListener;
import com.openedge.pdt.project.AssemblyChangedEvent;
import com.openedge.pdt.project.IAssemblyChangeListener;
import com.openedge.pdt.project.IAssemblyChangedEvent;
import com.openedge.pdt.project.IOpenEdgeModel;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.IOpenEdgeProjectListener;
import com.openedge.pdt.project.IPropathChangeListener;
import com.openedge.pdt.project.IPropathChangedEvent;
import com.openedge.pdt.project.IPropathHandler;
import com.openedge.pdt.project.OEProject;
import com.openedge.pdt.project.OEProjectPlugin;
import com.openedge.pdt.project.PropathEntry;
import com.openedge.pdt.project.PropathExcludedEntry;
import com.openedge.pdt.project.PropathIncludeToolingEntry;

import de.melnozo.oedt.core.assembly.EOedtAssemblyElementEvent;
import de.melnozo.oedt.core.assembly.IOedtAssemblyElementEvent;
import de.melnozo.oedt.core.assembly.IOedtAssemblyElementListener;
import de.melnozo.oedt.core.assembly.IOedtAssemblyProjectManager;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.database.IOedtDatabaseProjectManager;
import de.melnozo.oedt.core.proclib.EOedtProclibElementEvent;
import de.melnozo.oedt.core.proclib.IOedtProclibElementEvent;
import de.melnozo.oedt.core.proclib.IOedtProclibElementListener;
import de.melnozo.oedt.core.proclib.IOedtProclibProjectManager;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;
import de.melnozo.oedt.core.project.IOedtSourceProjectManager;
import de.melnozo.oedt.core.project.OedtProjectPlugin;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;

public class OedtProjectManager
implements IResourceChangeListener, IOpenEdgeProjectListener,
		   IPropathChangeListener, IAssemblyChangeListener,
		   IAVMRuntimeListener,
		   IOedtAssemblyElementListener, IOedtProclibElementListener
{
	
	/**
	 * Built eagerly when the class loads, so the four managers are fetched from the plugin once
	 * and are never refreshed.
	 */
	private static final OedtProjectManager INSTANCE = new OedtProjectManager();
	
	private final IOedtAssemblyProjectManager fAssemblyManager;
	private final IOedtProclibProjectManager fProclibManager;
	private final IOedtDatabaseProjectManager fDatabaseManager;
	private final IOedtSourceProjectManager fSourceManager;
	
	private OedtProjectManager()
	{
		fAssemblyManager = OedtProjectPlugin.getAssemblyProjectManager();
		fDatabaseManager = OedtProjectPlugin.getDatabaseProjectManager();
		fProclibManager = OedtProjectPlugin.getProclibProjectManager();
		
		// The source manager comes from the plugin's default instance, while the other three come
		// from static getters.
		fSourceManager = OedtProjectPlugin.getDefault().getProjectManager();
	}
	
	public static final OedtProjectManager getInstance()
	{
		return INSTANCE;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void resourceChanged(final IResourceChangeEvent changeEvent)
	{
		// Only POST_CHANGE events carry a delta. Each workspace project is looked up in it so that
		// projects whose open state changed are handled.
		if (changeEvent.getType() == IResourceChangeEvent.POST_CHANGE)
		{
			IResourceDelta delta = changeEvent.getDelta();
			IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
			
			IResourceDelta projectDelta;
			for (IProject project : projects)
			{
				projectDelta = delta.findMember(project.getFullPath());
				// A null member means this project is not part of the change.
				if (projectDelta == null) continue;
				
				// Only deltas with the OPEN flag matter. An ADDED project is created with open set
				// to true, and a CHANGED one with false.
				if ((projectDelta.getFlags() & IResourceDelta.OPEN) != 0)
				{
					if (projectDelta.getKind() == IResourceDelta.ADDED)
					{
						createProject(project, true);
					}
					else if (projectDelta.getKind() == IResourceDelta.CHANGED)
					{
						createProject(project, false);
					}
				}
			}
		}
		else
		{
			// Other event types carry only the resource and no delta. Only PRE_CLOSE and
			// PRE_DELETE on a project are handled; every other type, or a non-project resource, is
			// ignored.
			IResource resource = changeEvent.getResource();
			if (resource == null || resource.getType() != IResource.PROJECT) return;
			
			if (changeEvent.getType() == IResourceChangeEvent.PRE_CLOSE)
			{
				closeProject((IProject)resource);
			}
			else if (changeEvent.getType() == IResourceChangeEvent.PRE_DELETE)
			{
				deleteProject((IProject)resource);
			}
		}
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void projectCreated(final IOpenEdgeProject project)
	{
		// Registers for propath, runtime and assembly notifications. projectDeleted removes
		// exactly these three registrations.
		IPropathHandler propathHandler = project.getPropathHandler();
		if (propathHandler != null)
		{
			propathHandler.addPropathChangeListener(this);
		}
		
		IAVMClient avmClient = project.getRuntime();
		if (avmClient != null)
		{
			avmClient.addAVMRuntimeListener(this);
		}
		
		// Only an OEProject exposes getAssemblyManager here, so other implementations get no
		// assembly listener.
		if (project instanceof OEProject)
		{
			((OEProject)project).getAssemblyManager().addAssemblyChangeListener(this);
		}
		
		IProject eclipseProject = project.getProject();
		// The listeners stay registered even when the method returns early here or at the source
		// model check.
		if (eclipseProject == null) return;
		
		IOedtSourceProject sourceProject = OedtProjectPlugin.getDefault().getModel().getProject(eclipseProject);
		// Managers are initialized only for projects that the source model already knows.
		if (sourceProject == null) return;
		
		fAssemblyManager.initializeProject(eclipseProject);
		fDatabaseManager.initializeProject(eclipseProject);
		fProclibManager.initializeProject(eclipseProject);
		
        List<String[]> propath = createPropathEntries(project);
		// The propath is built after the other three managers are initialized and is then passed
		// to the source manager.
		fSourceManager.initializeProject(eclipseProject, propath);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void projectDeleted(final IOpenEdgeProject project)
	{
		IPropathHandler propathHandler = project.getPropathHandler();
		if (propathHandler != null)
		{
			propathHandler.removePropathChangeListener(this);
		}
		
		IAVMClient avmClient = project.getRuntime();
		if (avmClient != null)
		{
			avmClient.removeAVMRuntimeListener(this);
		}
		
		if (project instanceof OEProject)
		{
			((OEProject)project).getAssemblyManager().removeAssemblyChangeListener(this);
		}
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void propathChanged(final IPropathChangedEvent event)
	{
		IOpenEdgeProject project = event.getOEProject();
		if (project == null) return;
		
		IProject resource = project.getProject();
		if (resource == null) return;
		// Proclib is updated before the source manager gets the freshly rebuilt propath.
		fProclibManager.updateProject(resource);
		
		List<String[]> propath = createPropathEntries(project);
		fSourceManager.updateProject(project.getProject(), propath);
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void assembliesChanged(final IAssemblyChangedEvent assemblyChangedEvent)
	{
		// Only the concrete AssemblyChangedEvent exposes additions and removals. An event with
		// neither is a no-op and triggers no update.
		if (!(assemblyChangedEvent instanceof AssemblyChangedEvent)) return;
		
		AssemblyChangedEvent event = (AssemblyChangedEvent)assemblyChangedEvent;
		if (event.getAdditions().length == 0 && event.getRemovals().length == 0) return;
		
		OEProject project = assemblyChangedEvent.getOEProject();
		if (project == null) return;
		
		IProject resource = project.getProject();
		if (resource == null) return;
		
		fAssemblyManager.updateProject(resource);
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void runtimeAvailable(final IAVMClient client)
	{
		IOpenEdgeModel model = OEProjectPlugin.getDefault().getOpenEdgeModel();
		if (model == null) return;
		
		// The runtime client's name is used as the key to find its OpenEdge project.
		IOpenEdgeProject project = model.getOpenEdgeProject(client.getName());
		if (project == null) return;
		
		IProject resource = project.getProject();
		if (resource == null) return;
		
		fDatabaseManager.updateProject(resource);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void runtimeInitialized(final IAVMClient client) { }
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void runtimeShutdown(final IAVMClient client) { }
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void runtimeStarted(final IAVMClient client) { }
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void runtimeStopped(final IAVMClient client) { }
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void elementChanged(final IOedtAssemblyElementEvent event)
	{
		// Only PROJECT_UPDATED events are handled. The element is cast directly to an assembly
		// project.
		if (event.getType() != EOedtAssemblyElementEvent.PROJECT_UPDATED) return;
		
		IOedtAssemblyProject project = (IOedtAssemblyProject)event.getElement();
		if (project == null) return;
		
		IProject resource = project.getResource();
		if (resource == null) return;
		
		// If proclib reports that it updated nothing, source references are updated directly.
		// Otherwise the source update is left to the proclib PROJECT_UPDATED handler below.
		boolean updated = fProclibManager.updateReferences(resource);
        if (!updated) fSourceManager.updateReferences(resource);
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void elementChanged(final IOedtProclibElementEvent event)
	{
		// Closes the cascade. A proclib project update refreshes source references
		// unconditionally.
		if (event.getType() != EOedtProclibElementEvent.PROJECT_UPDATED) return;
		
		IOedtProclibProject project = (IOedtProclibProject)event.getElement();
		if (project == null) return;
		
		IProject resource = project.getResource();
		if (resource == null) return;
		
		fSourceManager.updateReferences(resource);
	}
	
	
	/**
	 * First creates the project in all four managers. It then initializes them, the same way
	 * projectCreated does, but only when the OpenEdge model has a matching project.
	 */
	private void createProject(final IProject project, final boolean open)
	{
		fAssemblyManager.createProject(project);
		fDatabaseManager.createProject(project);
		fProclibManager.createProject(project);
		
		fSourceManager.createProject(project, open);
		
		IOpenEdgeProject oeProject = getOpenEdgeProject(project);
        // With no OpenEdge model or project, the managers hold a created but uninitialized
        // project.
        if (oeProject == null) return;
        
        fAssemblyManager.initializeProject(project);
        fDatabaseManager.initializeProject(project);
        fProclibManager.initializeProject(project);

        List<String[]> propath = createPropathEntries(oeProject);
        fSourceManager.initializeProject(project, propath);
	}
	
	/**
	 * Called on PRE_CLOSE while the project still exists, in the same manager order as creation.
	 */
	private void closeProject(final IProject project)
	{
		fAssemblyManager.closeProject(project);
		fDatabaseManager.closeProject(project);
		fProclibManager.closeProject(project);
		
		fSourceManager.closeProject(project);
	}
	
	/**
	 * Called on PRE_DELETE, before the resource is removed.
	 */
	private void deleteProject(final IProject project)
	{
		fAssemblyManager.deleteProject(project);
		fDatabaseManager.deleteProject(project);
		fProclibManager.deleteProject(project);
		
		fSourceManager.deleteProject(project);
	}
	
	
	/**
	 * Turns each propath entry into {kind, path, exclude, includeTooling}. A null handler gives an
	 * empty list.
	 */
	private List<String[]> createPropathEntries(final IOpenEdgeProject project)
	{
		List<String[]> result = new ArrayList<String[]>();
		
		IPropathHandler propathHandler = project.getPropathHandler();
		if (propathHandler == null) return result;
		
		PropathEntry[] entries = propathHandler.getPropathEntries();
		
		for (PropathEntry entry : entries)
		{
			String kind = entry.getKind();
			String locationPath = entry.getPath();
			
			// Entries with no kind, or with a null or empty path, are dropped rather than passed
			// on with gaps.
			if (kind == null || locationPath == null || locationPath.isEmpty())
                continue;
			
			// A missing excluded entry, or a null exclusion string, becomes the empty string.
			String exclude = "";
			PropathExcludedEntry excludeEntry = entry.getExcludedEntry();
			if (excludeEntry != null)
			{
				exclude = excludeEntry.getExcludedEntryString();
				if (exclude == null) exclude = "";
			}
			
			// The fourth field is "false" only when tooling is explicitly disabled. For example,
			// an entry with tooling enabled and no exclusion yields {kind, path, "", ""}, and one
			// with tooling disabled yields {kind, path, "", "false"}.
			String includeTooling = "";
			PropathIncludeToolingEntry includeToolingEntry = entry.getIncludeToolingEntry();
			if (includeToolingEntry != null)
			{
				boolean isTooling = includeToolingEntry.isIncludeTooling();
				if (!isTooling) includeTooling = "false";
			}
			
			result.add(new String[] {kind, locationPath, exclude, includeTooling});
		}
		
		return result;
	}
	
	private IOpenEdgeProject getOpenEdgeProject(final IProject project)
	{
		// Returns null when the OpenEdge model is unavailable, and createProject then skips
		// initialization.
		IOpenEdgeModel openEdgeModel = OEProjectPlugin.getDefault().getOpenEdgeModel();
		if(openEdgeModel != null)
			return openEdgeModel.getOpenEdgeProject(project);
		
		return null;
	}
}
