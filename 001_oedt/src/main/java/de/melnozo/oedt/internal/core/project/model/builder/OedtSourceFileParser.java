/*
 * Turns OpenEdge source files into compilation units, attaches each unit to its file in the source
 * model and parses on demand the files they reference. parseFile reads the file from disk, records
 * a SHA of its bytes, builds a unit through the injected builder, wraps and applies it to the
 * file, then saves the unit through the project. parseEditorFile does the same from editor text
 * but does not save. parseFileReferences walks includes, RUN targets, class and USING references
 * across the source, proclib and assembly models, moving LIGHT files to FULL, then fires a
 * FILE_PARSED event. parseFiles runs bulk parsing as a background job scheduled on the project.
 */
package de.melnozo.oedt.internal.core.project.model.builder;

import com.openedge.pdt.core.util.CorePdtUtil;

import de.melnozo.oedt.core.OedtFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyElement;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyPackage;
import de.melnozo.oedt.core.assembly.model.builder.IOedtAssemblyFileParser;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.IOedtCompilationUnitBuilder;
import de.melnozo.oedt.core.proclib.model.IOedtProclibElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibPackage;
import de.melnozo.oedt.core.proclib.model.builder.IOedtProclibFileParser;
import de.melnozo.oedt.core.project.EOedtSourceElementEvent;
import de.melnozo.oedt.core.project.IOedtSourceElementEvent;
import de.melnozo.oedt.core.project.model.IOedtSourceElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourcePackage;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceCompilationUnit;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.internal.core.project.OedtSourceElementEvent;
import de.melnozo.oedt.internal.core.project.model.OedtSourceFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Holds no per-parse state beyond its three collaborators, so one instance can serve repeated
 * calls; model state lives on the files themselves.
 */
public class OedtSourceFileParser implements IOedtSourceFileParser {
	/**
	 * Builds the raw compilation unit from file info and text; every parse path here goes through
	 * it.
	 */
	private final IOedtCompilationUnitBuilder fCompilationUnitBuilder;
	private final IOedtAssemblyFileParser fAssemblyFileParser;
	/**
	 * Proclib and assembly references are handed to these parsers, which are expected to move
	 * their files out of LIGHT.
	 */
	private final IOedtProclibFileParser fProcLibFileParser;

	/**
	 * Argument order is builder, proclib parser, assembly parser, which differs from the field
	 * declaration order.
	 */
	public OedtSourceFileParser(IOedtCompilationUnitBuilder compilationUnitBuilder,
			IOedtProclibFileParser proclibFileParser, IOedtAssemblyFileParser assemblyClassParser) {
		this.fCompilationUnitBuilder = compilationUnitBuilder;
		this.fProcLibFileParser = proclibFileParser;
		this.fAssemblyFileParser = assemblyClassParser;
	}

	@Override
	public final IOedtCompilationUnit parseFile(final IOedtSourceFile sourceFile) {
		// Passes the file's current state back in, so the state write in the overload leaves it
		// unchanged.
		return parseFile(sourceFile, sourceFile.getParseState());
	}

	@Override
	public final IOedtCompilationUnit parseFile(final IOedtSourceFile sourceFile, EOedtParseState parseState) {
		// The state is written before any early return, so a file that turns out empty, encrypted
		// or SpeedScript still ends up in the requested state; the reference walk depends on this
		// to avoid parsing it again.
		sourceFile.setParseState(parseState);
		byte[] contentBytes = OedtFile.getFileContent(sourceFile.getLocation());
		// An empty file returns before the SHA is updated, so any previous SHA stays on the file.
		if (contentBytes.length == 0)
			return null;
		// The hash is taken over the raw bytes and is stored even when the text is rejected just
		// below.
		sourceFile.setSHA(OedtFile.createSHA(contentBytes));
		// Decodes with the platform default charset.
		String content = new String(contentBytes);
		// Only the first character is examined for the encrypted check; the earlier length test
		// guarantees charAt(0) exists.
		if (CorePdtUtil.isSourceEncrypted(content.charAt(0)) || sourceFile.isSpeedScript())
			return null;
		IOedtCompilationUnit compilationUnit = fCompilationUnitBuilder.buildFileCompilationUnit(sourceFile.getFileInfo(),
				content);
		OedtSourceCompilationUnit sourceCompilationUnit = new OedtSourceCompilationUnit(compilationUnit);
		// Fills the wrapper from the raw unit; the cast that follows requires the concrete
		// OedtSourceFile implementation, and any other IOedtSourceFile would raise
		// ClassCastException.
		new OedtSourceCompilationUnitBuilder(sourceFile, sourceCompilationUnit).buildCompilationUnit(compilationUnit);
		((OedtSourceFile) sourceFile).update(sourceCompilationUnit);
		// The raw unit is persisted, not the wrapper; the editor path skips this step.
		sourceFile.getProject().saveCompilationUnit(sourceFile, compilationUnit);
		
		return compilationUnit;
	}

