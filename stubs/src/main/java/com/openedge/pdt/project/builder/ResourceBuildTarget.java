/* Stand-in for PDSOE's com.openedge.pdt.project.builder.ResourceBuildTarget (PDSOE API, not available): where the r-code of a
 * source file goes; the stand-in has no r-code output setting, so it is next to the source, with extension .r. */
package com.openedge.pdt.project.builder;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;

public class ResourceBuildTarget {
	private final IFile file;

	public ResourceBuildTarget(IFile file) {
		this.file = file;
	}

	/** @return the file-system location of the r-code, or null when the source has none */
	public IPath getRCodeLocation() {
		IPath location = file.getLocation();
		return location == null ? null : location.removeFileExtension().addFileExtension("r");
	}
}
