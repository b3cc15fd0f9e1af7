/*
 * Keeps the procedure-library model of each workspace project in step with the procedure libraries
 * (.pl files) that the matching OpenEdge project references. The lifecycle methods look up the
 * model project and the OpenEdge project, then schedule background jobs. Each job reads the
 * current library set, compares it by name with the libraries already in the model, removes stale
 * ones, parses new ones and fires a project event through the model. Parsing turns each procedure
 * folder into a package of ".r" files, and each OTM class package into a package of ".cls" files
 * with stored compilation units. Closing and deleting save the project, empty its library tree
 * and, on delete, remove its state files.
 */
package de.melnozo.oedt.internal.core.proclib;

import com.openedge.core.metadata.ILibraryInfo;
import com.openedge.core.metadata.IProcedureFolderInfo;
import com.openedge.core.metadata.IProcedureInfo;
import com.openedge.core.metadata.impl.LibraryInfo;
import com.openedge.core.ooabl.model.IPackageInfo;
import com.openedge.core.ooabl.model.ITypeInfo;
import com.openedge.core.otm.OTM;
import com.openedge.core.otm.OTMManager;
import com.openedge.pdt.project.IOpenEdgeModel;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.IPropathContributor;
import com.openedge.pdt.project.OEProject;
import com.openedge.pdt.project.OEProjectPlugin;
import com.openedge.pdt.project.PropathContainerManager;
import com.openedge.pdt.project.PropathEntry;

import de.melnozo.oedt.core.OedtFile;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.proclib.EOedtProclibElementEvent;
import de.melnozo.oedt.core.proclib.IOedtProclibProjectManager;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibLibrary;
import de.melnozo.oedt.core.proclib.model.IOedtProclibPackage;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;
import de.melnozo.oedt.core.proclib.model.builder.IOedtProclibFileParser;
import de.melnozo.oedt.internal.core.proclib.model.OedtProclibFile;
import de.melnozo.oedt.internal.core.proclib.model.OedtProclibLibrary;
import de.melnozo.oedt.internal.core.proclib.model.OedtProclibModel;
import de.melnozo.oedt.internal.core.proclib.model.OedtProclibPackage;
import de.melnozo.oedt.internal.core.proclib.model.OedtProclibProject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Manages the procedure library parsing.
 * <p>
 * This consists of:
 * <ul>
 * <li>the <i>project parsing</i>: parses a complete project and builds its structure</li>
 * <li>the <i>file parsing</i>: parses a file and extracts the symbols
 * <i>project parsing</i> independent.</li>
 * </ul>
 * </p>
 */
@SuppressWarnings("restriction")
public class OedtProclibProjectManager implements IOedtProclibProjectManager {

    /**
     * The model that owns every proclib project; it also serves as the scheduling rule for the
     * initialize, update and rebuild jobs and dispatches their events.
     */
    private final OedtProclibModel fModel;
    /**
     * Builds compilation units for classes found during parsing and re-parses fully parsed files
     * in updateReferences.
     */
    private final IOedtProclibFileParser fFileParser;

    public OedtProclibProjectManager(OedtProclibModel model, IOedtProclibFileParser fileParser) {
        fModel = model;
        fFileParser = fileParser;
    }

    @Override
    public final void createProject(IProject project) {
        // Only registers the project in the model; its libraries are filled later by
        // initializeProject, updateProject or rebuildProject.
        fModel.createProject(project);
    }

