/* Stand-in for PDSOE's com.openedge.pdt.project.IPropathHandler (PDSOE API, not available): the PROPATH of an OpenEdge project. */
package com.openedge.pdt.project;

public interface IPropathHandler {
	void addPropathChangeListener(IPropathChangeListener listener);

	void removePropathChangeListener(IPropathChangeListener listener);

	PropathEntry[] getPropathEntries();

	/** @param kind src, dir, folder, lib or con */
	PropathEntry[] getPropathEntriesByKind(String kind);
}
