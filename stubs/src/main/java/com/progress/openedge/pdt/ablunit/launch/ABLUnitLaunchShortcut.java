/*
 * Stand-in for PDSOE's com.progress.openedge.pdt.ablunit.launch.ABLUnitLaunchShortcut (PDSOE API, not available): runs the
 * selected or edited test class or procedure with OpenEdge's ABLUnit runner ABLUnitCore.p, which gets the test file as its
 * parameter, through the stand-in's ABL launch type.
 */
package com.progress.openedge.pdt.ablunit.launch;

import com.openedge.pdt.project.launch.ABLLaunchDelegate;
import com.openedge.pdt.text.launch.LaunchGUIShortcut;

import java.util.Map;

import org.eclipse.core.resources.IFile;

public class ABLUnitLaunchShortcut extends LaunchGUIShortcut {

	@Override
	protected Map<String, String> getLaunchAttributes(IFile file) {
		final Map<String, String> attributes = super.getLaunchAttributes(file);
		attributes.put(ABLLaunchDelegate.ATTR_PROGRAM, "ABLUnitCore.p");
		attributes.put(ABLLaunchDelegate.ATTR_PARAMETER, file.getProjectRelativePath().toString());
		return attributes;
	}
}
