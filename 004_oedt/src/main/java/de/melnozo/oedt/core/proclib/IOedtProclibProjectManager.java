/*
 * Project life-cycle operations; the plugin calls createProject for each workspace project at
 * start and closeProject for each at stop.
 */
package de.melnozo.oedt.core.proclib;

import org.eclipse.core.resources.IProject;

public interface IOedtProclibProjectManager {

	void createProject(IProject project);

	void initializeProject(IProject project);

	void updateProject(IProject project);

	boolean updateReferences(IProject project);

	void rebuildProject(IProject project);

	void closeProject(IProject project);

	void deleteProject(IProject project);

}
