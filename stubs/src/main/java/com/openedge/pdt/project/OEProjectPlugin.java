/* Stand-in for PDSOE's com.openedge.pdt.project.OEProjectPlugin (PDSOE API, not available): the activator of the stand-in
 * bundle; it holds the OpenEdge model and project manager, which follows the workspace's OpenEdge projects. */
package com.openedge.pdt.project;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class OEProjectPlugin extends Plugin {
	public static final String PLUGIN_ID = "com.openedge.pdt.standin";

	private static OEProjectPlugin plugin;

	private OpenEdgeModel model;

	public static OEProjectPlugin getDefault() {
		return plugin;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		model = new OpenEdgeModel();
		ResourcesPlugin.getWorkspace().addResourceChangeListener(model,
				IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(model);
		super.stop(context);
	}

	public IOpenEdgeProjectManager getProjectManager() {
		return model;
	}

	public IOpenEdgeModel getOpenEdgeModel() {
		return model;
	}
}
