/* Stand-in for PDSOE's com.openedge.pdt.project.IAssemblyChangeListener (PDSOE API, not available). */
package com.openedge.pdt.project;

public interface IAssemblyChangeListener {
	void assembliesChanged(IAssemblyChangedEvent event);
}
