/* Stand-in for PDSOE's OpenEdge model and project manager (PDSOE API, not available; OEDT knows them as IOpenEdgeModel and
 * IOpenEdgeProjectManager): one OEProject per open workspace project with nature com.openedge.pdt.text.progressNature.
 * As a resource change listener it fires projectCreated and projectDeleted as such projects are opened, added, closed,
 * deleted, or gain or lose the nature, and passes changes of their project files (.propath, .assemblies, .databases) on. */
package com.openedge.pdt.project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ListenerList;

class OpenEdgeModel implements IOpenEdgeModel, IOpenEdgeProjectManager, IResourceChangeListener {
	static final String NATURE = "com.openedge.pdt.text.progressNature";

	private final Map<String, OEProject> projects = new HashMap<>();
	private final ListenerList<IOpenEdgeProjectListener> listeners = new ListenerList<>();

	OpenEdgeModel() {
		// the projects open at start need no event: whoever listens asks for them
		for (IOpenEdgeProject project : getOpenEdgeProjects()) ((OEProject) project).announced = true;
	}

	@Override
	public void addOpenEdgeProjectListener(IOpenEdgeProjectListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeOpenEdgeProjectListener(IOpenEdgeProjectListener listener) {
		listeners.remove(listener);
	}

	@Override
	public IOpenEdgeProject[] getOpenEdgeProjects() {
		List<IOpenEdgeProject> result = new ArrayList<>();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			IOpenEdgeProject oeProject = getOpenEdgeProject(project);
			if (oeProject != null) result.add(oeProject);
		}
		return result.toArray(new IOpenEdgeProject[0]);
	}

	@Override
	public synchronized OEProject getOpenEdgeProject(IProject project) {
		try {
			if (project == null || !project.isOpen() || !project.hasNature(NATURE)) return null;
		} catch (CoreException e) {
			return null;
		}
		return projects.computeIfAbsent(project.getName(), name -> new OEProject(project));
	}

	@Override
	public IOpenEdgeProject getOpenEdgeProject(String projectName) {
		return projectName == null ? null : getOpenEdgeProject(ResourcesPlugin.getWorkspace().getRoot().getProject(projectName));
	}

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		if (event.getType() != IResourceChangeEvent.POST_CHANGE) {
			// PRE_CLOSE, PRE_DELETE
			if (event.getResource() instanceof IProject project) remove(project);
			return;
		}
		for (IResourceDelta delta : event.getDelta().getAffectedChildren()) {
			IProject project = (IProject) delta.getResource();
			OEProject oeProject = delta.getKind() == IResourceDelta.REMOVED ? null : getOpenEdgeProject(project);
			if (oeProject == null) {
				remove(project);
			} else if (!oeProject.announced) {
				oeProject.announced = true;
				for (IOpenEdgeProjectListener listener : listeners) listener.projectCreated(oeProject);
			} else {
				for (IResourceDelta child : delta.getAffectedChildren()) {
					if (child.getKind() != IResourceDelta.CHANGED || (child.getFlags() & IResourceDelta.CONTENT) != 0) {
						oeProject.projectFileChanged(child.getResource().getName());
					}
				}
			}
		}
	}

	private void remove(IProject project) {
		OEProject oeProject;
		synchronized (this) {
			oeProject = projects.remove(project.getName());
		}
		if (oeProject == null) return;
		oeProject.getRuntime().shutdown();
		if (oeProject.announced) {
			for (IOpenEdgeProjectListener listener : listeners) listener.projectDeleted(oeProject);
		}
	}
}
