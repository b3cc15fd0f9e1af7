/* Stand-in for PDSOE's com.openedge.core.runtime.Propath (PDSOE API, not available): a resolved PROPATH, its entries absolute. */
package com.openedge.core.runtime;

import org.eclipse.core.runtime.IPath;

public class Propath implements IPropath {
	private final IPath workingDirectory;
	private final IPath[] entries;

	public Propath(IPath workingDirectory, IPath[] entries) {
		this.workingDirectory = workingDirectory;
		this.entries = entries;
	}

	public IPath getWorkingDirectory() {
		return workingDirectory;
	}

	@Override
	public IPath[] getPropathEntries() {
		return entries;
	}
}
