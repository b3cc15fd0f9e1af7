/*
 * Parses procedure library files into the proclib model. parseFile asks the project for the file's
 * compilation unit, builds an OedtProclibCompilationUnit from it with a fresh builder and hands
 * the result to the file. parseFileReferences does the same for referenced proclib and assembly
 * files that are still LIGHT, and parseFiles runs parseFile over a batch in a background job.
 */
package de.melnozo.oedt.internal.core.proclib.model.builder;

import com.openedge.core.ooabl.model.ITypeInfo;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.builder.IOedtAssemblyFileParser;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.IOedtCompilationUnitBuilder;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;
import de.melnozo.oedt.core.proclib.model.builder.IOedtProclibFileParser;
import de.melnozo.oedt.internal.core.proclib.model.OedtProclibFile;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class OedtProclibFileParser implements IOedtProclibFileParser {

	private final IOedtAssemblyFileParser fAssemblyFileParser;
	private final IOedtCompilationUnitBuilder fCompilationUnitBuilder;

	public OedtProclibFileParser(IOedtAssemblyFileParser assemblyFileParser, IOedtCompilationUnitBuilder compilationUnitHandler) {
		fAssemblyFileParser = assemblyFileParser;
		fCompilationUnitBuilder = compilationUnitHandler;
	}

	@Override
	public final IOedtCompilationUnit createCompilationUnit(ITypeInfo typeInfo) {
		return fCompilationUnitBuilder.buildProcLibCompilationUnit(typeInfo);
	}

	@Override
	public final void parseFile(IOedtProclibFile proclibFile) {
		IOedtCompilationUnit compilationUnit = proclibFile.getProject().getCompilationUnit(proclibFile);
		// Marked FULL before the null check, so a file without a compilation unit also counts as
		// FULL and is skipped by later reference passes; marking it first also stops a file
		// reached again through a reference cycle from being parsed twice.
		proclibFile.setParseState(EOedtParseState.FULL);
		if (compilationUnit != null) {
			OedtProclibCompilationUnit proclibCompilationUnit = new OedtProclibCompilationUnit();
			OedtProclibCompilationUnitBuilder builder = new OedtProclibCompilationUnitBuilder(proclibFile, proclibCompilationUnit);
			builder.buildCompilationUnit(compilationUnit);
			((OedtProclibFile) proclibFile).update(proclibCompilationUnit);
		}
	}

	/**
	 * Recurses depth-first through proclib references, while assembly references are passed to the
	 * assembly parser's parseFile and parseFileReferences.
	 */
	@Override
	public final void parseFileReferences(IOedtProclibFile proclibFile) {

		List<IOedtProclibFile> plReferences = proclibFile.getProclibReference().getClassReferences();
		for (IOedtProclibFile plReference : plReferences) {
			if (plReference.getParseState() == EOedtParseState.LIGHT) {
				this.parseFile(plReference);
				this.parseFileReferences(plReference);
			}
		}

		List<IOedtAssemblyFile> assemblyClassReference = proclibFile.getAssemblyReference().getClassReferences();
		for (IOedtAssemblyFile classReference : assemblyClassReference) {
			if (classReference.getParseState() == EOedtParseState.LIGHT) {
				fAssemblyFileParser.parseFile(classReference);
				fAssemblyFileParser.parseFileReferences(classReference);
			}
		}
	}

	@Override
	public final void parseFiles(IOedtProclibProject proclibProject, Collection<IOedtProclibFile> proclibFiles) {
		// Only parseFile runs in the job, not parseFileReferences. Using the project as the
		// scheduling rule keeps jobs with that same rule from running at the same time, and
		// cancellation is checked between files, with OK_STATUS returned even when cancelled.
		Job job = new Job("Update Procedure Library for Project: " + proclibProject.getName()) {

			@Override
			protected final IStatus run(IProgressMonitor monitor) {
				monitor.beginTask("Parse Library Files", proclibFiles.size());
				for (IOedtProclibFile proclibFile : proclibFiles) {
					if (monitor.isCanceled()) {
						break;
					}

					monitor.subTask(proclibFile.getPath());
					OedtProclibFileParser.this.parseFile(proclibFile);
				}

				monitor.done();
				return Status.OK_STATUS;
			}
		};

		job.setUser(false);
		job.setPriority(Job.LONG);
		job.setRule(proclibProject);
		job.schedule();
	}
}
