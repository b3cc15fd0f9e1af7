/*
 * Stand-in for PDSOE's com.openedge.pdt.debug.core.launcher.DebugLauncherDelegate (PDSOE API, not available): runs an ABL
 * procedure in a new AVM that waits for the debugger. Like ABLLaunchDelegate it only reports the AVM it would start, here
 * with the debugger parameters added.
 */
package com.openedge.pdt.debug.core.launcher;

import com.openedge.pdt.project.launch.ABLLaunchDelegate;

import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;

public class DebugLauncherDelegate extends ABLLaunchDelegate {

	/** the port on which the AVM would wait for the debugger */
	private static final String DEBUG_PORT = "3099";

	protected void addDebugParameters(ILaunchConfiguration configuration, List<String> commandList, String mode) {
		if (ILaunchManager.DEBUG_MODE.equals(mode)) {
			commandList.add("-debugReady");
			commandList.add(DEBUG_PORT);
		}
	}

	@Override
	protected IProcess startAVMProcess(ILaunchConfiguration configuration, ILaunch launch, Properties props,
			List<String> commandList, String mode) throws CoreException {
		addDebugParameters(configuration, commandList, mode);
		return super.startAVMProcess(configuration, launch, props, commandList, mode);
	}
}
