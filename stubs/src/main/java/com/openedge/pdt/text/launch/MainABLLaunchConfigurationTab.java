/* Stand-in for PDSOE's com.openedge.pdt.text.launch.MainABLLaunchConfigurationTab (PDSOE API, not available): the launch tab for the project and the procedure to run. */
package com.openedge.pdt.text.launch;

import com.openedge.pdt.project.launch.ABLLaunchDelegate;

public class MainABLLaunchConfigurationTab extends AbstractABLLaunchConfigurationTab {

	public MainABLLaunchConfigurationTab(String mode) {
		super("Main", "Project:", ABLLaunchDelegate.ATTR_PROJECT, "Procedure (project path or PROPATH name):", ABLLaunchDelegate.ATTR_PROGRAM);
	}
}
