/* Stand-in for PDSOE's com.openedge.pdt.text.launch.StartupABLLaunchConfigurationTab (PDSOE API, not available): the launch tab for the AVM startup parameters. */
package com.openedge.pdt.text.launch;

import com.openedge.pdt.project.launch.ABLLaunchDelegate;

public class StartupABLLaunchConfigurationTab extends AbstractABLLaunchConfigurationTab {

	public StartupABLLaunchConfigurationTab() {
		super("Startup", "Startup parameters:", ABLLaunchDelegate.ATTR_STARTUP);
	}
}
