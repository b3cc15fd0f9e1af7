/*
 * Forms the root of the database model. It maps workspace projects to OedtDatabaseProject entries
 * keyed by the lowercased project name, and it passes change events on to registered listeners.
 * Projects enter the model only through createProject, which admits only accessible projects
 * carrying the OpenEdge nature. The root itself has no parent and no image.
 */
package de.melnozo.oedt.internal.core.database.model;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.database.IOedtDatabaseElementEvent;
import de.melnozo.oedt.core.database.IOedtDatabaseListener;
import de.melnozo.oedt.core.database.model.IOedtDatabaseModel;
import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.model.EOedtElement;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ListenerList;

/**
 * Internal implementation of an OpenEdge database model.
 * <p>
 * This class is the root of the OpenEdge database model
 * </p>
 */
public class OedtDatabaseModel extends AbstractOedtDatabaseElement implements IOedtDatabaseModel {

	private final Map<String, IOedtDatabaseProject>	fProjects;
	private final IPath								fPluginLocation;
	private final ListenerList<IOedtDatabaseListener>		fModelListeners;

	public OedtDatabaseModel(final IPath pluginLocation) {
		// Passing a null parent makes getParent return null, which marks this element as the root.
		super("", null);
		fPluginLocation = pluginLocation;
		fProjects = new ConcurrentHashMap<String, IOedtDatabaseProject>();
		fModelListeners = new ListenerList<IOedtDatabaseListener>();
	}

	@Override
	public final String getSignature() {
		return getName();
	}

	@Override
	public final String getImage() {
		return null;
	}

	public final EOedtElement getType() {
		return EOedtElement.DATABASE_MODEL;
	}

	@Override
	public final Collection<IOedtDatabaseProject> getChildren() {
		return fProjects.values();
	}

	public final boolean hasChildren() {
		return !fProjects.isEmpty();
	}

	@Override
	public final OedtDatabaseProject getProject(final IProject project) {
		return (OedtDatabaseProject) fProjects.get(OedtString.toLowerCase(project.getName()));
	}

	@Override
	public final IPath getPluginLocation() {
		return fPluginLocation;
	}

	@Override
	public final void addListener(final IOedtDatabaseListener listener) {
		fModelListeners.add(listener);
	}

	@Override
	public final void removeListener(final IOedtDatabaseListener listener) {
		fModelListeners.remove(listener);
	}

	@Override
	public final void fireDatabaseEvent(final IOedtDatabaseElementEvent event) {
		// Listeners are called in turn on the calling thread with the same event. getListeners
		// returns a snapshot, so adding or removing listeners during notification does not disturb
		// the loop.
		for (final Object modelListener : fModelListeners.getListeners()) {
			((IOedtDatabaseListener) modelListener).elementChanged(event);
		}
	}

	/**
	 * Returns the model representation of the given project, creating it if
	 * the project is an OpenEdge project and not yet known
	 * 
	 * @param project
	 * @return the database project or null
	 */
	public final OedtDatabaseProject createProject(final IProject project) {
		// Returns the existing entry for any project already in the model; otherwise the result is
		// null unless the project qualifies.
		OedtDatabaseProject databaseProject = getProject(project);

		// Create a new representation in the model, if it is a OpenEdge project
		if ((databaseProject == null) && isOpenEdgeProject(project)) {
			databaseProject = new OedtDatabaseProject(project, this);
			fProjects.put(databaseProject.getSearchName(), databaseProject);
		}
		return databaseProject;
	}

	public final OedtDatabaseProject removeProject(final IProject project) {
		// Uses the same lowercased project name as the key, and returns the removed entry or null.
		return (OedtDatabaseProject) fProjects.remove(OedtString.toLowerCase((project.getName())));
	}

	private boolean isOpenEdgeProject(final IProject project) {
		boolean hasProgressNature = false;
		try {
			// The accessibility check runs first, so closed or missing projects are never asked
			// for their nature. A CoreException from the query is also treated as not OpenEdge.
			if (project.isAccessible() && project.hasNature("com.openedge.pdt.text.progressNature")) {
				hasProgressNature = true;
			}
		} catch (final CoreException e) {
			// Not an OpenEdge project
		}
		return hasProgressNature;
	}
}
