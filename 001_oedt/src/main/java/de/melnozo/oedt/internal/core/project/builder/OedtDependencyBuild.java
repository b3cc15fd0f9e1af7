/*
 * Works out which source files must be recompiled after project changes, by chaining three
 * analyses. A delta build checks added, changed and removed files, an include build follows
 * include references outward from the delta, and a class build follows chain-call references while
 * receiving the files already covered. getCompileUnits turns each stage's unit map into a sorted
 * list, and one shared set keeps a file from appearing in more than one list, with earlier groups
 * taking precedence. buildDelta runs the chain in a background Job locked on the project and
 * passes the lists to scheduleCompile, which compiles them in a second job. getIncludeDependencies
 * runs the same chain synchronously and returns the units, and every stage stops early once the
 * monitor is canceled.
 */
package de.melnozo.oedt.internal.core.project.builder;

import de.melnozo.oedt.core.model.IOedtCompilationUnitComparer;
import de.melnozo.oedt.core.project.OedtProjectPlugin;
import de.melnozo.oedt.core.project.OedtProjectPreferences;
import de.melnozo.oedt.core.project.builder.IOedtCompilationCounter;
import de.melnozo.oedt.core.project.builder.IOedtCompile;
import de.melnozo.oedt.core.project.builder.IOedtCompileUnit;
import de.melnozo.oedt.core.project.builder.IOedtDependencyBuild;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;

/**
 * The dependency build.
 */
public class OedtDependencyBuild implements IOedtDependencyBuild {
	
	/** The source file parser. */
	private final IOedtSourceFileParser fSourceFileParser;
	/** The compilation unit comparer. */
	private final IOedtCompilationUnitComparer fCompilationUnitComparer;
	/** The source project. */
	private final IOedtSourceProject fSourceProject;
	/** The source project source files. */
	private final List<IOedtSourceFile> fProjectFiles;
	/** The source project classes. */
	private final List<IOedtSourceFile> fProjectClasses;
	
	
	// Constructor
	/**
	 * Instantiates a new oedt dependency build.
	 *
	 * @param sourceFileParser the source file parser
	 * @param compilationUnitComparer the compilation unit comparer
	 * @param sourceProject the source project
	 * @param projectFiles the source project source files
	 * @param projectClasses the source project classes
	 */
	public OedtDependencyBuild(IOedtSourceFileParser sourceFileParser, IOedtCompilationUnitComparer compilationUnitComparer,
			IOedtSourceProject sourceProject, List<IOedtSourceFile> projectFiles, List<IOedtSourceFile> projectClasses) {
		// The lists are stored as given, not copied, and serve as the scan ranges for every
		// include and class build created later.
		fSourceFileParser = sourceFileParser;
		fCompilationUnitComparer = compilationUnitComparer;
		fSourceProject = sourceProject;
		fProjectFiles = projectFiles;
		fProjectClasses = projectClasses;
	}
	
	// Public Methods
	/* (non-Javadoc)
	 * @see de.melnozo.oedt.core.project.builder.IOedtDependencyBuild#getIncludeDependencies(org.eclipse.core.runtime.IProgressMonitor, de.melnozo.oedt.core.project.model.IOedtSourceFile)
	 */
	public final List<IOedtCompileUnit> getIncludeDependencies(IProgressMonitor monitor, IOedtSourceFile sourceFile) {
		// Set Changed Source File
		List<IOedtSourceFile> changes = new ArrayList<>();
		// The single file counts as a change, with no additions and no removes, so the delta build
		// only rescans this file.
		changes.add(sourceFile);
		// Build Delta
		OedtDeltaBuild deltaBuild = getDeltaBuild(monitor, Collections.emptyList(), changes, Collections.emptyList());
		// Cancellation at any of the first three stages makes the method return an empty list
		// instead of partial results.
		if (!monitor.isCanceled()) {
			// Build Includes
			OedtIncludeBuild includeBuild = getIncludeBuild(monitor, deltaBuild.getIncludeReferences());
			if (!monitor.isCanceled()) {
				// Build Classes
				Set<IOedtSourceFile> compiledFiles = new HashSet<>();
				// Files already scheduled by the delta or include stage are passed to the class
				// build as already compiled.
				compiledFiles.addAll(deltaBuild.getCompileUnits().keySet());
				compiledFiles.addAll(includeBuild.getCompileUnits().keySet());
				// Unlike buildDelta and buildErrorFiles, this method runs the include and class
				// stages regardless of the project preferences.
				OedtClassBuild classBuild = getClassBuild(monitor, deltaBuild.getChainCallReferences(), compiledFiles);
				if (!monitor.isCanceled()) {
					// Build Class Includes
					OedtIncludeBuild classIncludeBuild = getIncludeBuild(monitor, classBuild.getIncludeReferences());
					// Compile-Units
					List<IOedtSourceFile> singleCompileFiles = Collections.emptyList();
					// This set is shared by all four calls, so a file found in several maps lands
					// only in the first group in the order delta, include, class, class include.
					// Because singleCompileFiles is empty, no unit is dropped by the
					// single-dependency rule.
					Set<IOedtSourceFile> addedSourceFiles = new HashSet<>();
					List<IOedtCompileUnit> units = getCompileUnits(deltaBuild.getCompileUnits(), addedSourceFiles, singleCompileFiles);
					units.addAll(getCompileUnits(includeBuild.getCompileUnits(), addedSourceFiles, singleCompileFiles));
					units.addAll(getCompileUnits(classBuild.getCompileUnits(), addedSourceFiles, singleCompileFiles));
					units.addAll(getCompileUnits(classIncludeBuild.getCompileUnits(), addedSourceFiles, singleCompileFiles));
					return units;
				}
			}
		}
		// Only reached on cancellation.
		return Collections.emptyList();
	}
	
