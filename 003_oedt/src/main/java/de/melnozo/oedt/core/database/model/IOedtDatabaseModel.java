package de.melnozo.oedt.core.database.model;

import de.melnozo.oedt.core.database.IOedtDatabaseElementEvent;
import de.melnozo.oedt.core.database.IOedtDatabaseListener;
import de.melnozo.oedt.core.model.IOedtElement;

import java.util.Collection;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * The database core model with separated project rules.
 *
 */
public interface IOedtDatabaseModel extends IOedtElement {
	/**
	 * Returns the database project for the given project.
	 * @param project The related project.
	 * @return The found database project.
	 */
	IOedtDatabaseProject getProject(IProject project);

	/**
	 * The location where the project data is stored.
	 * @return Related path.
	 */
	IPath getPluginLocation();

	/**
	 * Adds a listener which is attached until the model and the correspondent projects are disposed.
	 */
	void addListener(IOedtDatabaseListener listener);

	/**
	 * Removes the attached project-listener.
	 */
	void removeListener(IOedtDatabaseListener listener);

	/**
	 * Notify attached element listener.
	 * @param event {@link IOedtDatabaseElementEvent}.
	 */
	void fireDatabaseEvent(IOedtDatabaseElementEvent event);

	/**
	 * The database projects of the model. getProject maps a workspace project to one of them, or
	 * gives none.
	 */
	Collection<IOedtDatabaseProject> getChildren();
}
