/* Stand-in for PDSOE's com.openedge.pdt.project.IAssemblyChangedEvent (PDSOE API, not available). */
package com.openedge.pdt.project;

public interface IAssemblyChangedEvent {
	OEProject getOEProject();
}
