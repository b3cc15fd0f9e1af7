/* Stand-in for PDSOE's com.openedge.pdt.project.IPropathChangeListener (PDSOE API, not available). */
package com.openedge.pdt.project;

public interface IPropathChangeListener {
	void propathChanged(IPropathChangedEvent event);
}
