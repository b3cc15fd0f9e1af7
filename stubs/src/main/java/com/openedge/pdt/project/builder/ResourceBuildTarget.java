/* Stand-in for PDSOE's com.openedge.pdt.project.builder.ResourceBuildTarget (PDSOE API, not available): where the r-code of a
 * source file goes: next to the source, with extension .r, or, when the project's preference "rcodeDirectory" (node
 * com.openedge.pdt.standin, a directory relative to the project or absolute) is set, in that directory under the source's
 * path relative to its PROPATH source entry. */
package com.openedge.pdt.project.builder;

import com.openedge.pdt.project.OEProject;
import com.openedge.pdt.project.OEProjectPlugin;
import com.openedge.pdt.project.PropathEntry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IPath;

public class ResourceBuildTarget {
	public static final String RCODE_DIRECTORY = "rcodeDirectory";

	private final IFile file;

	public ResourceBuildTarget(IFile file) {
		this.file = file;
	}

	/** @return the file-system location of the r-code, or null when the source has none */
	public IPath getRCodeLocation() {
		IPath location = file.getLocation();
		if (location == null) return null;
		location = location.removeFileExtension().addFileExtension("r");
		String directory = new ProjectScope(file.getProject()).getNode(OEProjectPlugin.PLUGIN_ID).get(RCODE_DIRECTORY, null);
		OEProject project = (OEProject) OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(file.getProject());
		if (directory == null || project == null) return location;
		for (PropathEntry entry : project.getPropathHandler().getPropathEntriesByKind("src")) {
			IPath path = project.resolve(entry.getPath());
			if (path.isPrefixOf(location)) return project.resolve(directory).append(location.removeFirstSegments(path.segmentCount()).setDevice(null));
		}
		return location;
	}
}
