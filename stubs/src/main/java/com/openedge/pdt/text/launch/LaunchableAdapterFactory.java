/* Stand-in for PDSOE's adapter of ABL files to org.eclipse.debug.ui.actions.ILaunchable (PDSOE API, not available): a file of an
 * OpenEdge project is launchable, so its context menu offers Run As and Debug As with the launch shortcuts that apply to it. */
package com.openedge.pdt.text.launch;

import com.openedge.pdt.project.OEProjectPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.ui.actions.ILaunchable;

public class LaunchableAdapterFactory implements IAdapterFactory {
	private static final ILaunchable LAUNCHABLE = new ILaunchable() {
	};

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		return adaptableObject instanceof IFile file && OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(file.getProject()) != null
				? adapterType.cast(LAUNCHABLE) : null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { ILaunchable.class };
	}
}
