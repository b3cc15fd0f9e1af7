/* Stand-in for PDSOE's com.openedge.pdt.text.launch.DatabaseABLLaunchConfigurationTab (PDSOE API, not available): the launch tab for the database connections. */
package com.openedge.pdt.text.launch;

import com.openedge.pdt.project.launch.ABLLaunchDelegate;

public class DatabaseABLLaunchConfigurationTab extends AbstractABLLaunchConfigurationTab {

	public DatabaseABLLaunchConfigurationTab(boolean showProjectDatabases) {
		super("Databases", "Connection parameters (-db ...):", ABLLaunchDelegate.ATTR_DATABASES);
	}
}
