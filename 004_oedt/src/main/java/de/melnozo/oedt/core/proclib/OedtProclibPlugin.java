/*
 * Plug-in activator that builds a project manager on start, around a model kept in this bundle's
 * state location and a proclib file parser. During start it also removes stored library files left
 * for each workspace project and then creates every project in the manager; stop closes each
 * project again. getDefault returns the instance only between start and stop. The static helpers
 * fetch collaborators from the core and assembly plugins, so those plugins' shared instances must
 * exist whenever they run.
 */
package de.melnozo.oedt.core.proclib;

import de.melnozo.oedt.core.IOedtStorage;
import de.melnozo.oedt.core.OedtCorePlugin;
import de.melnozo.oedt.core.assembly.OedtAssemblyPlugin;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyModel;
import de.melnozo.oedt.core.assembly.model.builder.IOedtAssemblyFileParser;
import de.melnozo.oedt.core.model.IOedtCompilationUnitBuilder;
import de.melnozo.oedt.core.proclib.model.IOedtProclibModel;
import de.melnozo.oedt.core.proclib.model.builder.IOedtProclibFileParser;
import de.melnozo.oedt.internal.core.proclib.OedtProclibProjectManager;
import de.melnozo.oedt.internal.core.proclib.model.OedtProclibModel;
import de.melnozo.oedt.internal.core.proclib.model.builder.OedtProclibFileParser;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class OedtProclibPlugin extends AbstractUIPlugin {

	/**
	 * The plug-in ID
	 */
	public static final String PLUGIN_ID = "de.melnozo.oedt.core.proclib"; //$NON-NLS-1$

	/**
	 * The shared instance
	 */
	private static OedtProclibPlugin plugin;

	/**
	 * Set in start; getModel dereferences it, so calling getModel before start throws a
	 * NullPointerException.
	 */
	private OedtProclibProjectManager fProjectManager;


	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static final OedtProclibPlugin getDefault() {
		return plugin;
	}

	
	public final static IOedtProclibFileParser getFileParser() {
		// Returns a new parser on every call, combining the assembly plugin's file parser with the
		// core plugin's compilation unit builder.
		return new OedtProclibFileParser(getAssemblyFileParser(), getCompilationUnitHandler());
	}
	
	public final static IOedtAssemblyModel getAssemblyModel() {
		return OedtAssemblyPlugin.getDefault().getModel();
	}
	

	private static IOedtCompilationUnitBuilder getCompilationUnitHandler() {
		return OedtCorePlugin.getDefault().getCompilationUnitHandler();
	}


	private static IOedtAssemblyFileParser getAssemblyFileParser() {
		return OedtAssemblyPlugin.getFileParser();
	}

	private static IOedtStorage getStorage() {
		return OedtCorePlugin.getDefault().getStorage();
	}


	@Override
	public final void start(final BundleContext context) throws Exception {
		super.start(context);
		// The shared instance is set before the manager is built, so getDefault already returns it
		// while the model and manager are being constructed.
		plugin = this;
		
		// The model stores its data under this bundle's state location and uses the core plugin's
		// storage; the parser is a fresh one from getFileParser.
		fProjectManager = new OedtProclibProjectManager(new OedtProclibModel(this.getStateLocation(), getStorage()), getFileParser());
		
		// delete the stored proclib library files of each project
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		// The old files are deleted before createProject, so no stored library file with these
		// suffixes remains when the project is created. For example, a project "app" with suffix
		// "_920.ln" removes "<state location>/app_920.ln".
		for (IProject project : projects) {
			deleteProjectFiles(project, getStateLocation(), "_920.ln");
			deleteProjectFiles(project, getStateLocation(), "_923.ln");		
			deleteProjectFiles(project, getStateLocation(), "_930.ln");
			deleteProjectFiles(project, getStateLocation(), "_934.ln");
			deleteProjectFiles(project, getStateLocation(), "_936.ln");
			deleteProjectFiles(project, getStateLocation(), "_940.ln");
			deleteProjectFiles(project, getStateLocation(), "_941.ln");
			deleteProjectFiles(project, getStateLocation(), "_945.ln");
			fProjectManager.createProject(project);
		}
	}

	@Override
	public final void stop(final BundleContext context) throws Exception {
		// Closes each project that is currently in the workspace before the shared instance is
		// cleared.
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			fProjectManager.closeProject(project);
		}
		// Cleared before super.stop, so getDefault returns null once the bundle is stopping.
		plugin = null;
		super.stop(context);
	}
	
	public final IOedtProclibModel getModel() {
		return fProjectManager.getModel();
	}

	public final IOedtProclibProjectManager getProjectManager() {
		return fProjectManager;
	}

	private void deleteProjectFiles(IProject project, IPath stateLocation, String id) {
		// The path is joined with "/" from the state location, the project name and the suffix.
		// The result of delete is not checked, so a file that cannot be removed stays in place
		// without an error.
		File oedtModel = new File(stateLocation.toString() + "/" +  project.getName() + id);
		if (oedtModel.exists()) {
			oedtModel.delete();
		}
	}


}