    @Override
    public final void initializeProject(IProject project) {
        // Projects unknown to the model are ignored, so createProject has to come first for any
        // later work to happen.
        OedtProclibProject proclibProject = fModel.getProject(project);
        if (proclibProject == null) {
            return;
        }

        // A null result means the OpenEdge model or project is unavailable, and nothing is
        // scheduled.
        IOpenEdgeProject openEdgeProject = getOpenEdgeProject(project);
        if (openEdgeProject == null) {
            return;
        }

        // A project restored from saved state is not re-parsed; listeners still get
        // PROJECT_CREATED so they react the same way as after a fresh parse.
        if (proclibProject.wasLoadedSuccessful()) {
            fModel.fireEvent(new OedtProclibElementEvent(proclibProject, EOedtProclibElementEvent.PROJECT_CREATED));
        } else {

            Job job = new Job("Initialize Oedt Procedure Library Project " + proclibProject.getName()) {
                protected final IStatus run(final IProgressMonitor monitor) {
                    Map<String, ILibraryInfo> libraries = getLibraries(openEdgeProject);
                    // Passing an empty set makes every library currently in the model count as
                    // removed, so the tree is emptied before the full parse rebuilds it.
                    List<String> removedLibraries = getRemovedLibraries(proclibProject, Collections.<String> emptySet());

                    removeLibraries(proclibProject, removedLibraries);

                    /* Parse the library */
                    parse(monitor, proclibProject, libraries.values());
                    // Fired even when the monitor was cancelled, because parse simply returns
                    // early and control falls through to here.
                    fModel.fireEvent(new OedtProclibElementEvent(proclibProject,
                            EOedtProclibElementEvent.PROJECT_CREATED));
                    monitor.done();
                    return Status.OK_STATUS;
                }
            };

            // A system job at LONG priority; using the model as rule makes initialize, update and
            // rebuild jobs run one after another rather than concurrently.
            job.setUser(false);
            job.setPriority(Job.LONG);
            job.setRule(fModel);
            job.schedule();
        }
    }

    @Override
    public final void updateProject(IProject project) {
        OedtProclibProject proclibProject = fModel.getProject(project);
        if (proclibProject == null) {
            return;
        }

        IOpenEdgeProject openEdgeProject = getOpenEdgeProject(project);
        if (openEdgeProject == null) {
            return;
        }

        Job job = new Job("Update Oedt Procedure Library Project " + proclibProject.getName()) {
            protected final IStatus run(final IProgressMonitor monitor) {
                // Example: the model holds a.pl and b.pl and the project now lists b.pl and c.pl;
                // added becomes [c.pl], removed becomes [a.pl], and b.pl is left as is without
                // re-parsing.
                Map<String, ILibraryInfo> libraryNames = getLibraries(openEdgeProject);
                List<ILibraryInfo> addedLibraries = getAddedLibraries(proclibProject, libraryNames);
                List<String> removedLibraries = getRemovedLibraries(proclibProject, libraryNames.keySet());

                // Stale libraries go first, so a library that is removed and then re-added under
                // the same name is later created again from scratch.
                removeLibraries(proclibProject, removedLibraries);

                /* Parse the library */
                if (!addedLibraries.isEmpty()) {
                    parse(monitor, proclibProject, addedLibraries);
                }
                // No event fires when the library set is unchanged, which avoids needless listener
                // work on every update.
                if (!addedLibraries.isEmpty() || !removedLibraries.isEmpty()) {
                    fModel.fireEvent(new OedtProclibElementEvent(proclibProject,
                            EOedtProclibElementEvent.PROJECT_UPDATED));
                }
                monitor.done();
                return Status.OK_STATUS;
            }
        };
        job.setUser(false);
        job.setPriority(Job.LONG);
        job.setRule(fModel);
        job.schedule();
    }

    @Override
    public final boolean updateReferences(IProject project) {
        // Returns false when nothing is scheduled, whether because the project is unknown or
        // because it has no fully parsed files; true only means a job was scheduled, not that it
        // finished.
        OedtProclibProject proclibProject = fModel.getProject(project);
        if (proclibProject == null) {
            return false;
        }

        List<IOedtProclibFile> parsedFiles = new ArrayList<IOedtProclibFile>();
        // Walks library, package and file levels and keeps only files whose parse state is FULL;
        // other files are not re-parsed.
        for (IOedtProclibLibrary proclibLibrary : proclibProject.getChildren()) {

            for (IOedtProclibPackage proclibPackage : proclibLibrary.getChildren()) {

                for (IOedtProclibFile proclibFile : proclibPackage.getChildren()) {

                    if (proclibFile.getParseState() == EOedtParseState.FULL) {
                        parsedFiles.add(proclibFile);
                    }
                }
            }
        }
        if (parsedFiles.isEmpty()) {
            return false;
        }

        // The file list is collected before scheduling, so files added to the tree after this
        // point are not part of this run.
        Job job = new Job("Update References Oedt Procedure Library Project: " + proclibProject.getName()) {

            protected final IStatus run(final IProgressMonitor monitor) {
                // One unit of work per file, reported through the sub-task name rather than
                // worked().
                monitor.beginTask("Parse Library Files", parsedFiles.size());

                for (IOedtProclibFile proclibFile : parsedFiles) {
                    if (monitor.isCanceled()) {
                        break; // Let this process end, we were cancelled.
                    }
                    monitor.subTask(proclibFile.getPath());
                    fFileParser.parseFile(proclibFile);
                }
                // Fired even after cancellation, so listeners may see PROJECT_UPDATED when only
                // part of the files were re-parsed.
                fModel.fireEvent(new OedtProclibElementEvent(proclibProject, EOedtProclibElementEvent.PROJECT_UPDATED));
                monitor.done();
                return Status.OK_STATUS;
            }
        };
        job.setUser(false);
        job.setPriority(Job.LONG);
        // Unlike the other jobs, this one uses the project itself as its scheduling rule.
        job.setRule(proclibProject);
        job.schedule();
        return true;
    }