	@Override
	public final IOedtSourceCompilationUnit parseEditorFile(IOedtSourceFile sourceFile, String content) {
		// Marked EDITOR even when the method then returns null.
		sourceFile.setParseState(EOedtParseState.EDITOR);
		// The null and empty tests come first so charAt(0) cannot fail.
		if (content == null || content.length() == 0 || CorePdtUtil.isSourceEncrypted(content.charAt(0)) 
				|| sourceFile.isSpeedScript())
			return null;
				
		IOedtCompilationUnit compilationUnit = fCompilationUnitBuilder.buildFileCompilationUnit(sourceFile.getFileInfo(),
				content);
		OedtSourceCompilationUnit sourceCompilationUnit = new OedtSourceCompilationUnit(compilationUnit);
		new OedtSourceCompilationUnitBuilder(sourceFile, sourceCompilationUnit).buildCompilationUnit(compilationUnit);
		((OedtSourceFile) sourceFile).update(sourceCompilationUnit);
		// Returns the wrapper, whereas parseFile returns the raw unit.
		return sourceCompilationUnit;
	}

	@Override
	public final IOedtCompilationUnit getCompilationUnit(IOedtSourceFile sourceFile) {
		// Reads the file again and builds without touching parse state, SHA or the model; an empty
		// file reaches the overload as an empty string and yields null there.
		return getCompilationUnit(sourceFile, new String(OedtFile.getFileContent(sourceFile.getLocation())));
	}

	@Override
	public final IOedtCompilationUnit getCompilationUnit(IOedtSourceFile sourceFile, String content) {
		if (content == null || content.length() == 0 || CorePdtUtil.isSourceEncrypted(content.charAt(0))
				|| sourceFile.isSpeedScript())
	
			return null;
		
		// Pure build: the result is neither wrapped, applied to the file nor saved.
		return fCompilationUnitBuilder.buildFileCompilationUnit(sourceFile.getFileInfo(), content);
	}

	@Override
	public final void parseFileReferences(IOedtSourceFile sourceFile) {
		// The event fires only once the whole recursive walk has finished.
		internalParseSourceFileReferences(sourceFile);

		IOedtSourceElementEvent event = new OedtSourceElementEvent(sourceFile, EOedtSourceElementEvent.FILE_PARSED);
		sourceFile.getModel().fireEvent(event);
	}

