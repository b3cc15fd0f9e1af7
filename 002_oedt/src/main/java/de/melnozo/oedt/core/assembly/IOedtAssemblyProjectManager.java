package de.melnozo.oedt.core.assembly;

import org.eclipse.core.resources.IProject;

/**
 * Lifecycle of the OEDT PROJECT kept for each workspace IProject.
 */
public interface IOedtAssemblyProjectManager {

	/**
	 * Create a new OEDT project and then initialize it.
	 * @param project IProject
	 */
	void createProject(IProject project);
	
	/**
	 * Update the OEDT PROJECT if needed. Has the same behaviour as
	 * {@link IOedtAssemblyProjectManager#createProject(IProject)}.
	 * 
	 * @param project IProject
	 */
	void updateProject(IProject project);
	
	/**
	 * Delete the OEDT PROJECT, create a new OEDT PROJECT and initialize it.
	 * 
	 * @param project IProject
	 */
	void rebuildProject(IProject project);
	
	/**
	 * Close the OEDT PROJECT and delete it.
	 * 
	 * @param project IProject
	 */
	void closeProject(IProject project);
	
	/**
	 * Delete the OEDT PROJECT
	 * 
	 * @param project IProject
	 */
	void deleteProject(IProject project);

	/**
	 * Second step of createProject, run after the OEDT PROJECT exists.
	 */
	void initializeProject(IProject project);
	
}