    @Override
    public final void rebuildProject(IProject project) {
        // Same steps as the unloaded branch of initializeProject, but it runs whatever the load
        // state is and reports PROJECT_UPDATED instead of PROJECT_CREATED.
        OedtProclibProject proclibProject = fModel.getProject(project);
        if (proclibProject == null) {
            return;
        }

        IOpenEdgeProject openEdgeProject = getOpenEdgeProject(project);
        if (openEdgeProject == null) {
            return;
        }

        Job job = new Job("Rebuild Oedt Procedure Library Project " + proclibProject.getName()) {
            protected final IStatus run(final IProgressMonitor monitor) {
                Map<String, ILibraryInfo> libraries = getLibraries(openEdgeProject);
                List<String> removedLibraries = getRemovedLibraries(proclibProject, Collections.<String> emptySet());

                removeLibraries(proclibProject, removedLibraries);

                /* Parse the library */
                parse(monitor, proclibProject, libraries.values());
                fModel.fireEvent(new OedtProclibElementEvent(proclibProject, EOedtProclibElementEvent.PROJECT_UPDATED));
                monitor.done();
                return Status.OK_STATUS;
            }
        };
        job.setUser(false);
        job.setPriority(Job.LONG);
        job.setRule(fModel);
        job.schedule();
    }

    @Override
    public final void closeProject(IProject project) {
        // The false flag is passed to the model's removeProject; deleteProject passes true. A null
        // result means the project was not in the model.
        OedtProclibProject proclibProject = fModel.removeProject(project, false);
        if (proclibProject == null) {
            return;
        }

        // save to disk
        OedtProclibFileSerializer.saveProject(proclibProject);
        // The project is saved before its libraries are removed, so the stored state still holds
        // the full tree while the in-memory tree is then emptied.
        List<String> removedLibraries = getRemovedLibraries(proclibProject, Collections.<String> emptySet());
        removeLibraries(proclibProject, removedLibraries);
        // The event goes out through the project object itself, since it is no longer held by the
        // model.
        proclibProject.fireEvent(EOedtProclibElementEvent.PROJECT_REMOVED);
    }

    @Override
    public final void deleteProject(IProject project) {
        // Same save-then-empty order as closeProject, with the true flag, and followed by removal
        // of the project's files under the model's state location.
        OedtProclibProject proclibProject = fModel.removeProject(project, true);
        if (proclibProject == null) {
            return;
        }

        // save to disk
        OedtProclibFileSerializer.saveProject(proclibProject);
        List<String> removedLibraries = getRemovedLibraries(proclibProject, Collections.<String> emptySet());
        removeLibraries(proclibProject, removedLibraries);

        /* Delete the project state file. */
        File projectFile = fModel.getStateLocation().append("/" + project.getName() + "_951.ln").toFile();
        // The state file sits in the model's state location, named from the project name; it is
        // deleted only if it exists.
        if (projectFile.exists()) {
            projectFile.delete();
        }

        /* Delete the project state folder. */
        IPath projectPath = fModel.getStateLocation().append("/" + project.getName() + "/");
        // The per-project folder under the state location has the project's name and is deleted
        // with all of its content.
        File projectDir = projectPath.toFile();
        if (projectDir.exists()) {
            OedtFile.deleteDirectory(projectDir);
        }

        // Fired last, after the files are gone, so listeners see the final state.
        proclibProject.fireEvent(EOedtProclibElementEvent.PROJECT_REMOVED);
    }

