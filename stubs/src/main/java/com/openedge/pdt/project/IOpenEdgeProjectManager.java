/* Stand-in for PDSOE's com.openedge.pdt.project.IOpenEdgeProjectManager (PDSOE API, not available): tells its listeners when OpenEdge projects appear and disappear. */
package com.openedge.pdt.project;

public interface IOpenEdgeProjectManager {
	void addOpenEdgeProjectListener(IOpenEdgeProjectListener listener);

	void removeOpenEdgeProjectListener(IOpenEdgeProjectListener listener);
}
