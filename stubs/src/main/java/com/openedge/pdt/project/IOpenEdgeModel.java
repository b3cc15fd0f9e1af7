/* Stand-in for PDSOE's com.openedge.pdt.project.IOpenEdgeModel (PDSOE API, not available): the open workspace projects with nature com.openedge.pdt.text.progressNature. */
package com.openedge.pdt.project;

import org.eclipse.core.resources.IProject;

public interface IOpenEdgeModel {
	IOpenEdgeProject[] getOpenEdgeProjects();

	/** @return the OpenEdge project of the given project, or null when it is no open OpenEdge project */
	IOpenEdgeProject getOpenEdgeProject(IProject project);

	IOpenEdgeProject getOpenEdgeProject(String projectName);
}
