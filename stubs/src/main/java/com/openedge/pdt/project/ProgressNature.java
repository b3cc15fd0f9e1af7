/* Stand-in for PDSOE's project nature com.openedge.pdt.text.progressNature (PDSOE API, not available): marks an OpenEdge project. */
package com.openedge.pdt.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

public class ProgressNature implements IProjectNature {
	private IProject project;

	@Override
	public void configure() {
	}

	@Override
	public void deconfigure() {
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
