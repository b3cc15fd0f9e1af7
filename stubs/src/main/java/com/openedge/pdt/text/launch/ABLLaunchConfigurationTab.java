/* Stand-in for PDSOE's com.openedge.pdt.text.launch.ABLLaunchConfigurationTab (PDSOE API, not available): the launch tab for the arguments of the procedure. */
package com.openedge.pdt.text.launch;

import com.openedge.pdt.project.launch.ABLLaunchDelegate;

public class ABLLaunchConfigurationTab extends AbstractABLLaunchConfigurationTab {

	public ABLLaunchConfigurationTab() {
		super("Arguments", "Parameter (-param):", ABLLaunchDelegate.ATTR_PARAMETER);
	}
}
