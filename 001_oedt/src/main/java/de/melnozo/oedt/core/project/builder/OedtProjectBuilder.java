/*
 * Runs the Eclipse build for one project: clean, full and incremental requests lead to the same
 * pipeline. Resource visitors sort files by the extensions set in OedtProjectPreferences into
 * ABL/SpeedScript sources and static files. Static files go straight to OedtStaticBuild. Source
 * files are resolved into the plugin's shared IOedtSourceModel, and files in EDITOR parse state
 * are compiled. The resolved lists then go to the project's IOedtDependencyBuild. Cancellation is
 * checked between each phase, so a cancelled build can leave the model updated but nothing
 * compiled.
 */
package de.melnozo.oedt.core.project.builder;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.project.OedtProjectPlugin;
import de.melnozo.oedt.core.project.OedtProjectPreferences;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceModel;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.internal.core.project.builder.OedtBuildUtil;
import de.melnozo.oedt.internal.core.project.builder.OedtCompile;
import de.melnozo.oedt.internal.core.project.builder.OedtCompileUnit;
import de.melnozo.oedt.internal.core.project.builder.OedtStaticBuild;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * Central Project Builder.
 * <ol>
 * <li>creates and adjust the OedtModel on changed project resources
 * <li>handles the include dependencies in the model
 * <li>compiles all changed editor files
 * </ol>
 * The file extensions for every file type are taken from the
 * {@link OedtProjectPreferences}.
 */
public class OedtProjectBuilder extends IncrementalProjectBuilder {
	
	public static final String BUILDER_ID = "de.melnozo.oedt.OedtProjectBuilder";
	
	/** This project has no dependent projects */
	private static final IProject[] NO_PROJECTS = new IProject[0];


	/**
	 * Build entry point.
	 */
	@Override
	protected final IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		// While the builder is suspended, no files are visited, but rememberLastBuiltState is
		// still called before returning.
		if (OedtProjectPreferences.isSuspendProjectBuilder()) {
			rememberLastBuiltState();
			return NO_PROJECTS;
		}
		
