/* Stand-in for PDSOE's com.openedge.pdt.project.IPropathChangedEvent (PDSOE API, not available). */
package com.openedge.pdt.project;

public interface IPropathChangedEvent {
	IOpenEdgeProject getOEProject();
}