	/* (non-Javadoc)
	 * @see de.melnozo.oedt.core.project.builder.IOedtDependencyBuild#buildFiles(java.util.List)
	 */
	public final void buildFiles(List<IOedtSourceFile> sourceFiles) {
		// All given files are treated as changes, and no editor files are skipped. buildDelta only
		// schedules a job, so this method returns before any analysis runs.
		List<IOedtSourceFile> additions = Collections.emptyList();
		List<IOedtSourceFile> removes = Collections.emptyList();
		List<IOedtSourceFile> editorFiles = Collections.emptyList();
		// Build
		buildDelta(additions, sourceFiles, removes, editorFiles);
	}
	
	/* (non-Javadoc)
	 * @see de.melnozo.oedt.core.project.builder.IOedtDependencyBuild#buildErrorFiles(org.eclipse.core.runtime.IProgressMonitor, java.util.List)
	 */
	public final void buildErrorFiles(IProgressMonitor monitor, List<IOedtSourceFile> sourceFiles) {
		// Compute References
		OedtDeltaBuild deltaBuild = getDeltaBuild(monitor, sourceFiles, Collections.emptyList(), Collections.emptyList());
		// The files are passed as additions, and the analysis runs on the caller's thread. Only
		// the compile step is scheduled as a job, and the disable-compile preference is not
		// consulted here.
		if (monitor.isCanceled()) return;
		// Compute Includes
		Map<IOedtSourceFile, IOedtCompileUnit> includeCompileUnits = new HashMap<>();
		// With includes disabled the map stays empty, so the class build receives only the delta
		// files as already compiled.
		if (OedtProjectPreferences.isCompileIncludes()) {
			OedtIncludeBuild includeBuild = getIncludeBuild(monitor, deltaBuild.getIncludeReferences());
			includeCompileUnits = includeBuild.getCompileUnits();
		}
		if (monitor.isCanceled()) return;
		// Compute Classes
		Map<IOedtSourceFile, IOedtCompileUnit> classCompileUnits = new HashMap<>();
		Map<IOedtSourceFile, IOedtCompileUnit> classIncludeCompileUnits = new HashMap<>();
		// Build Classes
		if (OedtProjectPreferences.isCompileClasses()) {
			Set<IOedtSourceFile> compiledFiles = new HashSet<>();
			compiledFiles.addAll(deltaBuild.getCompileUnits().keySet());
			compiledFiles.addAll(includeCompileUnits.keySet());
			OedtClassBuild classBuild = getClassBuild(monitor, deltaBuild.getChainCallReferences(), compiledFiles);
			classCompileUnits = classBuild.getCompileUnits();
			// Build Class Includes
			OedtIncludeBuild classIncludeBuild = getIncludeBuild(monitor, classBuild.getIncludeReferences());
			classIncludeCompileUnits = classIncludeBuild.getCompileUnits();
		}
		// An empty single-compile list here means no unit is dropped because of a shared root
		// file.
		if (!monitor.isCanceled()) {
			// Schedule
			Set<IOedtSourceFile> addedSourceFiles = new HashSet<>();
			List<IOedtSourceFile> singleCompileFiles = Collections.emptyList();
			List<IOedtCompileUnit> deltaUnits = getCompileUnits(deltaBuild.getCompileUnits(), addedSourceFiles, singleCompileFiles);
			List<IOedtCompileUnit> includeUnits = getCompileUnits(includeCompileUnits, addedSourceFiles, singleCompileFiles);
			List<IOedtCompileUnit> classUnits = getCompileUnits(classCompileUnits, addedSourceFiles, singleCompileFiles);
			classUnits.addAll(getCompileUnits(classIncludeCompileUnits, addedSourceFiles, singleCompileFiles));
			// Schedule Compile
			scheduleCompile(deltaUnits, includeUnits, classUnits);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see de.melnozo.oedt.core.project.builder.IOedtDependencyBuild#buildDelta(java.util.List, java.util.List, java.util.List, java.util.List)
	 */
	public final void buildDelta(List<IOedtSourceFile> additions, List<IOedtSourceFile> changes, List<IOedtSourceFile> removes,
			List<IOedtSourceFile> editorFiles) {
		// Dependency Build Job
		Job dependencyBuildJob = new Job("Oedt Dependency Build for Project: " + fSourceProject.getName()) {
			// setRule(fSourceProject) below keeps this job from running alongside other jobs whose
			// rules conflict with the project.
			protected final IStatus run(IProgressMonitor monitor) {
				OedtDeltaBuild deltaBuild = getDeltaBuild(monitor, additions, changes, removes);
				if (monitor.isCanceled()) {
					monitor.done();
					return Status.CANCEL_STATUS;
				}
				// Check Compile Disabled
				if (OedtProjectPreferences.isDisableCompile()) {
					// The delta analysis has already run, so disabling compilation skips only the
					// include, class and scheduling steps and still reports OK.
					monitor.done();
					return Status.OK_STATUS;
				}
				// Compute Includes
				Map<IOedtSourceFile, IOedtCompileUnit> includeCompileUnits = new HashMap<>();
				if (OedtProjectPreferences.isCompileIncludes()) {
					OedtIncludeBuild includeBuild = getIncludeBuild(monitor, deltaBuild.getIncludeReferences());
					includeCompileUnits = includeBuild.getCompileUnits();
				}
				if (monitor.isCanceled()) {
					monitor.done();
					return Status.CANCEL_STATUS;
				}
				// Compute Classes
				Map<IOedtSourceFile, IOedtCompileUnit> classCompileUnits = new HashMap<>();
				Map<IOedtSourceFile, IOedtCompileUnit> classIncludeCompileUnits = new HashMap<>();
				// Build Classes
				if (OedtProjectPreferences.isCompileClasses()) {
					Set<IOedtSourceFile> compiledFiles = new HashSet<>();
					compiledFiles.addAll(deltaBuild.getCompileUnits().keySet());
					compiledFiles.addAll(includeCompileUnits.keySet());
					OedtClassBuild classBuild = getClassBuild(monitor, deltaBuild.getChainCallReferences(), compiledFiles);
					classCompileUnits = classBuild.getCompileUnits();
					// Build Class Includes
					OedtIncludeBuild classIncludeBuild = getIncludeBuild(monitor, classBuild.getIncludeReferences());
					classIncludeCompileUnits = classIncludeBuild.getCompileUnits();
				}
				// addedSourceFiles is seeded with editorFiles, so getCompileUnits skips those
				// files in every group.
				if (!monitor.isCanceled()) {
					// Schedule
					Set<IOedtSourceFile> addedSourceFiles = new HashSet<>();
					// Skip Editor Files
					addedSourceFiles.addAll(editorFiles);
					// Only changed files flagged isIncludeSingleCompile are collected. In each
					// group, at most one unit rooted at such a file survives.
					List<IOedtSourceFile> singleCompileFiles = getSingleDependencyCompileFiles(changes);
					List<IOedtCompileUnit> deltaUnits = getCompileUnits(deltaBuild.getCompileUnits(), addedSourceFiles, singleCompileFiles);
					List<IOedtCompileUnit> includeUnits = getCompileUnits(includeCompileUnits, addedSourceFiles, singleCompileFiles);
					List<IOedtCompileUnit> classUnits = getCompileUnits(classCompileUnits, addedSourceFiles, singleCompileFiles);
					classUnits.addAll(getCompileUnits(classIncludeCompileUnits, addedSourceFiles, singleCompileFiles));
					// Schedule Compile
					scheduleCompile(deltaUnits, includeUnits, classUnits);
				}
				// End
				monitor.done();
				// OK is returned even when cancellation stopped the scheduling step, because only
				// the two earlier checks return CANCEL_STATUS.
				return Status.OK_STATUS;
			}
		};
		// This is a system job with SHORT priority, and schedule returns at once, so buildDelta
		// does not wait for the analysis.
		dependencyBuildJob.setUser(false);
		dependencyBuildJob.setRule(fSourceProject);
		dependencyBuildJob.setPriority(Job.SHORT);
		dependencyBuildJob.schedule();
	}
	
	// Private Methods
	private OedtDeltaBuild getDeltaBuild(IProgressMonitor monitor, List<IOedtSourceFile> additions,
			List<IOedtSourceFile> changes, List<IOedtSourceFile> removes) {
		// Compute Additions
		OedtDeltaBuild deltaBuild = new OedtDeltaBuild(fSourceFileParser, fCompilationUnitComparer);
		// The steps run in the order additions, changes, removes, class references, and each is
		// skipped once the monitor is canceled. The partly filled deltaBuild is still returned, so
		// callers must check cancellation themselves. Removes are checked against the full project
		// file list.
		deltaBuild.checkAdditions(monitor, additions);
		if (!monitor.isCanceled()) {
			// Compute Changes
			deltaBuild.checkChanges(monitor, changes);
			if (!monitor.isCanceled()) {
				// Compute Removes
				deltaBuild.checkRemoves(monitor, removes, fProjectFiles);
				if (!monitor.isCanceled()) {
					// Compute Classes
					deltaBuild.computeClassReferences(monitor, fProjectClasses);
				}
			}
		}
		return deltaBuild;
	}
	
	/**
	 * computeReferences walks include references level by level from the given map. It records
	 * compile units for classes and for files with a compilable extension, and collects the
	 * classes it reaches. computeClassReferences reads that collection to follow subclasses, so it
	 * must run second.
	 */
	private OedtIncludeBuild getIncludeBuild(IProgressMonitor monitor, Map<IOedtSourceFile, OedtDependencyUnit> includeReferences) {
		// Compute Delta Includes
		OedtIncludeBuild includeComputer = new OedtIncludeBuild(fProjectFiles, fProjectClasses);
		includeComputer.computeReferences(monitor, includeReferences);
		if (!monitor.isCanceled()) {
			// Compute Include Classes
			includeComputer.computeClassReferences(monitor);
		}
		return includeComputer;
	}
	
	/**
	 * The class build scans the project files for the chain-call references, and checkReferences
	 * then receives the files already compiled by earlier stages.
	 */
	private OedtClassBuild getClassBuild(IProgressMonitor monitor, Set<OedtDependencyUnit> chainCalls, Set<IOedtSourceFile> compiledFiles) {
		// Compute Delta Classes
		OedtClassBuild classBuild = new OedtClassBuild(fProjectFiles);
		classBuild.computeReferences(monitor, chainCalls);
		if (!monitor.isCanceled()) {
			// Compute Check Class References
			classBuild.checkReferences(monitor, compiledFiles);
		}
		return classBuild;
	}
	
	/**
	 * Keeps the input order, and returns an empty list for empty input.
	 */
	private List<IOedtSourceFile> getSingleDependencyCompileFiles(List<IOedtSourceFile> changes) {
		List<IOedtSourceFile> result = new ArrayList<>();
		for (IOedtSourceFile sourceFile : changes) {
			if (sourceFile.isIncludeSingleCompile()) {
				result.add(sourceFile);
			}
		}
		return result;
	}
	
	/**
	 * Consider singleDependencyCompileFiles = [S] and two entries A and B for which
	 * isRootDependency(S) is true. The first entry iterated is added and S goes into singleAdded,
	 * and the second then finds S there and is dropped. singleAdded is local, so the limit holds
	 * per call and per group, not across groups. Each entry is tested only against the first
	 * matching single file, because the loop breaks there.
	 */
	private List<IOedtCompileUnit> getCompileUnits(Map<IOedtSourceFile, IOedtCompileUnit> map,
			Set<IOedtSourceFile> addedSourceFiles, List<IOedtSourceFile> singleDependencyCompileFiles) {
		// Add Compile-Units
		Set<IOedtSourceFile> singleAdded = new HashSet<>();
		List<IOedtCompileUnit> compileUnits = new ArrayList<>();
		for (Entry<IOedtSourceFile, IOedtCompileUnit> entry : map.entrySet()) {
			if (!addedSourceFiles.contains(entry.getKey())) {
				boolean canAddCompileUnit = true;
				// Check Single Dependency Files
				for (IOedtSourceFile singleDependencyFile : singleDependencyCompileFiles) {
					if (!entry.getValue().isRootDependency(singleDependencyFile)) continue;
					if (singleAdded.contains(singleDependencyFile)) {
						canAddCompileUnit = false;
					} else {
						singleAdded.add(singleDependencyFile);
					}
					break;
				}
				if (canAddCompileUnit) {
					// Add Compile-Unit
					addedSourceFiles.add(entry.getKey());
					compileUnits.add(entry.getValue());
				}
			}
		}
		// Sort Compile-Units
		Collections.sort(compileUnits, (o1, o2) -> {
			// Units are sorted ascending by qualified name with String.compareTo. The sort happens
			// after selection, so which unit survives the single-file rule depends on HashMap
			// iteration order, not on name order.
			String so1 = o1.getSourceFile().getQualifiedName();
			String so2 = o2.getSourceFile().getQualifiedName();
			return so1.compareTo(so2);
		});
		return compileUnits;
	}
	
	/**
	 * The three lists are captured by the anonymous job and compiled in order: delta, then
	 * include, then class units.
	 */
	private void scheduleCompile(List<IOedtCompileUnit> deltaUnits,
			List<IOedtCompileUnit> includeUnits, List<IOedtCompileUnit> classUnits) {
		// Compile Build
		WorkspaceJob compileJob = new WorkspaceJob("Oedt Dependency Build Compile") {
			public final IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				// Compile
				IOedtCompile compileBuild = new OedtCompile(OedtProjectPlugin.getDefault().getModel());
				// A true result means the native refresh preference must be restored, and
				// buildStop does this at the end.
				boolean changedNativeRefreshPreference = compileBuild.checkNativeAutoRefresh();
				// For example, 3 delta, 2 include and 5 class units give 10 ticks, split into
				// child monitors of 3, 2 and 5.
				int size = deltaUnits.size() + includeUnits.size() + classUnits.size();
				monitor.beginTask("", size);
				
				SubMonitor subMonitor = SubMonitor.convert(monitor, "Oedt Dependency Build Compile", size);
				// Compile Delta Files
				SubMonitor deltaMonitor = subMonitor.newChild(deltaUnits.size());
				// The include and class counts are merged into this counter. Those groups are
				// skipped on cancellation, but the summary below is still printed.
				IOedtCompilationCounter counter = compileBuild.compileFileList(deltaMonitor, deltaUnits, "Delta Changes");
				if (!monitor.isCanceled()) {
					// Compile Includes
					SubMonitor includeMonitor = subMonitor.newChild(includeUnits.size());
					counter.add(compileBuild.compileFileList(includeMonitor, includeUnits, "Include Changes"));
				}
				if (!monitor.isCanceled()) {
					// Compile Classes
					SubMonitor classMonitor = subMonitor.newChild(classUnits.size());
					counter.add(compileBuild.compileFileList(classMonitor, classUnits, "Class Chain Call Changes"));
				}
				// End
				compileBuild.printCompilationSummary(counter);
				// This runs on both normal and canceled paths, so a changed refresh preference is
				// always set back to true.
				buildStop(monitor, changedNativeRefreshPreference);
				return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
			}
			
			private void buildStop(IProgressMonitor monitor, boolean changedNativeRefreshPreference) {
				monitor.done();
				if (changedNativeRefreshPreference) {
					OedtProjectPreferences.setNativeRefreshPreference(true);
				}
			}
		};
		compileJob.setUser(false);
		compileJob.setPriority(Job.BUILD);
		// With no scheduling rule and BUILD priority, this job is not serialized with the
		// project-locked analysis job or with other rule-holding jobs.
		compileJob.setRule(null);
		compileJob.schedule();
	}
	
}
