/* Stand-in for PDSOE's com.openedge.pdt.text.launch.PropathABLLaunchConfigurationTab (PDSOE API, not available): the launch tab for the PROPATH. */
package com.openedge.pdt.text.launch;

import com.openedge.pdt.project.launch.ABLLaunchDelegate;

public class PropathABLLaunchConfigurationTab extends AbstractABLLaunchConfigurationTab {

	public PropathABLLaunchConfigurationTab() {
		super("PROPATH", "Entries before the project PROPATH (comma separated):", ABLLaunchDelegate.ATTR_PROPATH);
	}
}
