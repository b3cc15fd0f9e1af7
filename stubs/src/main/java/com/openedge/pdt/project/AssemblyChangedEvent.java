/* Stand-in for PDSOE's com.openedge.pdt.project.AssemblyChangedEvent (PDSOE API, not available): the assembly references added to and removed from a project. */
package com.openedge.pdt.project;

import com.openedge.core.runtime.IAssemblyReference;

public class AssemblyChangedEvent implements IAssemblyChangedEvent {
	private final OEProject project;
	private final IAssemblyReference[] additions;
	private final IAssemblyReference[] removals;

	public AssemblyChangedEvent(OEProject project, IAssemblyReference[] additions, IAssemblyReference[] removals) {
		this.project = project;
		this.additions = additions;
		this.removals = removals;
	}

	@Override
	public OEProject getOEProject() {
		return project;
	}

	public IAssemblyReference[] getAdditions() {
		return additions;
	}

	public IAssemblyReference[] getRemovals() {
		return removals;
	}
}
