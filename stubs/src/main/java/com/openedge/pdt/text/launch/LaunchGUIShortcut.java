/*
 * Stand-in for PDSOE's com.openedge.pdt.text.launch.LaunchGUIShortcut (PDSOE API, not available): runs the selected or edited
 * ABL file with a launch configuration of getLaunchType(), reusing the one made for that file before or creating it.
 */
package com.openedge.pdt.text.launch;

import com.openedge.pdt.project.launch.ABLLaunchDelegate;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.statushandlers.StatusManager;

public class LaunchGUIShortcut implements ILaunchShortcut {

	@Override
	public void launch(ISelection selection, String mode) {
		if (selection instanceof IStructuredSelection structured && structured.getFirstElement() instanceof IAdaptable element) {
			launch(element.getAdapter(IFile.class), mode);
		}
	}

	@Override
	public void launch(IEditorPart editor, String mode) {
		launch(editor.getEditorInput().getAdapter(IFile.class), mode);
	}

	/** @return the id of the launch configuration type to launch with */
	protected String getLaunchType() {
		return "com.openedge.pdt.launch.ablLaunchType";
	}

	/** @return the ABLLaunchDelegate attributes of a launch configuration that runs <code>file</code> */
	protected Map<String, String> getLaunchAttributes(IFile file) {
		final Map<String, String> attributes = new LinkedHashMap<>();
		attributes.put(ABLLaunchDelegate.ATTR_PROJECT, file.getProject().getName());
		attributes.put(ABLLaunchDelegate.ATTR_PROGRAM, file.getProjectRelativePath().toString());
		return attributes;
	}

	private void launch(IFile file, String mode) {
		final ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		final ILaunchConfigurationType type = manager.getLaunchConfigurationType(getLaunchType());
		if (file == null || type == null) {
			return;
		}
		final Map<String, String> attributes = getLaunchAttributes(file);
		try {
			for (ILaunchConfiguration configuration : manager.getLaunchConfigurations(type)) {
				if (matches(configuration, attributes)) {
					DebugUITools.launch(configuration, mode);
					return;
				}
			}
			final ILaunchConfigurationWorkingCopy copy = type.newInstance(null, manager.generateLaunchConfigurationName(file.getName()));
			attributes.forEach(copy::setAttribute);
			copy.setMappedResources(new IResource[] { file });
			DebugUITools.launch(copy.doSave(), mode);
		} catch (CoreException e) {
			StatusManager.getManager().handle(e.getStatus(), StatusManager.SHOW | StatusManager.LOG);
		}
	}

	private static boolean matches(ILaunchConfiguration configuration, Map<String, String> attributes) throws CoreException {
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			if (!attribute.getValue().equals(configuration.getAttribute(attribute.getKey(), ""))) {
				return false;
			}
		}
		return true;
	}
}
