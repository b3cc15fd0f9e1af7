package de.melnozo.oedt.starter;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;

/**
 * Part of the start command (../../oedt): imports the project folders named by the system property
 * <code>oedt.import</code> (comma separated) into the workspace, unless they are there already.
 */
public class OedtImportStartup implements IStartup {

	@Override
	public void earlyStartup() {
		String folders = System.getProperty("oedt.import");
		if (folders == null || folders.isBlank()) {
			return;
		}
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		for (String folder : folders.split(",")) {
			try {
				IProjectDescription description = workspace.loadProjectDescription(new Path(folder).append(".project"));
				IProject project = workspace.getRoot().getProject(description.getName());
				if (Platform.getLocation().append(description.getName()).equals(new Path(folder))) {
					description.setLocation(null);
				}
				if (!project.exists()) {
					project.create(description, null);
				}
				project.open(null);
			} catch (CoreException e) {
				Platform.getLog(getClass()).log(e.getStatus());
			}
		}
	}
}
