/* Stand-in for PDSOE's com.openedge.pdt.project.IOpenEdgeProjectListener (PDSOE API, not available). */
package com.openedge.pdt.project;

public interface IOpenEdgeProjectListener {
	void projectCreated(IOpenEdgeProject project);

	void projectDeleted(IOpenEdgeProject project);
}
