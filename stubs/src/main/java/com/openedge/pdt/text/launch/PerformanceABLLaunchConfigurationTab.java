/* Stand-in for PDSOE's com.openedge.pdt.text.launch.PerformanceABLLaunchConfigurationTab (PDSOE API, not available): the launch tab for the performance parameters. */
package com.openedge.pdt.text.launch;

import com.openedge.pdt.project.launch.ABLLaunchDelegate;

public class PerformanceABLLaunchConfigurationTab extends AbstractABLLaunchConfigurationTab {

	public PerformanceABLLaunchConfigurationTab() {
		super("Performance", "Performance parameters (e.g. -mmax 65534):", ABLLaunchDelegate.ATTR_PERFORMANCE);
	}
}
