package de.melnozo.oedt.core.database;

import de.melnozo.oedt.core.database.model.IOedtDatabaseModel;
import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.internal.core.database.OedtDatabaseElementProvider;
import de.melnozo.oedt.internal.core.database.OedtDatabaseProjectManager;
import de.melnozo.oedt.internal.core.database.model.OedtDatabaseModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 *
 */
public class OedtDatabasePlugin extends AbstractUIPlugin {
	/**
	 * Bundle id, kept equal to the bundle's symbolic name.
	 */
	public static final String PLUGIN_ID = "de.melnozo.oedt.core.database";

	private static OedtDatabasePlugin plugin;

	private OedtDatabaseProjectManager fProjectManager;

	/**
	 * Returns the shared instance of the plug-in.
	 * @return The shared instance.
	 */
	public static final OedtDatabasePlugin getDefault() {
		return plugin;
	}

	/**
	 * The constructor.
	 */
	public OedtDatabasePlugin() {
		super();
	}

	@Override
	public final void start(final BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start; getDefault returns null before start and again after stop.
		plugin = this;
		// Database structures are kept under this bundle's state location.
		fProjectManager = new OedtDatabaseProjectManager(new OedtDatabaseModel(getStateLocation()));

		// Each workspace project is first registered, then its stored structure is loaded. A
		// project without stored data stays registered but empty.
		for (final IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			fProjectManager.createProject(project);
			fProjectManager.loadProject(project);
		}
	}

	@Override
	public final void stop(final BundleContext context) throws Exception {
		// Projects are closed while the manager still exists, before the shared instance is
		// cleared.
		for (final IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			fProjectManager.closeProject(project);
		}
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the model for the project list.
	 */
	public final IOedtDatabaseModel getModel() {
		return getProjectManager().getModel();
	}

	/**
	 * Project manager for manual database updates.
	 * @return {@link IOedtDatabaseProjectManager}.
	 */
	public final IOedtDatabaseProjectManager getProjectManager() {
		return this.fProjectManager;
	}

	/**
	 * Returns for a project its element provider.
	 * @return {@link IOedtDatabaseElementProvider}, or null if the project is unknown.
	 */
	public final IOedtDatabaseElementProvider getElementProvider(final IProject project) {
		// Each call builds a new provider. Null when the model holds no database project for this
		// workspace project.
		final IOedtDatabaseProject databaseProject = getModel().getProject(project);
		if (databaseProject != null) {
			return new OedtDatabaseElementProvider(databaseProject);
		}
		return null;
	}
}