    /**
     * Parses a library. This means for every included library its procedures and
     * classes are read.
     * 
     * @param monitor
     * @param proclibProject
     * @param libraries
     */
    private void parse(IProgressMonitor monitor, OedtProclibProject proclibProject, Collection<ILibraryInfo> libraries) {
        // The task size is the number of libraries; worked(1) is called once per library that is
        // fully processed.
        monitor.beginTask("Parse Libraries", libraries.size());
        for (ILibraryInfo addedLibrary : libraries) {
            if (monitor.isCanceled()) {
                return; // Let this process end, we were cancelled.
            }

            String name = addedLibrary.getName();
            String path = addedLibrary.getFullPath();
            // These flags record whether the library yielded any procedure folder or class
            // package; if neither, the library is removed again at the end.
            boolean hasProcedures = false;
            boolean hasClasses = false;
            // An existing library is reused, so the packages and files below are added to what is
            // already there.
            OedtProclibLibrary proclibLibrary = proclibProject.getLibrary(name);
            if (proclibLibrary == null) {
                proclibLibrary = proclibProject.createLibrary(name);
            }

            /* Determine the procedures. */
            List<IProcedureFolderInfo> procedureFolders = addedLibrary.getProcedureFolders();
            for (IProcedureFolderInfo procedureFolder : procedureFolders) {
                // Set as soon as a folder exists, even if that folder holds no procedures.
                hasProcedures = true;
                OedtProclibPackage proclibPackage = proclibLibrary.getPackage(procedureFolder.getName());
                if (proclibPackage == null) {
                    proclibPackage = proclibLibrary.createPackage(procedureFolder.getName());
                }
                monitor.subTask("Read: " + procedureFolder.getName());
                if (monitor.isCanceled()) {
                    return; // Let this process end, we were cancelled.
                }
                List<IProcedureInfo> procedureInfos = procedureFolder.getProcedures();
                for (IProcedureInfo procedureInfo : procedureInfos) {
                    // Each procedure becomes a file named from its info plus ".r" and flagged as a
                    // procedure; for example "foo" becomes "foo.r" in the package named after its
                    // folder.
                    proclibPackage.createFile(procedureInfo.getName() + ".r").setIsProcedure(true);
                }
            }

            /* Determine the classes. */
            com.openedge.core.ooabl.model.ILibraryInfo library = OTM.getInstance().getLibraryInfo(
                    com.openedge.core.ooabl.model.ILibraryInfo.Type.PROCEDURE_LIBRARY, name, path, null);
            // Starts empty, so a library without readable packages adds no classes.
            IPackageInfo[] packageInfos = new IPackageInfo[0];
            try {
                // If getPackages throws NullPointerException, the empty array is kept and the
                // class loop below is skipped.
                packageInfos = library.getPackages();
            } catch (NullPointerException npe) {
                // Missing some information
            }
            for (IPackageInfo packageInfo : packageInfos) {
                hasClasses = true;
                // Dotted package names become slash paths, for example "a.b.c" becomes "a/b/c", so
                // they share the naming form of procedure folders and can merge with one of the
                // same name.
                String packageName = packageInfo.getName().replace(".", "/");
                OedtProclibPackage proclibPackage = proclibLibrary.getPackage(packageName);
                if (proclibPackage == null) {
                    proclibPackage = proclibLibrary.createPackage(packageName);
                }
                for (ITypeInfo typeInfo : packageInfo.getTypes()) {
                    monitor.subTask("Read: " + proclibLibrary.getName() + " " + typeInfo.getFullName());
                    if (monitor.isCanceled()) {
                        return; // Let this process end, we were cancelled.
                    }
                    // Only the short type name is used, so type "a.b.Foo" becomes file "Foo.cls"
                    // in package "a/b".
                    String className = typeInfo.getShortName() + ".cls";
                    OedtProclibFile proclibFile = proclibPackage.createFile(className);
                    // The interface, abstract and final flags come from the OTM type info, while
                    // the enum flags below come from the compilation unit built from it.
                    proclibFile.setIsInterface(typeInfo.isInterface());
                    proclibFile.setIsAbstract(typeInfo.isAbstract());
                    proclibFile.setIsClass(true);
                    proclibFile.setIsProcedure(false);
                    proclibFile.setIsFinal(typeInfo.isFinal());

                    IOedtCompilationUnit cu = fFileParser.createCompilationUnit(typeInfo);
                    proclibFile.setIsEnum(cu.isEnum());
                    proclibFile.setIsFlagsEnum(cu.isFlagsEnum());
                    // The compilation unit is stored with its file through the project, tying the
                    // parsed symbols to this file.
                    proclibProject.saveCompilationUnit(proclibFile, cu);
                }
            }

            // The early returns on cancellation skip this step, the OTM cleanup and the
            // empty-library check for the library being read.
            monitor.worked(1);

            if (library != null) {
                // Releases the library info obtained from OTM once its packages and types have
                // been copied into the model.
                OTMManager.getInstance().removeLibrary(library);
            }

            // A library removed here is absent from the model, so the next updateProject treats it
            // as added and parses it again.
            if (!hasProcedures && !hasClasses) {
                // Remove the library if there is no content.
                proclibProject.removeLibrary(name);
            }
        }
    }

