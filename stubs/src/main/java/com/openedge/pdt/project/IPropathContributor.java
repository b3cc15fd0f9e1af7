/* Stand-in for PDSOE's com.openedge.pdt.project.IPropathContributor (PDSOE API, not available): a PROPATH container ("con" entry) contributed by a plug-in. */
package com.openedge.pdt.project;

public interface IPropathContributor {
	PropathEntry[] getEntries();
}