	/**
	 * Recursion ends because parseFile sets FULL before anything else, so a file already visited
	 * is no longer LIGHT and is skipped, which also stops reference cycles.
	 */
	private void internalParseSourceFileReferences(IOedtSourceFile sourceFile) {
		// Although includes are gathered transitively, each LIGHT include is also walked for its
		// own references.
		Set<IOedtSourceFile> includes = sourceFile.computeIncludesRecursive();
		for (IOedtSourceFile include : includes) {
			if (include.getParseState() == EOedtParseState.LIGHT) {
				parseFile(include, EOedtParseState.FULL);
				internalParseSourceFileReferences(include);
			}
		}

		// RUN targets and their includes are parsed, but their own references are not walked, so
		// this goes one level deep only.
		List<IOedtSourceFile> runStmts = sourceFile.getSourceReference().getRunStmtReferences();
		for (IOedtSourceFile runStmt : runStmts) {
			if (runStmt.getParseState() == EOedtParseState.LIGHT)
				parseFile(runStmt, EOedtParseState.FULL);

			Set<IOedtSourceFile> runStmtIncludes = runStmt.computeIncludesRecursive();
			for (IOedtSourceFile runStmtInclude : runStmtIncludes)
				if (runStmtInclude.getParseState() == EOedtParseState.LIGHT)
					parseFile(runStmtInclude, EOedtParseState.FULL);
		}

		// Class references are walked recursively, like includes.
		List<IOedtSourceFile> sourceClassReferences = sourceFile.getSourceReference().getClassReferences();
		for (IOedtSourceFile classReference : sourceClassReferences) {
			if (classReference.getParseState() == EOedtParseState.LIGHT) {
				parseFile(classReference, EOedtParseState.FULL);
				internalParseSourceFileReferences(classReference);
			}
		}

		// A USING entry is either a single file or a package; for a package only its class
		// children are parsed.
		List<IOedtSourceElement> sourceUsingReferences = sourceFile.getSourceReference().getUsingReferences();
		for (IOedtSourceElement sourceUsingReference : sourceUsingReferences)
			if (sourceUsingReference.getType() == EOedtElement.SOURCE_FILE) {
				IOedtSourceFile sourceUsingFile = (IOedtSourceFile) sourceUsingReference;
				if (sourceUsingFile.getParseState() == EOedtParseState.LIGHT) {
					parseFile(sourceUsingFile, EOedtParseState.FULL);
					internalParseSourceFileReferences(sourceUsingFile);
				}
			} else if (sourceUsingReference.getType() == EOedtElement.SOURCE_PACKAGE) {
				IOedtSourcePackage sourceUsingPackage = (IOedtSourcePackage) sourceUsingReference;
				for (IOedtSourceFile sourceUsingFile : sourceUsingPackage.getChildren()) {
					if (sourceUsingFile.isClass() && sourceUsingFile.getParseState() == EOedtParseState.LIGHT) {
						parseFile(sourceUsingFile, EOedtParseState.FULL);
						internalParseSourceFileReferences(sourceUsingFile);
					}
				}
			}

		// Proclib classes are only checked for LIGHT here; parsing and the reference walk are left
		// to the proclib parser.
		List<IOedtProclibFile> proclibClassReference = sourceFile.getProclibReference().getClassReferences();
		for (IOedtProclibFile classReference : proclibClassReference) {
			if (classReference.getParseState() == EOedtParseState.LIGHT) {
				fProcLibFileParser.parseFile(classReference);
				fProcLibFileParser.parseFileReferences(classReference);
			}
		}

		// Mirrors the source USING handling, including the class-only filter on package children.
		List<IOedtProclibElement> proclibUsingReferences = sourceFile.getProclibReference().getUsingReferences();
		for (IOedtProclibElement proclibUsingReference : proclibUsingReferences)
			if (proclibUsingReference.getType() == EOedtElement.PROCLIB_FILE) {
				IOedtProclibFile proclibUsingFile = (IOedtProclibFile) proclibUsingReference;
				if (proclibUsingFile.getParseState() == EOedtParseState.LIGHT) {
					fProcLibFileParser.parseFile(proclibUsingFile);
					fProcLibFileParser.parseFileReferences(proclibUsingFile);
				}
			} else if (proclibUsingReference.getType() == EOedtElement.PROCLIB_PACKAGE) {
				IOedtProclibPackage proclibUsingPackage = (IOedtProclibPackage) proclibUsingReference;
				for (IOedtProclibFile proclibUsingFile : proclibUsingPackage.getChildren())
					if (proclibUsingFile.isClass() && proclibUsingFile.getParseState() == EOedtParseState.LIGHT) {
						fProcLibFileParser.parseFile(proclibUsingFile);
						fProcLibFileParser.parseFileReferences(proclibUsingFile);
					}
			}

		List<IOedtAssemblyFile> assemblyClassReference = sourceFile.getAssemblyReference().getClassReferences();
		for (IOedtAssemblyFile classReference : assemblyClassReference) {
			if (classReference.getParseState() == EOedtParseState.LIGHT) {
				fAssemblyFileParser.parseFile(classReference);
				fAssemblyFileParser.parseFileReferences(classReference);
			}

		}

		// Unlike the source and proclib cases, package children here are parsed without an isClass
		// filter.
		List<IOedtAssemblyElement> assemblyUsingReferences =  sourceFile.getAssemblyReference().getUsingReferences();
		for (IOedtAssemblyElement assemblyUsingReference : assemblyUsingReferences)
			if (assemblyUsingReference.getType() == EOedtElement.ASSEMBLY_FILE) {
				IOedtAssemblyFile assemblyUsingFile = (IOedtAssemblyFile) assemblyUsingReference;
				if (assemblyUsingFile.getParseState() == EOedtParseState.LIGHT) {
					fAssemblyFileParser.parseFile(assemblyUsingFile);
					fAssemblyFileParser.parseFileReferences(assemblyUsingFile);
				}
			} else if (assemblyUsingReference.getType() == EOedtElement.ASSEMBLY_PACKAGE) {
				IOedtAssemblyPackage assemblyUsingPackage = (IOedtAssemblyPackage) assemblyUsingReference;
				for (IOedtAssemblyFile assemblyUsingFile : assemblyUsingPackage.getChildren())
					if (assemblyUsingFile.getParseState() == EOedtParseState.LIGHT) {
						fAssemblyFileParser.parseFile(assemblyUsingFile);
						fAssemblyFileParser.parseFileReferences(assemblyUsingFile);
					}
			}
	}	

