package de.melnozo.oedt.ui.launch;

import com.openedge.pdt.text.launch.LaunchGUIShortcut;

/**
 * Implements the OEDT shortcut for launching an OpenEdge program.
 *
 */
@SuppressWarnings("restriction")
public class OedtLaunchConfigurationShortcut extends LaunchGUIShortcut {

	@Override
	protected final String getLaunchType() {
		// This is the launch configuration type id the inherited shortcut logic uses.
		return "de.melnozo.oedt.ui.launch.type";
	}
}
