/*
 * Clears per-project cached state from the state locations of four plugins when the facet changes.
 * execute first removes database files kept under the core plugin. Then, for the assembly, proclib
 * and project plugins in turn, it removes the .ln files and a fixed set of working directories.
 * Each helper builds its paths as stateLocation, a slash, the project name and a suffix, deletes
 * only what exists, and reports progress through the one shared monitor.
 */
package de.melnozo.oedt.ui.facet;

import de.melnozo.oedt.core.OedtCorePlugin;
import de.melnozo.oedt.core.OedtFile;
import de.melnozo.oedt.core.assembly.OedtAssemblyPlugin;
import de.melnozo.oedt.core.proclib.OedtProclibPlugin;
import de.melnozo.oedt.core.project.OedtProjectPlugin;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class OedtProjectFacetChange implements IDelegate {
  public final void execute(IProject project, IProjectFacetVersion fv, Object config,
      IProgressMonitor monitor) throws CoreException {

    // Each helper call below sets its own sub-task label and reports one unit through
    // monitor.worked(1); monitor.done() at the end closes the task.
    monitor.beginTask("Update Oedt", 39);

    // delete database files
    IPath coreStateLocation = OedtCorePlugin.getDefault().getStateLocation();
    // Every id is tried for all three database files whether or not such files were written;
    // missing ones are skipped, so running the change again only advances the progress.
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_adb_920"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_pdb_920"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_sdb_920"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_adb_923"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_pdb_923"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_sdb_923"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_adb_930"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_pdb_930"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_sdb_930"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_adb_934"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_pdb_934"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_sdb_934"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_adb_936"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_pdb_936"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_sdb_936"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_adb_940"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_pdb_940"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_sdb_940"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_adb_941"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_pdb_941"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_sdb_941"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_adb_945"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_pdb_945"); // $NON-NLS-1$
    deleteDatabaseFiles(monitor, project, coreStateLocation, "_sdb_945"); // $NON-NLS-1$

    // delete assembly files
    IPath assemblyStateLocation = OedtAssemblyPlugin.getDefault().getStateLocation();
    // The assembly, proclib and project blocks use the same eight .ln suffixes, each resolved
    // against its own plugin's state location, so equally named files in different plugins are
    // removed separately.
    deleteProjectFiles(monitor, project, assemblyStateLocation, "_920.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, assemblyStateLocation, "_923.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, assemblyStateLocation, "_930.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, assemblyStateLocation, "_934.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, assemblyStateLocation, "_936.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, assemblyStateLocation, "_940.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, assemblyStateLocation, "_941.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, assemblyStateLocation, "_945.ln"); // $NON-NLS-1$

    // For each plugin, directories are removed after its .ln files; both steps only touch paths
    // under that plugin's stateLocation that are named after the project.
    deleteDirectories(monitor, project, assemblyStateLocation);

    // delete proclib files
    IPath proclibStateLocation = OedtProclibPlugin.getDefault().getStateLocation();
    deleteProjectFiles(monitor, project, proclibStateLocation, "_920.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, proclibStateLocation, "_923.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, proclibStateLocation, "_930.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, proclibStateLocation, "_934.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, proclibStateLocation, "_936.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, proclibStateLocation, "_940.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, proclibStateLocation, "_941.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, proclibStateLocation, "_945.ln"); // $NON-NLS-1$

    deleteDirectories(monitor, project, proclibStateLocation);

    // delete project files
    IPath projectStateLocation = OedtProjectPlugin.getDefault().getStateLocation();
    deleteProjectFiles(monitor, project, projectStateLocation, "_920.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, projectStateLocation, "_923.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, projectStateLocation, "_930.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, projectStateLocation, "_934.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, projectStateLocation, "_936.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, projectStateLocation, "_940.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, projectStateLocation, "_941.ln"); // $NON-NLS-1$
    deleteProjectFiles(monitor, project, projectStateLocation, "_945.ln"); // $NON-NLS-1$

    deleteDirectories(monitor, project, projectStateLocation);

    // Called once, after all three plugins' directories have been handled.
    monitor.done();
  }

  /**
   * Deletes the .data, .properties and .script files that share one prefix; for project demo and
   * id _adb_920, the first is stateLocation/demo_adb_920.data. The path is joined with a plain
   * slash, and the project name is used as is.
   */
  private void deleteDatabaseFiles(IProgressMonitor monitor, IProject project,
      IPath stateLocation, String id) {
    File temp1 =
        new File(stateLocation.toString() + "/" + project.getName() + id + ".data"); //$NON-NLS-1$ //$NON-NLS-2$
    File temp2 =
        new File(stateLocation.toString() + "/" + project.getName() + id + ".properties"); //$NON-NLS-1$  //$NON-NLS-2$
    File temp3 =
        new File(stateLocation.toString() + "/" + project.getName() + id + ".script"); //$NON-NLS-1$  //$NON-NLS-2$

    monitor.subTask("Delete old database files"); // $NON-NLS-1$
    // Each exists check keeps delete from running on absent files; the boolean result of delete is
    // not checked, so a file that cannot be removed stays in place without any signal and the step
    // still counts as worked.
    if (temp1.exists()) {
      temp1.delete();
    }
    if (temp2.exists()) {
      temp2.delete();
    }
    if (temp3.exists()) {
      temp3.delete();
    }
    monitor.worked(1);
  }

  /**
   * Removes a single file whose name is the project name followed directly by the suffix; project
   * demo with _920.ln gives stateLocation/demo_920.ln.
   */
  private void deleteProjectFiles(IProgressMonitor monitor, IProject project,
      IPath stateLocation, String id) {
    File temp0 = new File(stateLocation.toString() + "/" + project.getName() + id); //$NON-NLS-1$

    monitor.subTask("Delete old project files"); // $NON-NLS-1$
    if (temp0.exists()) {
      temp0.delete();
    }
    monitor.worked(1);
  }

  /**
   * Removes up to seven fixed subdirectories of stateLocation/projectName, such as
   * demo/codelisting/ for project demo, while the project directory itself and anything else in it
   * stay. All seven together count as one unit of progress.
   */
  private void deleteDirectories(IProgressMonitor monitor, IProject project, IPath stateLocation) {
    File directoryObject;

    monitor.subTask("Delete project temp directories"); // $NON-NLS-1$

    directoryObject =
        new File(stateLocation.toString() + "/" + project.getName() + "/codelisting/"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    // Absent directories are skipped, and removing existing ones is left to
    // OedtFile.deleteDirectory.
    if (directoryObject.exists())
      OedtFile.deleteDirectory(directoryObject);
    directoryObject =
        new File(stateLocation.toString() + "/" + project.getName() + "/debug/"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    if (directoryObject.exists())
      OedtFile.deleteDirectory(directoryObject);
    directoryObject =
        new File(stateLocation.toString() + "/" + project.getName() + "/preprocess/"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    if (directoryObject.exists())
      OedtFile.deleteDirectory(directoryObject);
    directoryObject =
        new File(stateLocation.toString() + "/" + project.getName() + "/xref/"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    if (directoryObject.exists())
      OedtFile.deleteDirectory(directoryObject);
    directoryObject =
        new File(stateLocation.toString() + "/" + project.getName() + "/checksyntax1/"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    if (directoryObject.exists())
      OedtFile.deleteDirectory(directoryObject);
    directoryObject =
        new File(stateLocation.toString() + "/" + project.getName() + "/checksyntax2/"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    if (directoryObject.exists())
      OedtFile.deleteDirectory(directoryObject);
    directoryObject =
        new File(stateLocation.toString() + "/" + project.getName() + "/xrefxml/"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    if (directoryObject.exists())
      OedtFile.deleteDirectory(directoryObject);

    // Reported once, after all seven checks, whatever was found.
    monitor.worked(1);
  }
}
