/* Stand-in for PDSOE's com.openedge.pdt.text.launch.ProfileABLLaunchConfigurationTab (PDSOE API, not available): the launch tab for the profiler. */
package com.openedge.pdt.text.launch;

import com.openedge.pdt.project.launch.ABLLaunchDelegate;

public class ProfileABLLaunchConfigurationTab extends AbstractABLLaunchConfigurationTab {

	public ProfileABLLaunchConfigurationTab() {
		super("Profiler", "Profiler configuration file (-profile):", ABLLaunchDelegate.ATTR_PROFILER);
	}
}
