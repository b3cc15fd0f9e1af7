/*
 * Lifecycle operations for workspace projects, some taking assembly templates. OedtProjectPlugin
 * calls createProject for each workspace project on start and closeProject for each on stop.
 */
package de.melnozo.oedt.core.project;

import java.util.List;

import org.eclipse.core.resources.IProject;

public interface IOedtSourceProjectManager
{
  void createProject(IProject project, boolean refresh);

  void initializeProject(IProject project, List<String[]> assemblyTemplates);

  boolean updateProject(IProject project, List<String[]> assemblyTemplates);

  void updateReferences(IProject project);

  void rebuildProject(IProject project);

  void closeProject(IProject project);

  void deleteProject(IProject project);
}
