/*
 * Builds the tab list for the OEDT launch configuration dialog from the OpenEdge launch tabs plus
 * the platform's environment and common tabs. The tabs are handed to setTabs in the order they are
 * added here. The profiling tab is included only when the dialog opens in run mode, so other modes
 * get one tab fewer.
 */
package de.melnozo.oedt.ui.launch;

import com.openedge.pdt.text.launch.ABLLaunchConfigurationTab;
import com.openedge.pdt.text.launch.DatabaseABLLaunchConfigurationTab;
import com.openedge.pdt.text.launch.I18NABLLaunchConfigurationTab;
import com.openedge.pdt.text.launch.LoggingABLLaunchConfigurationTab;
import com.openedge.pdt.text.launch.MainABLLaunchConfigurationTab;
import com.openedge.pdt.text.launch.PerformanceABLLaunchConfigurationTab;
import com.openedge.pdt.text.launch.ProfileABLLaunchConfigurationTab;
import com.openedge.pdt.text.launch.PropathABLLaunchConfigurationTab;
import com.openedge.pdt.text.launch.StartupABLLaunchConfigurationTab;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.EnvironmentTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

/**
 * Overrides the Launch Configuration Tab Group provider to add/replace the launch configuration tabs.
 *
 */
@SuppressWarnings("restriction")
public class OedtLaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup {

	@Override
	public final void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		List<ILaunchConfigurationTab> tabs = new ArrayList<ILaunchConfigurationTab>();
		// The main tab is always created for "run", even when the dialog is opened in debug mode.
		tabs.add(new MainABLLaunchConfigurationTab("run"));
		tabs.add(new StartupABLLaunchConfigurationTab());
		tabs.add(new PropathABLLaunchConfigurationTab());
		tabs.add(new DatabaseABLLaunchConfigurationTab(true));
		tabs.add(new ABLLaunchConfigurationTab());
		// Profiling is offered only for run launches; in any other mode this tab is skipped and
		// every later tab moves up one place.
		if (mode.equals(ILaunchManager.RUN_MODE)) {
			tabs.add(new ProfileABLLaunchConfigurationTab());
		}
		tabs.add(new I18NABLLaunchConfigurationTab());
		tabs.add(new PerformanceABLLaunchConfigurationTab());
		tabs.add(new LoggingABLLaunchConfigurationTab());
		tabs.add(new EnvironmentTab());
		tabs.add(new CommonTab());
		// The typed toArray fills an array sized to the list, which setTabs then takes as the
		// complete tab set.
		ILaunchConfigurationTab[] array = tabs.<ILaunchConfigurationTab> toArray(new ILaunchConfigurationTab[tabs.size()]);
		setTabs(array);
	}

}
