/*
 * Debug launch delegate that runs the inherited OpenEdge launcher but forces the mode string the
 * base class sees. launch itself always passes "run", while the hooks for debug parameters,
 * environment setup, process start and program lookup always pass "debug", whatever mode they
 * receive. After the base environment is built, fixEnvironmentVariables puts the configuration's
 * own variable names and values into the properties. The inherited propath is remapped to the DLC
 * of the configuration's OpenEdge version.
 */
package de.melnozo.oedt.ui.launch;

import com.openedge.core.runtime.IPropath;
import com.openedge.pdt.debug.core.launcher.DebugLauncherDelegate;

import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IProcess;

/**
 * Launch configuration delegate for debug launches.
 *
 */
@SuppressWarnings("restriction")
public final class OedtDebugLaunchDelegate extends DebugLauncherDelegate {

	private static final String RUN_CONFIG_TYPE = "debug";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException
	{
		// The incoming mode is discarded here; the debug behaviour comes from the overridden hooks
		// below, which substitute RUN_CONFIG_TYPE.
		super.launch(configuration, "run", launch, monitor);
	}

	@Override
	protected void addDebugParameters(final ILaunchConfiguration configuration, final List<String> commandList, final String mode) {
		super.addDebugParameters(configuration, commandList, RUN_CONFIG_TYPE);
	}

	@Override
	protected void setupEnvironmentVariables(ILaunch launch, ILaunchConfiguration configuration, Properties props, String mode,
			IProgressMonitor monitor) throws CoreException, InterruptedException {
		super.setupEnvironmentVariables(launch, configuration, props, RUN_CONFIG_TYPE, monitor);
		// Runs after the base setup, so the configuration's spelling and values are the last ones
		// put into props.
		OedtLaunchUtil.fixEnvironmentVariables(configuration, props);
	}

	@Override
	protected IProcess startAVMProcess(final ILaunchConfiguration configuration, final ILaunch launch, final Properties props,
			final List<String> commandList, final String mode) throws CoreException {
		return super.startAVMProcess(configuration, launch, props, commandList, RUN_CONFIG_TYPE);
	}

	@Override
	protected IPath getLaunchProgram(final ILaunch launch, final ILaunchConfiguration configuration, final String mode, IProgressMonitor monitor)
			throws CoreException, InterruptedException {
		return super.getLaunchProgram(launch, configuration, RUN_CONFIG_TYPE, monitor);
	}

	@Override
	public IPropath getPropathFromConfiguration(final ILaunchConfiguration configuration) throws CoreException {
		IPropath prop = super.getPropathFromConfiguration(configuration);
		// Propath entries under the default version's DLC are rebased onto the launch version's
		// DLC; when the versions match, or either is null, the propath comes back unchanged.
		return OedtLaunchUtil.fixDLCPropath(prop, getProversionFromConfiguration(configuration));
	}

}
