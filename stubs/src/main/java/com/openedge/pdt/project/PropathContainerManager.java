/* Stand-in for PDSOE's com.openedge.pdt.project.PropathContainerManager (PDSOE API, not available): resolves the PROPATH
 * containers ("con" entries) that plug-ins contribute through the extension point com.openedge.pdt.standin.propathContainers
 * (<container id="..." class="an IPropathContributor"/>). */
package com.openedge.pdt.project;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class PropathContainerManager {

	/** @return the contributor of the container, or null when no plug-in contributes it */
	public IPropathContributor getContainerbyId(String id) {
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(OEProjectPlugin.PLUGIN_ID, "propathContainers")) {
			if (!element.getAttribute("id").equals(id)) continue;
			try {
				return (IPropathContributor) element.createExecutableExtension("class");
			} catch (CoreException e) {
				OEProjectPlugin.getDefault().getLog().log(e.getStatus());
			}
		}
		return null;
	}
}