		IProject project = getProject();
		// Only CLEAN_BUILD and FULL_BUILD are handled specially; incremental, auto and any other
		// kind go through deltaBuild.
		if (kind == CLEAN_BUILD) {
			clean(monitor);
		} else if (kind == FULL_BUILD) {
			fullBuild(monitor, project);
		} else {
			deltaBuild(monitor, project);
		}
		// An empty array means this builder asks for no deltas of other projects on later builds.
		return NO_PROJECTS;
	}

	@Override
	protected final void clean(IProgressMonitor monitor) throws CoreException {
		final IProject project = getProject();
		// Refreshing first lets the visitor find r-code files written to disk outside the
		// workspace.
		project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		
		OedtRCodeResourceVisitor visitor = new OedtRCodeResourceVisitor();
		// A CoreException during the walk is ignored; whatever files were collected before it are
		// still removed.
		try {
			project.accept(visitor);
		} catch (CoreException e) {
		}
		
		// One progress unit per r-code file found.
		monitor.beginTask("Remove RCode Files", visitor.fRCodeFiles.size());
		for (IFile rcode : visitor.fRCodeFiles) {
			if (monitor.isCanceled()) {
				break;
			}
			OedtBuildUtil.removeRCodeFile(rcode);
			monitor.worked(1);
		}
		
		// The SHA reset and full rebuild run only when removal was not cancelled; a cancelled
		// clean leaves every stored SHA as it was.
		if (!monitor.isCanceled()) {
			OedtProjectPlugin plugin = OedtProjectPlugin.getDefault();
			IOedtSourceModel model = plugin.getModel();
			IOedtSourceProject sourceProject = model.getProject(project);
			// A project unknown to the model gets its r-code removed but is not rebuilt.
			if (sourceProject == null) {
				return;
			}
			List<IOedtSourceFile> sourceFiles = sourceProject.getElementProvider().getFiles();
			for (IOedtSourceFile sourceFile : sourceFiles) {
				sourceFile.setSHA("");
			}
			fullBuild(monitor, project);
		}
	}

	/**
	 * The project itself is the scheduling rule, so this build only conflicts with jobs whose
	 * rules overlap this project.
	 */
	@Override
	public final ISchedulingRule getRule(int kind, Map<String, String> args) {
		return getProject();
	}

	/**
	 * A full build treats every source and SpeedScript file found as a change, with no additions
	 * or removals; static files are passed as changes with an empty removal list.
	 */
	private void fullBuild(IProgressMonitor monitor, IProject project) {
		OedtResourceVisitor visitor = new OedtResourceVisitor();
		try {
			project.accept(visitor);
		} catch (CoreException e) {
		}
		OedtProjectPlugin plugin = OedtProjectPlugin.getDefault();
		IOedtSourceModel model = plugin.getModel();
		IOedtSourceProject sourceProject = model.getProject(project);
		if (sourceProject == null) {
			return;
		}
		
		// Static files are built even when the project has no source files, because the
		// empty-source return comes after this step.
		if (!visitor.fStaticFiles.isEmpty()) {
			new OedtStaticBuild(sourceProject).buildDelta(visitor.fStaticFiles, Collections.<IFile>emptyList());
		}
		
		if (visitor.fSourceFiles.isEmpty()) {
			return;
		}
		
		List<IOedtSourceFile> additions = Collections.emptyList();
		// getChanges creates model entries for files the model does not know yet.
		List<IOedtSourceFile> changes = getChanges(monitor, visitor.fSourceFiles, model);
		List<IOedtSourceFile> removes = Collections.emptyList();
		
		if (monitor.isCanceled()) {
			return;
		}
		
		// Editor-state files are compiled before the dependency build, and the same files are
		// passed to it as includeAndDirectoryFiles.
		List<IOedtSourceFile> includeAndDirectoryFiles = compileEditorFiles(monitor, changes);
		if (monitor.isCanceled()) {
			return;
		}
	
		IOedtDependencyBuild dependencyBuild = OedtProjectPlugin.getDependencyBuild(sourceProject);
		dependencyBuild.buildDelta(additions, changes, removes, includeAndDirectoryFiles);
	}

	private void deltaBuild(IProgressMonitor monitor, IProject project) {
		// A null delta means Eclipse has no previous state to compare against; nothing is built in
		// that case.
		IResourceDelta delta = getDelta(project);
		if (delta == null) {
			return;
		}
		
		OedtResourceDeltaVisitor deltaVisitor = new OedtResourceDeltaVisitor();
		try {
			delta.accept(deltaVisitor);
		} catch (CoreException e) {
		}
		OedtProjectPlugin plugin = OedtProjectPlugin.getDefault();
		IOedtSourceModel model = plugin.getModel();
		IOedtSourceProject sourceProject = model.getProject(project);
		if (sourceProject == null) {
			rememberLastBuiltState();
			return;
		}
		
		// Static additions and changes arrive together in fStaticChangedFiles; only removals are
		// kept apart.
		if (!deltaVisitor.fStaticRemovedFiles.isEmpty() || !deltaVisitor.fStaticChangedFiles.isEmpty()) {
			new OedtStaticBuild(sourceProject).buildDelta(deltaVisitor.fStaticChangedFiles, deltaVisitor.fStaticRemovedFiles);
		}
		
		// Static files are handled before this check, so a delta with only static files still
		// reaches the static build.
		if (deltaVisitor.fAddedFiles.isEmpty() && deltaVisitor.fChangedFiles.isEmpty() && deltaVisitor.fRemovedFiles.isEmpty()) {
			return;
		}

		// The order is fixed: files are added to the model first, then changed files are resolved,
		// then files are removed from the model, which also deletes their r-code.
		List<IOedtSourceFile> additions = getAdditions(monitor, deltaVisitor.fAddedFiles, model);
		if (monitor.isCanceled()) {
			return;
		}
		
		List<IOedtSourceFile> changes = getChanges(monitor, deltaVisitor.fChangedFiles, model);
		if (monitor.isCanceled()) {
			return;
		}
		
		List<IOedtSourceFile> removes = getRemoves(monitor, deltaVisitor.fRemovedFiles, model);
		if (monitor.isCanceled()) {
			return;
		}
		
		// Unlike fullBuild, the editor-file scan here covers additions, changes and removed files
		// alike, so removed files in EDITOR state also count as include/directory files.
		List<IOedtSourceFile> compileChanges = new ArrayList<>(additions.size()+changes.size()+removes.size());
		compileChanges.addAll(additions);
		compileChanges.addAll(changes);
		compileChanges.addAll(removes);
		List<IOedtSourceFile> includeAndDirectoryFiles = compileEditorFiles(monitor, compileChanges);
		if (monitor.isCanceled()) {
			return;
		}

		IOedtDependencyBuild dependencyBuild = OedtProjectPlugin.getDependencyBuild(sourceProject);
		dependencyBuild.buildDelta(additions, changes, removes, includeAndDirectoryFiles);
	}

	/**
	 * All files with status {@link EOedtParseState#EDITOR} and a compilable
	 * extension will be compiled; returns all files with that status.
	 */
	private List<IOedtSourceFile> compileEditorFiles(IProgressMonitor monitor, Collection<IOedtSourceFile> changes) {
		// Example: given A.p (EDITOR, compilable), B.i (EDITOR, not compilable) and C.p (any other
		// state), it returns [A.p, B.i] and compiles only A.p. The returned list is filled even
		// when compiling is disabled.
		List<IOedtSourceFile> includeAndDirectoryFiles = new ArrayList<>();
		List<IOedtCompileUnit> editorFiles = new ArrayList<>();
		for (IOedtSourceFile sourceFile : changes) {
			if (sourceFile.getParseState() == EOedtParseState.EDITOR) {
				includeAndDirectoryFiles.add(sourceFile);
				// The extension comes from the search name, not from the workspace file name.
				String fileNameExtension = OedtString.getFileExtension(sourceFile.getSearchName());
				if (OedtProjectPreferences.isCompilableFileExtension(fileNameExtension)) {
					editorFiles.add(new OedtCompileUnit(sourceFile));
				}
			}
		}
		
		if (!editorFiles.isEmpty() && !OedtProjectPreferences.isDisableCompile()) {
			// A new compiler is created for each call on the shared model. The returned
			// compilation counter is not used.
			IOedtCompile compileBuild = new OedtCompile(OedtProjectPlugin.getDefault().getModel());
			compileBuild.compileFileList(monitor, editorFiles, "Editor Files");
		}
		return includeAndDirectoryFiles;
	}

	/**
	 * Each added file is registered in the model. Files for which createFile returns null are left
	 * out. After a cancel, the list holds only the files handled so far; the caller checks for
	 * cancellation itself.
	 */
	private List<IOedtSourceFile> getAdditions(IProgressMonitor monitor, List<IFile> addedFiles, IOedtSourceModel model) {
		List<IOedtSourceFile> additions = new ArrayList<>();
		int counter = 0;
		int size = addedFiles.size();
		monitor.beginTask("OedtModel Compute Additions", size);
		for (IFile file : addedFiles) {
			if (monitor.isCanceled()) {
				break;
			}
			counter++;
			// The subtask text has the form "OedtModel Compute Additions (3/10) " followed by the
			// project-relative path.
			monitor.subTask(new StringBuilder("OedtModel Compute Additions (").append(counter).append('/').append(size).append(") ").append(file.getProjectRelativePath()).toString());
			IOedtSourceFile sourceFile = model.createFile(file);
			if (sourceFile != null) {
				additions.add(sourceFile);
			}
			monitor.worked(1);
		}
		return additions;
	}

	private List<IOedtSourceFile> getChanges(IProgressMonitor monitor, List<IFile> changedFiles, IOedtSourceModel model) {
		List<IOedtSourceFile> changes = new ArrayList<>();
		int counter = 0;
		int size = changedFiles.size();
		monitor.beginTask("OedtModel Compute Changes", size);
		for (IFile file : changedFiles) {
			if (monitor.isCanceled()) {
				break;
			}
			counter++;
			monitor.subTask(new StringBuilder("OedtModel Compute Changes (").append(counter).append('/').append(size).append(") ").append(file.getProjectRelativePath()).toString());
			// A changed file that the model does not know is created on the spot, so this list may
			// hold new model entries.
			IOedtSourceFile sourceFile = model.getFile(file);
			if (sourceFile == null) {
				sourceFile = model.createFile(file);
			}
			if (sourceFile != null) {
				changes.add(sourceFile);
			}
			monitor.worked(1);
		}
		return changes;
	}

	private List<IOedtSourceFile> getRemoves(IProgressMonitor monitor, List<IFile> removedFiles, IOedtSourceModel model) {
		List<IOedtSourceFile> removes = new ArrayList<>();
		int counter = 0;
		int size = removedFiles.size();
		monitor.beginTask("OedtModel Compute Removes", size);
		for (IFile file : removedFiles) {
			if (monitor.isCanceled()) {
				break;
			}
			counter++;
			monitor.subTask(new StringBuilder("OedtModel Compute Removes (").append(counter).append('/').append(size).append(") ").append(file.getProjectRelativePath()).toString());
			// The r-code file is deleted whether or not the model held an entry for the source
			// file.
			IOedtSourceFile sourceFile = model.removeFile(file);
			if (sourceFile != null) {
				removes.add(sourceFile);
			}
			IFile rcode = OedtBuildUtil.getRCodeFile(file);
			OedtBuildUtil.removeRCodeFile(rcode);
			monitor.worked(1);
		}
		return removes;
	}

	/**
	 * Collects every file whose extension is "r", in any case. It descends only into projects that
	 * pass isOpenEdgeProject, so a closed project or one without that nature yields an empty list.
	 */
	private static class OedtRCodeResourceVisitor implements IResourceVisitor {
		private final List<IFile> fRCodeFiles = new ArrayList<>();
		
		OedtRCodeResourceVisitor() {
		}

		@Override
		public final boolean visit(IResource resource) throws CoreException {
			if (resource.getType() == IResource.FILE) {
				final String fileNameExtension = OedtString.getFileExtension(resource.getName());
				if ("r".equalsIgnoreCase(fileNameExtension)) {
					fRCodeFiles.add((IFile) resource);
					return false;
				}
			} else if (resource.getType() == IResource.PROJECT) {
				return isOpenEdgeProject((IProject) resource);
			}
			return true;
		}
		
	}
	
	/**
	 * A file matching both the source/SpeedScript extensions and the static extensions goes only
	 * to fSourceFiles, because of the early return. Folders are always descended.
	 */
	private static class OedtResourceVisitor implements IResourceVisitor {
		private final List<IFile> fSourceFiles = new ArrayList<>();
		private final List<IFile> fStaticFiles = new ArrayList<>();
		
		OedtResourceVisitor() {
		}

		@Override
		public final boolean visit(IResource resource) throws CoreException {
			if (resource.getType() == IResource.FILE) {
				final String fileNameExtension = OedtString.getFileExtension(resource.getName());
				if (OedtProjectPreferences.isSourceFileExtension(fileNameExtension) || OedtProjectPreferences.isSpeedScriptFileExtension(fileNameExtension)) {
					fSourceFiles.add((IFile) resource);
					return false;
				}
				if (OedtProjectPreferences.isStaticFileExtension(fileNameExtension)) {
					fStaticFiles.add((IFile) resource);
				}
			} else if (resource.getType() == IResource.PROJECT) {
				return isOpenEdgeProject((IProject) resource);
			}
			return true;
		}
	}
	
	/**
	 * Sorts the delta's source and SpeedScript files by kind. A CHANGED delta is taken without
	 * checking its flags, so any change reported for the file puts it in fChangedFiles. Delta
	 * kinds other than ADDED, REMOVED and CHANGED are ignored.
	 */
	private static class OedtResourceDeltaVisitor implements IResourceDeltaVisitor {
		private final List<IFile> fAddedFiles = new LinkedList<>();
		private final List<IFile> fChangedFiles = new LinkedList<>();
		private final List<IFile> fRemovedFiles = new LinkedList<>();

		private final List<IFile> fStaticChangedFiles = new ArrayList<>();
		private final List<IFile> fStaticRemovedFiles = new ArrayList<>();
	
		OedtResourceDeltaVisitor() {
		}

		@Override
		public boolean visit(IResourceDelta delta) throws CoreException {
			IResource resource = delta.getResource();
			if (resource.getType() == IResource.FILE) {
				final String fileNameExtension = OedtString.getFileExtension(resource.getName());
				if (OedtProjectPreferences.isSourceFileExtension(fileNameExtension) || OedtProjectPreferences.isSpeedScriptFileExtension(fileNameExtension)) {
					switch (delta.getKind()) {
					case IResourceDelta.ADDED:
						fAddedFiles.add((IFile) resource);
						break;
					case IResourceDelta.REMOVED:
						fRemovedFiles.add((IFile) resource);
						break;
					case IResourceDelta.CHANGED:
						fChangedFiles.add((IFile) resource);
						break;
					}
					return false;
				}
				if (OedtProjectPreferences.isStaticFileExtension(fileNameExtension)) {
					if (delta.getKind() == IResourceDelta.ADDED || delta.getKind() == IResourceDelta.CHANGED) {
						fStaticChangedFiles.add((IFile) resource);
					} else if (delta.getKind() == IResourceDelta.REMOVED) {
						fStaticRemovedFiles.add((IFile) resource);
					}
					// Static files stop the descent even when their delta kind matched neither
					// branch.
					return false;
				}
			} else if (resource.getType() == IResource.PROJECT) {
				return isOpenEdgeProject((IProject) resource);
			}
			return true;
		}
		
	}

	/**
	 * Returns true only if the project is accessible and has the nature
	 * "com.openedge.pdt.text.progressNature". A CoreException from the check yields false, so that
	 * project is not descended.
	 */
	private static boolean isOpenEdgeProject(IProject project) {
		boolean hasProgressNature = false;
		try {
			if (project.isAccessible() && project.hasNature("com.openedge.pdt.text.progressNature")) {
				hasProgressNature = true;
			}
		} catch (CoreException e) {
		}
		return hasProgressNature;
	}
	
}
