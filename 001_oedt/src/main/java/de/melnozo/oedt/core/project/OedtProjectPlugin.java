/*
 * Plugin activator for the source project layer. On start it stores itself as the static singleton
 * and clears the suspend-builder preference. It then builds a source project manager over a source
 * model kept in the bundle state location, and for each workspace project deletes a fixed set of
 * state files before registering the project. Finally it schedules a start object. Static
 * accessors hand out the models, managers and parsers of the assembly, proclib, database and core
 * plugins through those plugins' singletons, and several factories build a new object per call. On
 * stop it runs a stop hook, closes each workspace project and clears the singleton.
 */
package de.melnozo.oedt.core.project;

import de.melnozo.oedt.core.IOedtStorage;
import de.melnozo.oedt.core.OedtCorePlugin;
import de.melnozo.oedt.core.assembly.IOedtAssemblyProjectManager;
import de.melnozo.oedt.core.assembly.OedtAssemblyPlugin;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyModel;
import de.melnozo.oedt.core.assembly.model.builder.IOedtAssemblyFileParser;
import de.melnozo.oedt.core.database.IOedtDatabaseProjectManager;
import de.melnozo.oedt.core.database.OedtDatabasePlugin;
import de.melnozo.oedt.core.database.model.IOedtDatabaseModel;
import de.melnozo.oedt.core.model.IOedtCompilationUnitBuilder;
import de.melnozo.oedt.core.model.IOedtCompilationUnitComparer;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.proclib.IOedtProclibProjectManager;
import de.melnozo.oedt.core.proclib.OedtProclibPlugin;
import de.melnozo.oedt.core.proclib.model.IOedtProclibModel;
import de.melnozo.oedt.core.proclib.model.builder.IOedtProclibFileParser;
import de.melnozo.oedt.core.project.builder.IOedtCompile;
import de.melnozo.oedt.core.project.builder.IOedtDependencyBuild;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceModel;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.internal.core.project.OedtEclipseResourceVisitor;
import de.melnozo.oedt.internal.core.project.OedtProjectBundleStart;
import de.melnozo.oedt.internal.core.project.OedtProjectBundleStop;
import de.melnozo.oedt.internal.core.project.OedtPropertyReference;
import de.melnozo.oedt.internal.core.project.OedtSourceProjectManager;
import de.melnozo.oedt.internal.core.project.builder.OedtCompile;
import de.melnozo.oedt.internal.core.project.builder.OedtDependencyBuild;
import de.melnozo.oedt.internal.core.project.model.OedtSourceModel;
import de.melnozo.oedt.internal.core.project.model.builder.OedtSourceFileParser;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class OedtProjectPlugin extends AbstractUIPlugin
{
  public static final String                        PLUGIN_ID             = "de.melnozo.oedt.core.project";

  /**
   * Set in start and cleared in stop, so getDefault returns null before start and after stop;
   * OedtProjectPreferences reads its store through this instance.
   */
  private static OedtProjectPlugin                  plugin;

  /**
   * Created once in start; getModel, getProjectManager and getCompileBuild dereference it, so they
   * throw a NullPointerException if called before start.
   */
  private OedtSourceProjectManager                  fSourceProjectManager;

  public static final OedtProjectPlugin getDefault()
  {
    return plugin;
  }

  /**
   * This and the other static model and manager accessors go straight to the other plugins'
   * singletons at call time and keep no reference of their own.
   */
  public static final IOedtAssemblyModel getAssemblyModel()
  {
    return OedtAssemblyPlugin.getDefault().getModel();
  }

  public static final IOedtProclibModel getProcLibModel()
  {
    return OedtProclibPlugin.getDefault().getModel();
  }

  public static final IOedtDatabaseModel getDatabaseModel()
  {
    return OedtDatabasePlugin.getDefault().getModel();
  }

  public static final IOedtKeywordModel getKeywordManager()
  {
    return OedtCorePlugin.getDefault().getKeywordModel();
  }

  /**
   * Builds a new parser on every call from the core compilation unit builder and the proclib and
   * assembly file parsers; start uses one such parser for the source project manager.
   */
  public static final IOedtSourceFileParser getFileParser()
  {
    return new OedtSourceFileParser(getCompilationUnitHandler(), getProcLibFileParser(), getAssemblyFileParser());
  }

  public static final IOedtEclipseResourceVisitor getResourceVisitor()
  {
    return new OedtEclipseResourceVisitor();
  }

  /**
   * Reads the project file and class lists from the element provider at call time and passes them,
   * a fresh parser and the core comparer to a new dependency build; sourceProject must not be
   * null.
   */
  public static final IOedtDependencyBuild getDependencyBuild(IOedtSourceProject sourceProject)
  {
    final List<IOedtSourceFile> projectFiles = sourceProject.getElementProvider().getProjectFiles();
    final List<IOedtSourceFile> projectClasses = sourceProject.getElementProvider().getProjectClasses();

    return new OedtDependencyBuild(getFileParser(), getCompilationUnitComparer(), sourceProject, projectFiles, projectClasses);
  }

  /**
   * Returns null when the file is null or has no project, so callers must check the result before
   * use.
   */
  public static final IOedtSourceElementProvider getSourceElementProvider(IOedtSourceFile sourceFile)
  {
    if (sourceFile == null)
    {
      return null;
    }

    final IOedtSourceProject sourceProject = sourceFile.getProject();
    if (sourceProject == null)
    {
      return null;
    }

    return sourceProject.getElementProvider();
  }

  /**
   * A new reference object per call; the file is passed on without a null check.
   */
  public static final IOedtPropertyReference getPropertyReference(IOedtSourceFile sourceFile)
  {
    return new OedtPropertyReference(sourceFile);
  }

  public static final IOedtAssemblyProjectManager getAssemblyProjectManager()
  {
    return OedtAssemblyPlugin.getDefault().getProjectManager();
  }

  public static final IOedtDatabaseProjectManager getDatabaseProjectManager()
  {
    return OedtDatabasePlugin.getDefault().getProjectManager();
  }

  public static final IOedtProclibProjectManager getProclibProjectManager()
  {
    return OedtProclibPlugin.getDefault().getProjectManager();
  }

  private static IOedtCompilationUnitBuilder getCompilationUnitHandler()
  {
    return OedtCorePlugin.getDefault().getCompilationUnitHandler();
  }

  /**
   * Unlike the builder accessor above, the comparer comes from a static method of the core plugin.
   */
  private static IOedtCompilationUnitComparer getCompilationUnitComparer()
  {
    return OedtCorePlugin.getCompilationUnitComparer();
  }

  private static IOedtAssemblyFileParser getAssemblyFileParser()
  {
    return OedtAssemblyPlugin.getFileParser();
  }

  private static IOedtProclibFileParser getProcLibFileParser()
  {
    return OedtProclibPlugin.getFileParser();
  }

  private static IOedtStorage getStorage()
  {
    return OedtCorePlugin.getDefault().getStorage();
  }

  @Override
  public final void start(BundleContext context) throws Exception
  {
    super.start(context);
    // Assigned right after the base start and before the store and manager are used, so static
    // accessors that go through getDefault work for the rest of this method.
    plugin = this;

    // Cleared on every start, so a suspended builder from an earlier session does not carry over;
    // isSuspendProjectBuilder reads false until something sets it again.
    getPreferenceStore().setValue(OedtProjectPreferences.SUSPEND_PROJECT_BUILDER, false);

    // The source model keeps its data under this bundle's state location and uses the core
    // storage; a single parser from getFileParser serves the manager.
    fSourceProjectManager = new OedtSourceProjectManager(new OedtSourceModel(getStateLocation(), getStorage()), getFileParser());

    for (final IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
    {
      // State files named after the project plus a fixed suffix are removed before the project is
      // registered; for a project named app the first path is the state location followed by
      // /app_920.ln.
      deleteProjectFiles(project, getStateLocation(), "_920.ln");
      deleteProjectFiles(project, getStateLocation(), "_923.ln");
      deleteProjectFiles(project, getStateLocation(), "_930.ln");
      deleteProjectFiles(project, getStateLocation(), "_934.ln");
      deleteProjectFiles(project, getStateLocation(), "_936.ln");
      deleteProjectFiles(project, getStateLocation(), "_940.ln");
      deleteProjectFiles(project, getStateLocation(), "_941.ln");
      deleteProjectFiles(project, getStateLocation(), "_945.ln");

      // Called with refresh false, once for each project the workspace root returns.
      fSourceProjectManager.createProject(project, false);
    }

    // Scheduled only after every project has been registered with the manager.
    final OedtProjectBundleStart bundleStart = new OedtProjectBundleStart();
    bundleStart.schedule();
  }

  @Override
  public final void stop(BundleContext context) throws Exception
  {
    // bundle stop
    final OedtProjectBundleStop bundleStop = new OedtProjectBundleStop();
    // Runs before the projects are closed, while the manager and the singleton are still in place.
    bundleStop.stopBundle();

    for (final IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
    {
      fSourceProjectManager.closeProject(project);
    }

    // Cleared before the base stop; from here on getDefault returns null, so lookups through
    // OedtProjectPreferences fail.
    plugin = null;
    super.stop(context);
  }

  public final IOedtSourceModel getModel()
  {
    return fSourceProjectManager.getModel();
  }

  public final IOedtSourceProjectManager getProjectManager()
  {
    return fSourceProjectManager;
  }

  /**
   * A new compile object per call, bound to the model current at that moment.
   */
  public final IOedtCompile getCompileBuild()
  {
    return new OedtCompile(getModel());
  }

  private void deleteProjectFiles(IProject project, IPath stateLocation, String id)
  {
    // The path joins the state location string, a forward slash, the project name and the suffix;
    // the delete result is not checked, so a file that cannot be removed stays in place without
    // any report.
    final File oedtModel = new File(stateLocation.toString() + "/" + project.getName() + id);
    if (oedtModel.exists())
    {
      oedtModel.delete();
    }
  }
}
