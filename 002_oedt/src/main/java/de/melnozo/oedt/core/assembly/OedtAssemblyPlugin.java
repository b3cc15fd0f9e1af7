/*
 * Eclipse UI plugin that owns one assembly project manager, built from an assembly model (state
 * location plus core storage) and a file parser. On start it registers the shared instance, then
 * for every workspace project deletes stored model files with a fixed set of suffixes and creates
 * the project's OEDT project. On stop it closes each workspace project's OEDT project before
 * clearing the shared instance. getModel and getProjectManager give callers the manager's model
 * and the manager itself, so both are only usable between start and stop.
 */
package de.melnozo.oedt.core.assembly;

import de.melnozo.oedt.core.IOedtStorage;
import de.melnozo.oedt.core.OedtCorePlugin;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyModel;
import de.melnozo.oedt.core.assembly.model.builder.IOedtAssemblyFileParser;
import de.melnozo.oedt.internal.core.assembly.OedtAssemblyProjectManager;
import de.melnozo.oedt.internal.core.assembly.model.OedtAssemblyModel;
import de.melnozo.oedt.internal.core.assembly.model.builder.OedtAssemblyFileParser;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class OedtAssemblyPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "de.melnozo.oedt.core.assembly"; //$NON-NLS-1$

	/**
	 * Shared instance, set in start and cleared in stop; getDefault returns null outside that
	 * span.
	 */
	private static OedtAssemblyPlugin plugin;
	
	private OedtAssemblyProjectManager fProjectManager;

	public OedtAssemblyPlugin() {
		super();
	}

	public static final OedtAssemblyPlugin getDefault() {
		return plugin;
	}
	
	/**
	 * Returns a new parser on each call, built around the core plugin's compilation unit handler.
	 */
	public static final IOedtAssemblyFileParser getFileParser() {
		return new OedtAssemblyFileParser(OedtCorePlugin.getDefault().getCompilationUnitHandler());
	}

	@Override
	public final void start(BundleContext context) throws Exception {
		super.start(context);
		// Assigned before projects are created below, so getDefault already returns this instance
		// while createProject runs.
		plugin = this;
		this.fProjectManager = new OedtAssemblyProjectManager(
				new OedtAssemblyModel(getStateLocation(), getStorage()), getFileParser());

		// Delete the stored model files of each project before creating the OEDT PROJECTs
		IProject[] projectsCopy;
		for(int i = 0, length = (projectsCopy = ResourcesPlugin.getWorkspace().getRoot().getProjects()).length; i < length; ++i) {
			IProject project = projectsCopy[i];
			// Each listed suffix is removed for this project before createProject is called for
			// it, so creation never finds these older stored files.
			deleteProjectFiles(project, this.getStateLocation(), "_920.ln");
			deleteProjectFiles(project, this.getStateLocation(), "_923.ln");
			deleteProjectFiles(project, this.getStateLocation(), "_930.ln");
			deleteProjectFiles(project, this.getStateLocation(), "_934.ln");
			deleteProjectFiles(project, this.getStateLocation(), "_936.ln");
			deleteProjectFiles(project, this.getStateLocation(), "_940.ln");
			deleteProjectFiles(project, this.getStateLocation(), "_941.ln");
			deleteProjectFiles(project, this.getStateLocation(), "_945.ln");
			fProjectManager.createProject(project);
		}
	}

	@Override
	public final void stop(BundleContext context) throws Exception {
		// Every workspace project is closed before the shared instance is cleared.
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			fProjectManager.closeProject(project);
		}
		plugin = null;
		super.stop(context);
	}
	
	public final IOedtAssemblyModel getModel() {
		return fProjectManager.getModel();
	}
	
	public final IOedtAssemblyProjectManager getProjectManager() {
		return this.fProjectManager;
	}
	
	private static IOedtStorage getStorage() {
		return OedtCorePlugin.getDefault().getStorage();
	}
	
	/**
	 * The path is state location, "/", project name and suffix; e.g. project "app" with "_920.ln"
	 * gives "<state>/app_920.ln". A file that does not exist is skipped, and the boolean returned
	 * by delete is not used.
	 */
	private void deleteProjectFiles(IProject project, IPath stateLocation, String id) {
		File oedtModel = new File(stateLocation.toString() + "/" + project.getName() + id);
		if(oedtModel.exists()) {
			oedtModel.delete();
		}
	}
}
