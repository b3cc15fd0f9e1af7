/*
 * Run launch delegate that changes two inherited steps. Environment setup always runs in "run"
 * mode, after which the configuration's environment variable names and values are put into the
 * properties. The inherited propath is remapped from the default OpenEdge DLC to the DLC of the
 * configuration's version when the two differ.
 */
package de.melnozo.oedt.ui.launch;

import com.openedge.core.runtime.IPropath;
import com.openedge.pdt.project.launch.ABLLaunchDelegate;

import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Adds or overrides functionality of <code>ABLLaunchDelegate</code> for OEDT launches.
 *
 */
@SuppressWarnings("restriction")
public final class OedtLaunchDelegate extends ABLLaunchDelegate {

	@Override
	protected void setupEnvironmentVariables(ILaunch launch, ILaunchConfiguration configuration, Properties props, String mode,
			IProgressMonitor monitor) throws CoreException, InterruptedException {
		// The received mode is replaced with "run", so the base setup behaves the same for every
		// mode.
		super.setupEnvironmentVariables(launch, configuration, props, "run", monitor);
		OedtLaunchUtil.fixEnvironmentVariables(configuration, props);
	}

	@Override
	public IPropath getPropathFromConfiguration(ILaunchConfiguration configuration) throws CoreException {
		IPropath path = super.getPropathFromConfiguration(configuration);
		return OedtLaunchUtil.fixDLCPropath(path, getProversionFromConfiguration(configuration));
	}
}
