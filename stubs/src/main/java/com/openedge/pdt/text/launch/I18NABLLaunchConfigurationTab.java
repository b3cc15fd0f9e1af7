/* Stand-in for PDSOE's com.openedge.pdt.text.launch.I18NABLLaunchConfigurationTab (PDSOE API, not available): the launch tab for the code pages. */
package com.openedge.pdt.text.launch;

import com.openedge.pdt.project.launch.ABLLaunchDelegate;

public class I18NABLLaunchConfigurationTab extends AbstractABLLaunchConfigurationTab {

	public I18NABLLaunchConfigurationTab() {
		super("I18N", "Internal code page (-cpinternal):", ABLLaunchDelegate.ATTR_CPINTERNAL);
	}
}