    /**
     * Determines all libraries (only the propath file .pl are interesting) of this
     * project. They are either embedded in the propath, or referenced via a
     * PropathContainerManager.
     * 
     * @param openEdgeProject
     * @return The procedure libraries by name.
     */
    private Map<String, ILibraryInfo> getLibraries(IOpenEdgeProject openEdgeProject) {
        // Keys keep the case of the library name; only the adeicon.pl check below ignores case.
        Map<String, ILibraryInfo> libraries = new HashMap<String, ILibraryInfo>();

        // Projects that are not OEProject instances yield an empty map, which removes every
        // library on the next update.
        if (openEdgeProject instanceof OEProject) {
            OEProject oeProject = (OEProject) openEdgeProject;

            List<ILibraryInfo> libraryInfos = new ArrayList<ILibraryInfo>();
            // The libraries reported by the project come first; the propath is only inspected when
            // that list is empty.
            libraryInfos.addAll(Arrays.asList(oeProject.getLibraries(oeProject)));

            if (libraryInfos.isEmpty()) {
                // The installation directory replaces "@{DLC}" in propath paths during transform.
                String dlc = oeProject.getProversion().getDLC().toString();

                /* Inspect propath first. */
                PropathEntry[] libEntries = oeProject.getPropathHandler().getPropathEntriesByKind("lib");
                libraryInfos.addAll(transform(libEntries, dlc));

                /* Determine the contribution. */
                PropathContainerManager manager = new PropathContainerManager();
                // Container entries are resolved by id; ids without a registered container are
                // skipped.
                PropathEntry[] conEntries = oeProject.getPropathHandler().getPropathEntriesByKind("con");
                for (PropathEntry conEntry : conEntries) {
                    IPropathContributor containerbyId = manager.getContainerbyId(conEntry.getPath());
                    if (containerbyId != null) {
                        libraryInfos.addAll(transform(containerbyId.getEntries(), dlc));
                    }
                }
            }

            // Only named procedure libraries are kept; with putIfAbsent the first library in list
            // order wins when two share a name.
            for (ILibraryInfo libraryInfo : libraryInfos) {

                /* There are the runtime jars in the propath, ignore them. */
                if (libraryInfo.getLibraryType() == ILibraryInfo.LibraryType.ProcedureLibrary
                        && libraryInfo.getName() != null) {

                    String name = libraryInfo.getName().toLowerCase();
                    // Compared in lower case, so "ADEICON.PL" is skipped as well.
                    if ("adeicon.pl".equals(name)) {
                        /* General library, should be ignored. */
                        continue;
                    }

                    /* Also we only interested in the "top" library. */
                    libraries.putIfAbsent(libraryInfo.getName(), libraryInfo);
                }
            }
        }
        return libraries;
    }

