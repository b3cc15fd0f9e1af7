/* Stand-in for PDSOE's com.openedge.pdt.text.launch.LoggingABLLaunchConfigurationTab (PDSOE API, not available): the launch tab for the client log. */
package com.openedge.pdt.text.launch;

import com.openedge.pdt.project.launch.ABLLaunchDelegate;

public class LoggingABLLaunchConfigurationTab extends AbstractABLLaunchConfigurationTab {

	public LoggingABLLaunchConfigurationTab() {
		super("Logging", "Client log file (-clientlog):", ABLLaunchDelegate.ATTR_CLIENTLOG);
	}
}
