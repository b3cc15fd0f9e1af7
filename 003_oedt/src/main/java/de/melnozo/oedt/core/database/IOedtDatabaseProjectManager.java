package de.melnozo.oedt.core.database;

import de.melnozo.oedt.core.database.model.IOedtDatabaseModel;

import org.eclipse.core.resources.IProject;

/**
 * Manages the database project structure with simplified API compared to the model.
 *
 */
public interface IOedtDatabaseProjectManager {
	/**
	 * Creates a project in the database plugin base.
	 * At startup of this plugin all projects are called with this function.
	 * @param project {@link IProject}
	 */
	void createProject(IProject project);

	/**
	 * Initializes the given project and loads the database structure.
	 * @param project Related project
	 */
	void initializeProject(IProject project);

	/**
	 * Update of the db-reference in a project.
	 * @param project Related project
	 */
	void updateProject(IProject project);

	/**
	 * Update of all databases of the project.
	 * @param project {@link IProject}.
	 */
	void rebuildProject(IProject project);

	/**
	 * Removes all database references from the project element.
	 * @param project {@link IProject}.
	 */
	void closeProject(IProject project);

	/**
	 * Close and removes all database references from the project.
	 * @param project {@link IProject}.
	 */
	void deleteProject(IProject project);

	/**
	 * Loads the database structure from a file.
	 * @param project {@link IProject}.
	 * @return True if project loaded.
	 */
	boolean loadProject(IProject project);

	/**
	 * Returns the model.
	 * @return {@link IOedtDatabaseModel}.
	 */
	IOedtDatabaseModel getModel();
}