    /**
     * Transforms the found propath entries to usable library entries.
     * 
     * @param propathEntries
     * @param dlc
     * @return transformed entries.
     */
    private List<ILibraryInfo> transform(PropathEntry[] propathEntries, String dlc) {
        List<ILibraryInfo> infos = new ArrayList<ILibraryInfo>();
        // Only paths ending in ".pl" in any case are used. Example: with dlc "/opt/dlc",
        // "@{DLC}/gui/x.pl" becomes "/opt/dlc/gui/x.pl" with the name "x.pl".
        for (PropathEntry libEntry : propathEntries) {
            String path = libEntry.getPath();
            if (path.toLowerCase().endsWith(".pl")) {
                IPath libPath = new Path(path.replace("@{DLC}", dlc));
                // Any "@" left after replacing "@{DLC}" means an unresolved variable, and that
                // entry is dropped.
                if (!libPath.toString().contains("@")) {
                    infos.add(new LibraryInfo(ILibraryInfo.LibraryType.ProcedureLibrary, libPath, libPath.lastSegment()));
                }
            }
        }
        return infos;
    }

    /**
     * Determines all added libraries from the given libraries, that are not yet
     * present in the given <code>project</code>.
     * 
     * @param project
     * @param libraries
     * @return The list with the added libraries.
     */
    private List<ILibraryInfo> getAddedLibraries(IOedtProclibProject project, Map<String, ILibraryInfo> libraries) {
        List<ILibraryInfo> result = new ArrayList<ILibraryInfo>();

        // Matching is by name only, so a library that keeps its name but moves to another path is
        // not counted as added.
        for (Map.Entry<String, ILibraryInfo> entry : libraries.entrySet()) {
            String libraryName = entry.getKey();
            if (project.getLibrary(libraryName) == null) {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    /**
     * Determines all removed libraries from the given <code>project</code> that are
     * not existing in the given libraries.
     * 
     * @param project
     * @param libraryNames
     * @return The list with non-existing libraries.
     */
    private List<String> getRemovedLibraries(IOedtProclibProject project, Set<String> libraryNames) {
        List<String> result = new ArrayList<String>();
        Collection<IOedtProclibLibrary> libraries = project.getChildren();
        for (IOedtProclibLibrary library : libraries) {
            // Set lookup is exact, so names that differ only in case count as different libraries.
            if (!libraryNames.contains(library.getName())) {
                result.add(library.getName());
            }
        }
        return result;
    }

    /**
     * Remove all given <code>removedLibraries</code> from the
     * <code>project</code> and returns their fully parsed files.
     * 
     * @param project
     * @param removedLibraries
     * @return The removed fully parsed files.
     */
    private List<IOedtProclibFile> removeLibraries(OedtProclibProject project, Collection<String> removedLibraries) {
        // Collects the removed files whose parse state was FULL; files in other states are dropped
        // without being returned.
        List<IOedtProclibFile> result = new ArrayList<IOedtProclibFile>();

        for (String libraryName : removedLibraries) {
            OedtProclibLibrary library = project.removeLibrary(libraryName);
            if (library != null) {
                // Children are copied before removal so the loop does not walk a collection it is
                // changing; the same is done for files below.
                List<IOedtProclibPackage> proclibPackages = new ArrayList<IOedtProclibPackage>(library.getChildren());
                for (IOedtProclibPackage proclibPackage : proclibPackages) {
                    // Packages and files are removed by their search name, not their display name.
                    OedtProclibPackage removedPackage = library.removePackage(proclibPackage.getSearchName());
                    List<IOedtProclibFile> proclibFiles = new ArrayList<IOedtProclibFile>(removedPackage.getChildren());
                    for (IOedtProclibFile proclibFile : proclibFiles) {
                        OedtProclibFile removedFile = removedPackage.removeFile(proclibFile.getSearchName());
                        // A null result means no file matched the search name, and it is skipped.
                        if (removedFile != null && removedFile.getParseState() == EOedtParseState.FULL) {
                            result.add(removedFile);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the OpenEdgeProject for a given <code>IProject</code>.
     * 
     * @param project
     * @return the OpenEdgeProject.
     */
    private IOpenEdgeProject getOpenEdgeProject(IProject project) {
        // Returns null when the OpenEdge model is unavailable; every caller treats null as a
        // reason to do nothing.
        IOpenEdgeModel openEdgeModel = OEProjectPlugin.getDefault().getOpenEdgeModel();
        if (openEdgeModel != null) {
            return openEdgeModel.getOpenEdgeProject(project);
        }
        return null;
    }

    public final OedtProclibModel getModel() {
        // The same model given to the constructor.
        return fModel;
    }
}