	@Override
	public final void parseFiles(final IOedtSourceProject sourceProject,
			final Collection<IOedtSourceFile> sourceFiles) {
		// An empty collection schedules no job at all.
		if (!sourceFiles.isEmpty()) {
			Job job = new Job("Parse Files for Project: " + sourceProject.getName()) {
				@Override
				protected final IStatus run(IProgressMonitor monitor) {
					// Works on a copy so the caller's collection is not reordered; files are
					// ordered by parse state in enum order, then by path, for a repeatable
					// sequence.
					List<IOedtSourceFile> parseFiles = new ArrayList<>(sourceFiles);
					Collections.sort(parseFiles, Comparator.comparing(IOedtSourceFile::getParseState).
												thenComparing((Function<IOedtSourceFile, String>) IOedtSourceElement::getPath));
					
					List<IOedtSourceFile> references = new ArrayList<>();
					monitor.beginTask("Parse source files", parseFiles.size());
					for (IOedtSourceFile sourceFile : parseFiles) {
						// Cancellation is checked between files; files parsed before it keep their
						// results.
						if (monitor.isCanceled()) {
							monitor.done();
							return Status.CANCEL_STATUS;
						}
						
						monitor.subTask(sourceFile.getPath());
						// Super procedures are promoted to FULL before parseFile, which uses the
						// file's own state, so they parse fully; they are queued for the reference
						// pass.
						if (sourceProject.getSuperProcedures().contains(sourceFile)) {
							if (sourceFile.getParseState() == EOedtParseState.LIGHT)
								sourceFile.setParseState(EOedtParseState.FULL);
							references.add(sourceFile);
						}
						parseFile(sourceFile);
						monitor.worked(1);
					}
					// The reference pass starts only after every file is parsed, so it sees fresh
					// models; beginTask is called again on the same monitor for this phase.
					monitor.beginTask("Parse source file references", references.size());
					for (IOedtSourceFile reference : references) {
						if (monitor.isCanceled()) {
							monitor.done();
							return Status.CANCEL_STATUS;
						}
						monitor.subTask(reference.getPath());
						// Each call also fires a FILE_PARSED event for the file.
						parseFileReferences(reference);	
						monitor.worked(1);
					}
					
					monitor.done();
					return Status.OK_STATUS;
				}
			};

			// Runs as a system job; using the project as its scheduling rule keeps it from running
			// alongside other jobs with a conflicting rule on the project.
			job.setUser(false);
			job.setRule(sourceProject);
			job.setPriority(Job.LONG);
			job.schedule();
		}
	}

	@Override
	public final boolean isParserNull() {
		// Delegates entirely to the compilation unit builder.
		return fCompilationUnitBuilder.isParserNull();
	}

}
