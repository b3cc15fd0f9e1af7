/*
 * Stand-in for PDSOE's com.openedge.pdt.project.launch.ABLLaunchDelegate (PDSOE API, not available): runs an ABL procedure in a
 * new AVM. The OpenEdge runtime is a host program, so this stand-in runs the launch hooks and reports in the console
 * "OpenEdge Launch" the command line, PROPATH and environment that it would start the AVM with; it starts nothing.
 */
package com.openedge.pdt.project.launch;

import com.openedge.core.runtime.IPropath;
import com.openedge.core.runtime.Propath;
import com.openedge.pdt.core.util.CorePdtUtil;
import com.openedge.pdt.platform.PlatformPlugin;
import com.openedge.pdt.platform.Proversion;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.IPropathContributor;
import com.openedge.pdt.project.OEProject;
import com.openedge.pdt.project.OEProjectPlugin;
import com.openedge.pdt.project.PropathContainerManager;
import com.openedge.pdt.project.PropathEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class ABLLaunchDelegate implements ILaunchConfigurationDelegate {

	/** launch configuration attributes (String), written by the ABL launch tabs and LaunchGUIShortcut */
	public static final String ATTR_PROJECT = "com.openedge.pdt.launch.project";
	public static final String ATTR_PROGRAM = "com.openedge.pdt.launch.program";
	public static final String ATTR_PARAMETER = "com.openedge.pdt.launch.parameter";
	public static final String ATTR_STARTUP = "com.openedge.pdt.launch.startup";
	public static final String ATTR_PROPATH = "com.openedge.pdt.launch.propath";
	public static final String ATTR_DATABASES = "com.openedge.pdt.launch.databases";
	public static final String ATTR_PROFILER = "com.openedge.pdt.launch.profiler";
	public static final String ATTR_CPINTERNAL = "com.openedge.pdt.launch.cpinternal";
	public static final String ATTR_PERFORMANCE = "com.openedge.pdt.launch.performance";
	public static final String ATTR_CLIENTLOG = "com.openedge.pdt.launch.clientlog";
	/** the OpenEdge installation (DLC) to run with; empty: the project's */
	public static final String ATTR_DLC = "com.openedge.pdt.launch.dlc";

	private static final String CONSOLE = "OpenEdge Launch";

	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		final Properties props = new Properties();
		final List<String> commandList = new ArrayList<>();
		try {
			setupEnvironmentVariables(launch, configuration, props, mode, monitor);
			final Proversion version = getProversionFromConfiguration(configuration);
			final String executable = Platform.OS_WIN32.equals(Platform.getOS()) ? "bin/prowin.exe" : "bin/_progres";
			commandList.add(version == null ? new Path(executable).lastSegment() : version.getDLC().append(executable).toOSString());
			commandList.add("-p");
			commandList.add(getLaunchProgram(launch, configuration, mode, monitor).toOSString());
		} catch (InterruptedException e) {
			return;
		}
		addOption(commandList, configuration, ATTR_PARAMETER, "-param");
		addOption(commandList, configuration, ATTR_STARTUP, null);
		addOption(commandList, configuration, ATTR_DATABASES, null);
		addOption(commandList, configuration, ATTR_PROFILER, "-profile");
		addOption(commandList, configuration, ATTR_CPINTERNAL, "-cpinternal");
		addOption(commandList, configuration, ATTR_PERFORMANCE, null);
		addOption(commandList, configuration, ATTR_CLIENTLOG, "-clientlog");
		startAVMProcess(configuration, launch, props, commandList, mode);
	}

	/** Puts DLC, PROPATH and the configuration's environment variables into <code>props</code>. */
	protected void setupEnvironmentVariables(ILaunch launch, ILaunchConfiguration configuration, Properties props, String mode,
			IProgressMonitor monitor) throws CoreException, InterruptedException {
		final Proversion version = getProversionFromConfiguration(configuration);
		if (version != null) {
			props.put("DLC", version.getDLC().toOSString());
		}
		final StringBuilder propath = new StringBuilder();
		for (IPath entry : getPropathFromConfiguration(configuration).getPropathEntries()) {
			propath.append(propath.length() == 0 ? "" : ",").append(entry.toOSString());
		}
		props.put("PROPATH", propath.toString());
		props.putAll(configuration.getAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, Map.<String, String> of()));
	}

	/** @return the procedure to run: the location of the configured project file, else the configured name as it is */
	protected IPath getLaunchProgram(ILaunch launch, ILaunchConfiguration configuration, String mode, IProgressMonitor monitor)
			throws CoreException, InterruptedException {
		final String program = configuration.getAttribute(ATTR_PROGRAM, "");
		final IFile file = program.isEmpty() ? null : getProject(configuration).getFile(program);
		return file != null && file.exists() ? file.getLocation() : new Path(program);
	}

	/** @return the configured PROPATH entries, then the project's PROPATH with its macros and containers resolved */
	public IPropath getPropathFromConfiguration(ILaunchConfiguration configuration) throws CoreException {
		final IProject project = getProject(configuration);
		final IPath root = project.getLocation();
		final List<IPath> entries = new ArrayList<>();
		for (String entry : configuration.getAttribute(ATTR_PROPATH, "").split(",")) {
			if (!entry.isBlank()) {
				entries.add(new Path(entry.trim()));
			}
		}
		final IOpenEdgeProject oeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
		if (oeProject != null) {
			final Proversion version = getProversionFromConfiguration(configuration);
			final List<PropathEntry> projectEntries = new ArrayList<>();
			for (PropathEntry entry : oeProject.getPropathHandler().getPropathEntries()) {
				final IPropathContributor container = "con".equals(entry.getKind())
						? new PropathContainerManager().getContainerbyId(entry.getPath()) : null;
				if (container != null) {
					projectEntries.addAll(Arrays.asList(container.getEntries()));
				} else if (!"con".equals(entry.getKind())) {
					projectEntries.add(entry);
				}
			}
			for (PropathEntry entry : projectEntries) {
				String path = entry.getPath().replace("@{ROOT}", root.toString()).replace("@{WORK}", root.toString());
				if (version != null) {
					path = path.replace("@{DLC}", version.getDLC().toString());
				}
				final IPath resolved = new Path(path);
				entries.add(resolved.isAbsolute() ? resolved : root.append(resolved));
			}
		}
		return new Propath(root, entries.toArray(new IPath[entries.size()]));
	}

	/** @return the configured OpenEdge version, else the one of the configuration's project, else the default one */
	protected Proversion getProversionFromConfiguration(ILaunchConfiguration configuration) throws CoreException {
		if (!configuration.getAttribute(ATTR_DLC, "").isEmpty()) {
			return new Proversion(new Path(configuration.getAttribute(ATTR_DLC, "")));
		}
		if (OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(getProject(configuration)) instanceof OEProject project
				&& project.getProversion() != null) {
			return project.getProversion();
		}
		return PlatformPlugin.getDefault().getPlatformSupport().getProversion(CorePdtUtil.getDefaultProgressVersion());
	}

	/** Reports the AVM that would start; the runtime is a host program, so no process is started. */
	protected IProcess startAVMProcess(ILaunchConfiguration configuration, ILaunch launch, Properties props,
			List<String> commandList, String mode) throws CoreException {
		final MessageConsole console = getConsole();
		final MessageConsoleStream out = console.newMessageStream();
		out.println("Launch '" + configuration.getName() + "' (" + mode + "): the OpenEdge runtime is a host program, not started.");
		out.println("Working directory: " + getProject(configuration).getLocation().toOSString());
		out.println("Command line: " + String.join(" ", commandList));
		out.println("PROPATH: " + props.getProperty("PROPATH", ""));
		out.println("Environment:");
		new TreeMap<>(props).forEach((key, value) -> out.println("  " + key + "=" + value));
		ConsolePlugin.getDefault().getConsoleManager().showConsoleView(console);
		return null;
	}

	private static MessageConsole getConsole() {
		for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles()) {
			if (console instanceof MessageConsole messageConsole && CONSOLE.equals(console.getName())) {
				return messageConsole;
			}
		}
		final MessageConsole console = new MessageConsole(CONSOLE, null);
		ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] { console });
		return console;
	}

	private static IProject getProject(ILaunchConfiguration configuration) throws CoreException {
		final String name = configuration.getAttribute(ATTR_PROJECT, "");
		final IProject project = name.isEmpty() ? null : ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project == null || !project.isOpen()) {
			throw new CoreException(Status.error("Launch '" + configuration.getName() + "': no open project '" + name + "'"));
		}
		return project;
	}

	private static void addOption(List<String> commandList, ILaunchConfiguration configuration, String attribute, String option)
			throws CoreException {
		final String value = configuration.getAttribute(attribute, "").trim();
		if (value.isEmpty()) {
			return;
		}
		if (option != null) {
			commandList.add(option);
			commandList.add(value);
		} else {
			commandList.addAll(Arrays.asList(value.split("\\s+")));
		}
	}
}
