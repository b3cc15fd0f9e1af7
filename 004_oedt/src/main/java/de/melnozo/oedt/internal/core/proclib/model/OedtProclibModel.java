/*
 * Root of the proclib tree: it has no name or parent and holds the projects in a concurrent map
 * keyed by lower-cased project name. createProject registers a project, connects its storage and
 * loads its saved state; removeProject disconnects that storage and may delete it. Elements report
 * changes through fireEvent to the registered listeners, and the model doubles as a job scheduling
 * rule that conflicts only with itself.
 */
package de.melnozo.oedt.internal.core.proclib.model;

import de.melnozo.oedt.core.IOedtStorage;
import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.IOedtProclibElementEvent;
import de.melnozo.oedt.core.proclib.IOedtProclibElementListener;
import de.melnozo.oedt.core.proclib.model.IOedtProclibModel;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;
import de.melnozo.oedt.internal.core.proclib.OedtProclibFileSerializer;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class OedtProclibModel extends PlatformObject implements IOedtProclibModel, IAdaptable {

	private final IPath fStateLocation;

	private final Map<String, IOedtProclibProject> fProjects;

	private final IOedtStorage fStorage;

	private final ListenerList<IOedtProclibElementListener> fModelListeners;

	public OedtProclibModel(IPath stateLocation, IOedtStorage storage) {
		fStateLocation = stateLocation;
		fStorage = storage;
		fProjects = new ConcurrentHashMap<>();
		fModelListeners = new ListenerList<>();
	}

	@Override
	public final String getName() {
		return "";
	}

	@Override
	public final String getSearchName() {
		return "";
	}

	@Override
	public final String getSignature() {
		return getName();
	}

	@Override
	public final String getImage() {
		return null;
	}

	@Override
	public final EOedtElement getType() {
		return EOedtElement.PROCLIB_MODEL;
	}

	@Override
	public final IOedtElement getParent() {
		return null;
	}

	@Override
	public final Collection<IOedtProclibProject> getChildren() {
		return fProjects.values();
	}

	public final boolean hasChildren() {
		return !fProjects.isEmpty();
	}

	@Override
	public final OedtProclibProject getProject(IProject project) {
		// Returns null when no project was created for that name, including projects that
		// createProject rejected.
		return (OedtProclibProject) fProjects.get(OedtString.toLowerCase(project.getName()));
	}

	@Override
	public final void addListener(IOedtProclibElementListener listener) {
		fModelListeners.add(listener);
	}

	@Override
	public final void removeListener(IOedtProclibElementListener listener) {
		fModelListeners.remove(listener);
	}

	@Override
	public final void fireEvent(IOedtProclibElementEvent event) {
		// ListenerList hands out a snapshot array, so a listener may add or remove listeners
		// during dispatch; an exception from one listener stops delivery to the rest.
		for (Object modelListener : this.fModelListeners.getListeners()) {
			((IOedtProclibElementListener) modelListener).elementChanged(event);
		}
	}

	@Override
	public final IPath getStateLocation() {
		return fStateLocation;
	}

	/**
	 * Identity checks only, so jobs using the model as their rule run one at a time and are never
	 * blocked by jobs holding other rules.
	 */
	public final boolean contains(ISchedulingRule rule) {
		if (this == rule) {
			return true;
		}

		return false;
	}

	public final boolean isConflicting(ISchedulingRule rule) {
		if (this == rule) {
			return true;
		}

		return false;
	}

	public final OedtProclibProject createProject(IProject project) {
		OedtProclibProject proclibProject = getProject(project);
		// A project is created once, and only when it is accessible and has the OpenEdge nature;
		// otherwise the existing entry or null is returned.
		if (proclibProject == null && isOpenEdgeProject(project)) {
			proclibProject = new OedtProclibProject(project, fStorage, this);
			fProjects.put(proclibProject.getSearchName(), proclibProject);
			// Registration and storage connection come before the load, and a failed load is
			// recorded on the project instead of undoing the registration.
			fStorage.connectStorage(proclibProject.getStorageID());

			boolean success = OedtProclibFileSerializer.loadProject(proclibProject);
			proclibProject.setLoadedSuccessful(success);
		}
		return proclibProject;
	}

	public final OedtProclibProject removeProject(IProject project, boolean delete) {
		OedtProclibProject proclibProject = (OedtProclibProject) fProjects.remove(OedtString.toLowerCase(project.getName()));
		// Unknown projects return null with no storage calls; deletion needs delete to be true and
		// happens after disconnecting.
		if (proclibProject != null) {
			fStorage.disconnectStorage(proclibProject.getStorageID());
			if (delete) {
				fStorage.deleteStorage(proclibProject.getStorageID());
			}
		}
		return proclibProject;
	}

	private boolean isOpenEdgeProject(IProject project) {
		boolean hasProgressNature = false;
		// A CoreException from the nature check counts as not OpenEdge.
		try {
			if (project.isAccessible() && project.hasNature("com.openedge.pdt.text.progressNature")) {
				hasProgressNature = true;
			}
		} catch (CoreException e) {
		}
		return hasProgressNature;
	}
}
