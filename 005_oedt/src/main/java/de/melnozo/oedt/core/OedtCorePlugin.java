/*
 * Eclipse UI plugin that wires up the editor core. Its start method sets the shared instance,
 * builds and initializes the keyword model, deletes cached database files for every workspace
 * project, loads the HSQLDB JDBC driver class and finally creates the database storage under the
 * plugin state location. Static helpers return new comparer and keyword-case objects, and pass
 * token stream and parser creation on to the ANTLR plugin. The getKeywordModel and getStorage
 * getters return fields assigned only in start, so they yield null before start has run.
 */
package de.melnozo.oedt.core;

import de.melnozo.oedt.antlr.IOedtParser;
import de.melnozo.oedt.antlr.IOedtTokenStream;
import de.melnozo.oedt.antlr.OedtAntlrPlugin;
import de.melnozo.oedt.core.model.IOedtCompilationUnitBuilder;
import de.melnozo.oedt.core.model.IOedtCompilationUnitComparer;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.internal.core.OedtDatabaseStorage;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnitBuilder;
import de.melnozo.oedt.internal.core.model.OedtCompilationUnitComparer;
import de.melnozo.oedt.internal.core.model.OedtKeywordModel;
import de.melnozo.oedt.internal.core.model.keyword.OedtKeywordCase;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class OedtCorePlugin extends AbstractUIPlugin
{
	/** The plugin ID */
	public static final String PLUGIN_ID = "de.melnozo.oedt.core"; //$NON-NLS-1$
	
	/** The shared instance */
	private static OedtCorePlugin plugin;
	
	/**
	 * The eDT keyword model.
	 * @see IOedtKeywordModel
	 */
	private OedtKeywordModel fKeywordModel;
	
	/**
	 * The eDT Storage.
	 * @see IOedtStorage
	 */
	private OedtDatabaseStorage fStorage;
	
	/**
	 * Returns the shared instance.
	 *
	 * @return {@link OedtCorePlugin}
	 */
	public static final OedtCorePlugin getDefault()
	{
	    // Null before start and again after stop, because start assigns this field and stop clears
	    // it.
	    return plugin;
	}

	public static final IOedtCompilationUnitComparer getCompilationUnitComparer()
	{
		return new OedtCompilationUnitComparer();
	}

	public static final IOedtKeywordCase getKeywordCase(boolean keywordUpperCase, boolean databaseUpperCase)
	{
		return new OedtKeywordCase(keywordUpperCase, databaseUpperCase);
	}
	
	public static final IOedtTokenStream getTokenStream(IPath filePath, String key)
	{
		// The path is passed on as its string form together with key, so this relies on the ANTLR
		// plugin's shared instance being available.
		return OedtAntlrPlugin.getDefault().getStringTokenStream(filePath.toString(), key);
	}
	
	public static final IOedtParser getAntlrParser(IOedtTokenStream tokenStream)
	{
		return OedtAntlrPlugin.getAntlrParser(tokenStream);
	}
	
	@Override
	public final void start(BundleContext context) throws Exception
	{
		super.start(context);
		// Assigned right after super.start, so getDefault already works while the rest of startup
		// runs.
		plugin = this;
		fKeywordModel = new OedtKeywordModel(this.getLog());
		// Initialized before any builder can be handed this model through
		// getCompilationUnitHandler.
		fKeywordModel.initialize();

		/*
		 * Delete all cached databases!!!
		 */
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		// Each project gets three files removed per suffix. For a project "demo" and suffix
		// "_adb_920", the files are demo_adb_920.data, demo_adb_920.properties and
		// demo_adb_920.script in the state location.
		for (IProject project : projects)
		{
			deleteDatabaseFiles(project, getStateLocation(), "_adb_920");
			deleteDatabaseFiles(project, getStateLocation(), "_pdb_920");
			deleteDatabaseFiles(project, getStateLocation(), "_sdb_920");
			deleteDatabaseFiles(project, getStateLocation(), "_adb_923");
			deleteDatabaseFiles(project, getStateLocation(), "_pdb_923");
			deleteDatabaseFiles(project, getStateLocation(), "_sdb_923");
			deleteDatabaseFiles(project, getStateLocation(), "_adb_930");
			deleteDatabaseFiles(project, getStateLocation(), "_pdb_930");
			deleteDatabaseFiles(project, getStateLocation(), "_sdb_930");
			deleteDatabaseFiles(project, getStateLocation(), "_adb_934");
			deleteDatabaseFiles(project, getStateLocation(), "_pdb_934");
			deleteDatabaseFiles(project, getStateLocation(), "_sdb_934");
			deleteDatabaseFiles(project, getStateLocation(), "_adb_936");
			deleteDatabaseFiles(project, getStateLocation(), "_pdb_936");
			deleteDatabaseFiles(project, getStateLocation(), "_sdb_936");
			deleteDatabaseFiles(project, getStateLocation(), "_adb_940");
			deleteDatabaseFiles(project, getStateLocation(), "_pdb_940");
			deleteDatabaseFiles(project, getStateLocation(), "_sdb_940");
			deleteDatabaseFiles(project, getStateLocation(), "_adb_941");
			deleteDatabaseFiles(project, getStateLocation(), "_pdb_941");
			deleteDatabaseFiles(project, getStateLocation(), "_sdb_941");
			deleteDatabaseFiles(project, getStateLocation(), "_adb_945");
			deleteDatabaseFiles(project, getStateLocation(), "_pdb_945");
			deleteDatabaseFiles(project, getStateLocation(), "_sdb_945");
		}

		try
		{
			// Loading the driver class by name lets it register itself with DriverManager. A
			// ClassNotFoundException is swallowed, so start still goes on to create the storage.
			Class.forName("org.hsqldb.jdbcDriver");
		}
		catch(ClassNotFoundException e) {};
		
		// Created last, after the cached files are gone and the driver class has been loaded.
		fStorage = new OedtDatabaseStorage(getLog(), PLUGIN_ID, getStateLocation());
	}

	@Override
	public final void stop(BundleContext context) throws Exception
	{
		// The shared instance is cleared before super.stop, so getDefault returns null from here
		// on.
		plugin = null;
		super.stop(context);
	}
	
	/**
	 * Returns the keyword model.
	 * @return {@link IOedtKeywordModel}
	 */
	public final IOedtKeywordModel getKeywordModel()
	{
		return fKeywordModel;
	}
	
	/**
	 * Returns the project storage.
	 * @return {@link IOedtStorage}
	 */
	public final IOedtStorage getStorage()
	{
		return fStorage;
	}

	public final IOedtCompilationUnitBuilder getCompilationUnitHandler()
	{
		// Each call creates a new builder, but every builder shares the plugin's single keyword
		// model.
		return new OedtCompilationUnitBuilder(getKeywordModel());
	}
	
	private void deleteDatabaseFiles(IProject project, IPath stateLocation, String version)
	{
		// The path is built by plain concatenation with a "/" separator: state location, project
		// name, version suffix, then extension.
		File dataFile = new File(stateLocation.toString() + "/" + project.getName() + version + ".data");
		File propFile = new File(stateLocation.toString() + "/" + project.getName() + version + ".properties");
		File scriptFile = new File(stateLocation.toString() + "/" + project.getName() + version + ".script");
		// Missing files are skipped. The result of delete is ignored, so a file that cannot be
		// deleted stays in place without any report.
		if(dataFile.exists())
		{
			dataFile.delete();
		}
		if(propFile.exists())
		{
			propFile.delete();
		}
		if(scriptFile.exists())
		{
			scriptFile.delete();
		}
	}
}
