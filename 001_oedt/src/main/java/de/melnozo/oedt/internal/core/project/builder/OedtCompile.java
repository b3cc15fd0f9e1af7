/*
 * Drives OpenEdge compilations for model source files: syntax checks of unsaved content, single
 * and batch compiles through CompileBuildTargetTask, and listing or cross-reference outputs made
 * by running named procedures on the project's AVM runtime. Every output method follows one
 * sequence: ask the source model for a destination, delete any old file there, call run, then
 * return the path only if the file now exists. Before compiling, the compile methods gather error
 * markers of include files keyed by their parent source path, and delete a file's entry just
 * before that file is compiled. A shared date format stamps console messages about failures and
 * summaries.
 */
package de.melnozo.oedt.internal.core.project.builder;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.ProgressCommand;
import com.openedge.pdt.core.util.CorePdtUtil;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.OEProjectPlugin;
import com.openedge.pdt.project.builder.CompileBuildTargetTask;
import com.openedge.pdt.project.builder.CompileJobManager;
import com.openedge.pdt.project.builder.CompileUnit;
import com.openedge.pdt.project.builder.ICompileResult;

import de.melnozo.oedt.core.OedtFile;
import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.project.EOedtSourceElementEvent;
import de.melnozo.oedt.core.project.OedtProjectPreferences;
import de.melnozo.oedt.core.project.builder.IOedtCompilationCounter;
import de.melnozo.oedt.core.project.builder.IOedtCompile;
import de.melnozo.oedt.core.project.builder.IOedtCompileUnit;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceModel;
import de.melnozo.oedt.core.project.model.IOedtSourcePackage;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.internal.core.project.OedtSourceElementEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class OedtCompile implements IOedtCompile {
	
	private static final String PROGRESS_MARKER_TYPE = "com.openedge.pdt.text.progressMarker"; //$NON-NLS-1$

	/**
	 * Scope passed with every ProgressCommand built in run.
	 */
	private static final String PROGRESS_SCOPE = "de.melnozo.oedt.core.project.compile"; //$NON-NLS-1$

	/**
	 * Procedure names handed to run as the command name; each output method uses exactly one of
	 * them.
	 */
	private static final String PREPROCESS = "preprocessCompile"; //$NON-NLS-1$
	private static final String DEBUGLIST = "debugListCompile"; //$NON-NLS-1$
	private static final String CODELIST = "codeListCompile"; //$NON-NLS-1$
	private static final String XREF_XML = "xrefXmlCompile"; //$NON-NLS-1$
	private static final String XREF = "xrefCompile"; //$NON-NLS-1$

	private final IOedtSourceModel fSourceModel;
	
	/**
	 * Pattern day-month-year hour:minute:second, used for the bracketed timestamp on every console
	 * line written here.
	 */
	private final SimpleDateFormat fDateFormat;
	
	public OedtCompile(final IOedtSourceModel sourceModel) {
		this.fSourceModel = sourceModel;
		this.fDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss"); //$NON-NLS-1$
	}
	
	/**
	 * Writes the given content, not the saved file, to a temp location and syntax-checks that
	 * copy. Returns null when the file, its resource or the content is null, or no temp location
	 * is given; otherwise the CompileUnit holds whatever the check produced.
	 */
	@Override
	public final CompileUnit checkSyntax(final IOedtSourceFile sourceFile, final String content, final boolean isReconciler) {
	    if (sourceFile == null || sourceFile.getResource() == null || 
	    		content == null) return null;
	    
	    IPath checkSyntaxFileLocation = null;
	    // The reconciler and a user-triggered check each get their temp location from a different
	    // source model method.
	    if (isReconciler) {
	    	checkSyntaxFileLocation =
	    			fSourceModel.getReconcilerCheckSyntaxFileLocation(sourceFile);
	    } else {
	    	checkSyntaxFileLocation =
	    			fSourceModel.getUserCheckSyntaxFileLocation(sourceFile);
	    }
	    if (checkSyntaxFileLocation == null) return null;
	    final IFile file = sourceFile.getResource();
	    final CompileUnit compileUnit = new CompileUnit(file);
	    
	    // Stays empty if the resource's charset cannot be read, and that empty value is then
	    // passed to writeFile.
	    String charSet = "";
	    try {
			charSet = file.getCharset();
		} catch (CoreException ex) {
		}
	    
	    // write temp file with new file content
	    OedtFile.writeFile(checkSyntaxFileLocation, content, charSet);
	
	    // If no temp file exists after writing, the unit is returned without running a check, so
	    // it carries no results.
	    if (!checkSyntaxFileLocation.toFile().exists()) return compileUnit;
	    
	    compileUnit.setTempFileName(checkSyntaxFileLocation);
	   	// Compile type 33 is used for syntax checks; the compile methods below use 66.
	   	compileUnit.setCompileType(33);
	   	// The finally block deletes the temp file on success and on CoreException alike; on a
	   	// CoreException the unit is returned in whatever state the check left it.
	   	try {
	   		// run check syntax
	   		CompileJobManager.checkSyntax(compileUnit);
		} catch (CoreException exception) {
			return compileUnit;
		} finally {
			// remove check syntax temp file
			checkSyntaxFileLocation.toFile().delete();
		}
	   	return compileUnit;
	}
	
	/**
	 * Produces the preprocessed source through the preprocess procedure and returns its path, or
	 * null when no location is given or no output appeared. The debug listing, code listing, XRef
	 * and XRef XML methods below repeat this sequence with their own location and procedure.
	 */
	@Override
	public final IPath compilePreprocess(final IProgressMonitor monitor, final IOedtSourceFile sourceFile) {
		monitor.beginTask("Compile Preprocess", 1); //$NON-NLS-1$
		
		final IPath preprocFileLocation = fSourceModel.getPreprocessFileLocation(sourceFile);
		if (preprocFileLocation == null) return null;
		
	    // Deleting old output first makes the existence check at the end reflect only this run;
	    // run returns silently when the runtime is missing or disconnected, so a leftover file
	    // would otherwise be returned as fresh.
	    if (preprocFileLocation.toFile().exists()) preprocFileLocation.toFile().delete();
		
	    monitor.subTask(sourceFile.getPath());	    
	    run(sourceFile, preprocFileLocation, PREPROCESS);
	    
	    monitor.worked(1);
	    
	    // Null as well when run gave up before sending the command.
	    return (preprocFileLocation.toFile().exists())
	    		? preprocFileLocation
	    		: null;
	}
	
	@Override
	public final IPath compileDebugListing(final IProgressMonitor monitor, final IOedtSourceFile sourceFile) {
		monitor.beginTask("Compile Debug Listing", 1); //$NON-NLS-1$
		
		final IPath debugFileLocation = fSourceModel.getDebugListingFileLocation(sourceFile);
		if (debugFileLocation == null) return null;
		
	    if (debugFileLocation.toFile().exists()) debugFileLocation.toFile().delete();
		
	    monitor.subTask(sourceFile.getPath());
	    run(sourceFile, debugFileLocation, DEBUGLIST);

	    monitor.worked(1);
	    
	    return (debugFileLocation.toFile().exists())
	    		? debugFileLocation
	    		: null;
	}
	
	@Override
	public final IPath compileCodeListing(final IProgressMonitor monitor, final IOedtSourceFile sourceFile) {
		monitor.beginTask("Compile Code Listing", 1); //$NON-NLS-1$
		
		final IPath codeFileLocation = fSourceModel.getCodeListingFileLocation(sourceFile);
		if (codeFileLocation == null) return null;
		
	    if (codeFileLocation.toFile().exists()) codeFileLocation.toFile().delete();
		
	    monitor.subTask(sourceFile.getPath());
	    run(sourceFile, codeFileLocation, CODELIST);

	    monitor.worked(1);
	    
	    return (codeFileLocation.toFile().exists())
	    		? codeFileLocation
	    		: null;
	}
	
	@Override
	public final IPath compileXRef(final IProgressMonitor monitor, final IOedtSourceFile sourceFile) {
		monitor.beginTask("Compile XRef", 1); //$NON-NLS-1$
		
		final IPath xrefFileLocation = fSourceModel.getXRefFileLocation(sourceFile);
		if (xrefFileLocation == null) return null;
		
	    if (xrefFileLocation.toFile().exists()) xrefFileLocation.toFile().delete();
		
	    monitor.subTask(sourceFile.getPath());
	    run(sourceFile, xrefFileLocation, XREF);

	    monitor.worked(1);

	    return (xrefFileLocation.toFile().exists())
	    		? xrefFileLocation
	    		: null;
	}
	
	@Override
	public final IPath compileXRefXml(final IProgressMonitor monitor, final IOedtSourceFile sourceFile) {
		monitor.beginTask("Compile XRef XML", 1); //$NON-NLS-1$
		
		final IPath xrefXmlFileLocation = fSourceModel.getXRefXmlFileLocation(sourceFile);
		if (xrefXmlFileLocation == null) return null;
		
	    if (xrefXmlFileLocation.toFile().exists()) xrefXmlFileLocation.toFile().delete();
		
	    monitor.subTask(sourceFile.getPath());
	    run(sourceFile, xrefXmlFileLocation, XREF_XML);

	    monitor.worked(1);
	    
	    return (xrefXmlFileLocation.toFile().exists())
	    		? xrefXmlFileLocation
	    		: null;
	}

	@Override
	public final IFile getRCodeFile(IFile resource) {
		return OedtBuildUtil.getRCodeFile(resource);
	}
	
	/**
	 * Compiles one file with compile type 66 whatever its include or exclude settings, and returns
	 * the unit's compiler result. Only markers of the file's own project are collected.
	 */
	@Override
	public final ICompileResult compileFile(final IProgressMonitor monitor, final IOedtSourceFile sourceFile) {
		final Map<String, List<IMarker>> markers = new HashMap<>();
		computeIncludeCompileErrors(markers, sourceFile.getProject());

		monitor.beginTask("Compile File", 1); //$NON-NLS-1$
		final String path = sourceFile.getPath();
		// Removes include-file error markers whose parent attribute points to this file before it
		// is compiled; the key is the workspace path, e.g. "/app/src/main.p".
		clearIncludeMarkers(markers, path);
		
		final CompileUnit compileUnit = new CompileUnit(sourceFile.getResource());			
		compileUnit.setCompileType(66);

		final CompileBuildTargetTask compileTask = new CompileBuildTargetTask(compileUnit);
		// Any exception from the task is swallowed; success is read from getBuildOK afterwards.
		try {
			compileTask.execute(new NullProgressMonitor());
		} catch (Exception ex) {}
		
		if (!compileUnit.getBuildOK()) {
			CorePdtUtil.console("[" + fDateFormat.format(new Date()) + //$NON-NLS-1$
					"] Compilation failed for " + sourceFile.getPath()); //$NON-NLS-1$
		}
		
		// The compiled event is fired only for files in the EDITOR parse state.
		if (sourceFile.getParseState() == EOedtParseState.EDITOR) {
			fSourceModel.fireEvent(new OedtSourceElementEvent(sourceFile, EOedtSourceElementEvent.FILE_COMPILED));
		}
		
		return compileUnit.getCompilerResult();
	}

	/**
	 * Compiles each listed file that is included in the build and not excluded by itself or its
	 * parent package, and returns how many files were visited and how many compiles failed. Native
	 * refresh may be switched off for the run and is switched back on at the end only when
	 * checkNativeAutoRefresh turned it off.
	 */
	@Override
	public final OedtCompilationCounter compileFileList(final IProgressMonitor monitor, final List<IOedtSourceFile> sourceFiles) {
		boolean changedNativeRefreshPreference = checkNativeAutoRefresh();

		final Map<String, List<IMarker>> markers = new HashMap<>();
		// Markers of every project in the model are collected once up front, since the list may
		// span projects.
		computeIncludeCompileErrors(markers);

		// counter counts visited files, including those skipped as excluded or lacking a
		// CompileUnit; failed counts only compiles whose getBuildOK is false.
		int counter = 0, failed = 0;
		final int size = sourceFiles.size();
		// Zero-pads the counter to the digit count of size: for 120 files the format is %03d, so
		// the seventh file with two failures so far shows "[007/120/2] ".
		final String format = "%0" + String.valueOf(size).length() + "d"; //$NON-NLS-1$ //$NON-NLS-2$

		monitor.beginTask("Compile files", size); //$NON-NLS-1$
		
		for (final IOedtSourceFile sourceFile : sourceFiles) {
			counter++;
			// Cancellation ends the loop before this file is compiled.
			if (monitor.isCanceled()) break;
			
			CompileUnit compileUnit = null;
			
			// A CompileUnit that cannot be created skips the file but still advances the monitor,
			// so the worked total still matches size.
			try {
				compileUnit = new CompileUnit(sourceFile.getResource());
				compileUnit.setCompileType(66);
			} catch (Exception e) {}
			
			if (compileUnit == null) {
				monitor.worked(1);
				continue;
			}
			
			final String path = sourceFile.getPath();
			final String info = "[" + String.format(format, counter) + "/" + size + "/" + failed + "] ";  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
			monitor.subTask(info + path);
			
			final IOedtSourcePackage sourcePackage = sourceFile.getParent();
			// A null parent package leaves only the file's own exclusion flag to decide.
			final boolean isExcluded = sourceFile.isExcludedFromBuild()
					|| sourcePackage != null && sourcePackage.isExcludedFromBuild();

			if (sourceFile.isIncludedInBuild() && !isExcluded) {
				clearIncludeMarkers(markers, path);
				
				final CompileBuildTargetTask compileTask = new CompileBuildTargetTask(compileUnit);
				try {
					compileTask.execute(new NullProgressMonitor());
				} catch (Exception ex) {}
				
				if (!compileUnit.getBuildOK()) {
					failed++;
					CorePdtUtil.console("[" + fDateFormat.format(new Date()) + //$NON-NLS-1$
							"] Compilation failed for " + sourceFile.getPath()); //$NON-NLS-1$
				}
				
				if (sourceFile.getParseState() == EOedtParseState.EDITOR) {
					fSourceModel.fireEvent(new OedtSourceElementEvent(sourceFile, EOedtSourceElementEvent.FILE_COMPILED));
				}
			}
			
			monitor.worked(1);
		}
		
		// Leaves a preference the user had already disabled untouched.
		if (changedNativeRefreshPreference) OedtProjectPreferences.setNativeRefreshPreference(true);
		
		return new OedtCompilationCounter(counter, failed);
	}
	
	/**
	 * Same loop as the list variant but over compile units, which may carry a dependency chain; it
	 * also writes the progress info and type to the console for each compiled file and prints each
	 * unit's dependency message after it. It does not touch the native refresh preference.
	 */
	@Override
	public final OedtCompilationCounter compileFileList(final IProgressMonitor monitor,
			final Collection<IOedtCompileUnit> oedtCompileUnits, final String type) {
		final Map<String, List<IMarker>> markers = new HashMap<>();
		computeIncludeCompileErrors(markers);

		int counter = 0, failed = 0;
		final int size = oedtCompileUnits.size();
		final String format = "%0" + String.valueOf(size).length() + "d"; //$NON-NLS-1$ //$NON-NLS-2$

		monitor.beginTask("Compile " + type, size); //$NON-NLS-1$
		
		for (final IOedtCompileUnit oedtCompileUnit : oedtCompileUnits) {
			counter++;
			if (monitor.isCanceled()) break;
			
			final IOedtSourceFile sourceFile = oedtCompileUnit.getSourceFile();

			CompileUnit compileUnit = null;
			
			try {
				compileUnit = new CompileUnit(sourceFile.getResource());
				compileUnit.setCompileType(66);
			} catch (Exception e) {}
			
			if (compileUnit == null) {
				monitor.worked(1);
				continue;
			}
			
			final String path = sourceFile.getPath();
			final String info = "[" + String.format(format, counter) + "/" + size + "/" + failed + "] ";  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
			monitor.subTask(info + path);
			
			final IOedtSourcePackage sourcePackage = sourceFile.getParent();
			final boolean isExcluded = sourceFile.isExcludedFromBuild()
					|| sourcePackage != null && sourcePackage.isExcludedFromBuild();

			if (sourceFile.isIncludedInBuild() && !isExcluded) {
				CorePdtUtil.console(info + type);
				clearIncludeMarkers(markers, path);
				
				final CompileBuildTargetTask compileTask = new CompileBuildTargetTask(compileUnit);
				try {
					compileTask.execute(new NullProgressMonitor());
				} catch (Exception ex) {}
				
				if (!compileUnit.getBuildOK()) {
					failed++;
					CorePdtUtil.console("[" + fDateFormat.format(new Date()) + //$NON-NLS-1$
							"] Compilation failed for " + path); //$NON-NLS-1$
				}
				
				if (sourceFile.getParseState() == EOedtParseState.EDITOR) {
					fSourceModel.fireEvent(new OedtSourceElementEvent(sourceFile, EOedtSourceElementEvent.FILE_COMPILED));
				}
			}
			// Printed even when the file itself was skipped as excluded; units without a
			// dependency unit give an empty message and print nothing.
			if (!oedtCompileUnit.getDependencyMessage().isEmpty()) {
				CorePdtUtil.console(oedtCompileUnit.getDependencyMessage());
			}
			monitor.worked(1);
		}
		return new OedtCompilationCounter(counter, failed);
	}
	
	/**
	 * Runs the named procedure on the project's AVM runtime with "source;destination" as OS paths,
	 * e.g. "/ws/app/a.p;/tmp/a.xref", and blocks until the result arrives. Without an OpenEdge
	 * project, or with a runtime that is absent, disconnected or unavailable, it does nothing, so
	 * callers see only a missing output file.
	 */
	private void run(final IOedtSourceFile sourceFile, final IPath compileDest, final String compileProcedure) {
	    String compileParameter = sourceFile.getLocation().toOSString() + ";" 
	    		+ compileDest.toOSString();
	    
	    final IProject project = sourceFile.getProject().getResource();
	    
	    IOpenEdgeProject openEdgeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
	    if (openEdgeProject == null) return;

	    IAVMClient avmClient = openEdgeProject.getRuntime();
	    if (avmClient == null || !avmClient.isConnected() || !avmClient.isAvailable()) return;
	    
	    ProgressCommand command = new ProgressCommand(compileProcedure, compileParameter, PROGRESS_SCOPE);
	    avmClient.runProgressCommand(command);
	    
	    // An interruption ends the wait early; the caller then decides by the output file alone.
	    try {
			command.waitforResult();
		} catch (InterruptedException ex) {}
	}
	
	/**
	 * Fills the shared map with include markers from every project in the model.
	 */
	private void computeIncludeCompileErrors(final Map<String, List<IMarker>> markerMap) {
		for (final IOedtSourceProject sourceProject : fSourceModel.getChildren()) {
			computeIncludeCompileErrors(markerMap, sourceProject);
		}
	}
	
	/**
	 * Maps parent source paths to error markers on include files, taking the parent from the
	 * marker's "parent" attribute and prefixing "/projectName/". For project "app" and parent
	 * "src/main.p" the key is "/app/src/main.p", which must equal the source file's getPath for
	 * clearIncludeMarkers to find it. Markers that are not errors, not on a file, on a non-include
	 * extension or without a parent are skipped.
	 */
	private void computeIncludeCompileErrors(final Map<String, List<IMarker>> markerMap, final IOedtSourceProject sourceProject) {
		IMarker[] foundMarkers = {};
		// If the project or its markers cannot be read, the empty array leaves the map unchanged.
		try {
			final IProject project = sourceProject.getResource();
			foundMarkers = project.findMarkers(PROGRESS_MARKER_TYPE, true, IResource.DEPTH_INFINITE);
		} catch (Exception ex) {}
		
		for (final IMarker marker : foundMarkers) {
			// Markers without a severity default to info and are skipped.
			final int severity = marker.getAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
			if (severity != IMarker.SEVERITY_ERROR) continue;
			
			final IResource markerResource = marker.getResource();
			if (markerResource == null) continue;
			if (markerResource.getType() != IResource.FILE) continue;
			final String fileName = markerResource.getName();

			if (fileName == null) continue;
			final String fileExtension = OedtString.getFileExtension(fileName);
			if (!OedtProjectPreferences.isIncludeFileExtension(fileExtension)) continue;

			String parentFile = marker.getAttribute("parent", ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (parentFile.isEmpty()) continue;
			parentFile = "/" + sourceProject.getName() + "/" + parentFile; //$NON-NLS-1$ //$NON-NLS-2$

			List<IMarker> sourceFileMarkers = markerMap.get(parentFile);
			if (sourceFileMarkers == null) {
				sourceFileMarkers = new ArrayList<>();
				markerMap.put(parentFile, sourceFileMarkers);
			}
			sourceFileMarkers.add(marker);
		}
	}
	
	/**
	 * Deletes the markers mapped to this path; a failed deletion is ignored and the rest are still
	 * tried. The list stays in the map, so a second call for the same path tries the deletions
	 * again.
	 */
	private void clearIncludeMarkers(final Map<String, List<IMarker>> markerMap, final String fullPath) {
		final List<IMarker> fileMarkers = markerMap.get(fullPath);
		if (fileMarkers == null) return;
		
		for (final IMarker marker : fileMarkers) {
			try {
				marker.delete();
			} catch (CoreException ex) {}
		}
	}
	
	/**
	 * Turns native refresh off and returns true only when suspension is configured and refresh is
	 * currently on; a caller receiving true must turn it back on.
	 */
	@Override
	public boolean checkNativeAutoRefresh() {
		final boolean isSuspendNativeRefresh = OedtProjectPreferences.isSuspendNativeRefresh();
		if (isSuspendNativeRefresh) {
			final boolean isNativeRefreshEnabled = OedtProjectPreferences.isNativeRefreshEnabled();
			if (isNativeRefreshEnabled) {
				OedtProjectPreferences.setNativeRefreshPreference(false);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Prints nothing for a null counter or when no files were compiled.
	 */
	@Override
	public final void printCompilationSummary(final IOedtCompilationCounter compilationCounter) {
		if (compilationCounter == null) return;
		if (compilationCounter.getNumCompiledFiles() == 0) return;
		
		final int numFiles = compilationCounter.getNumCompiledFiles();
		final int failed = compilationCounter.getNumFailedCompilation();
		
		CorePdtUtil.console("[" + fDateFormat.format(new Date()) + //$NON-NLS-1$
				"] #Files: " + numFiles + " #Failed: " + failed); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
