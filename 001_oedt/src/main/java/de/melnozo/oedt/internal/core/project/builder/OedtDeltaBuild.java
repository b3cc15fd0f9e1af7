package de.melnozo.oedt.internal.core.project.builder;

import de.melnozo.oedt.core.OedtFile;
import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.EOedtSignature;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.IOedtCompilationUnitComparer;
import de.melnozo.oedt.core.model.IOedtSignature;
import de.melnozo.oedt.core.project.OedtProjectPreferences;
import de.melnozo.oedt.core.project.builder.IOedtCompileUnit;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Analyse the differences between old and new source files and calculate the build hierarchy.
 */
public class OedtDeltaBuild
{

	private final IOedtSourceFileParser fSourceFileParser;
	private final IOedtCompilationUnitComparer fCompilationUnitComparer;
	private final Map<IOedtSourceFile, OedtDependencyUnit> fBuildReferences;
	private final Map<IOedtSourceFile, OedtDependencyUnit> fIncludeBuildReferences;
	private final Map<IOedtSourceFile, OedtDependencyUnit> fClassBuildReferences;
	private final Set<OedtDependencyUnit> fChainCallBuildReferences;
	private final Map<IOedtSourceFile, IOedtCompileUnit> fCompileUnits;

	/**
	 * Construct a delta build.
	 *
	 * @param parser
	 *            parser interface
	 * @param comparer
	 *            comparer interface
	 */
	public OedtDeltaBuild(final IOedtSourceFileParser parser, final IOedtCompilationUnitComparer comparer)
	{
		this.fSourceFileParser = parser;
		this.fCompilationUnitComparer = comparer;
		this.fBuildReferences = new HashMap<IOedtSourceFile, OedtDependencyUnit>();
		this.fClassBuildReferences = new HashMap<IOedtSourceFile, OedtDependencyUnit>();
		this.fIncludeBuildReferences = new HashMap<IOedtSourceFile, OedtDependencyUnit>();
		this.fChainCallBuildReferences = new HashSet<OedtDependencyUnit>();
		this.fCompileUnits = new HashMap<IOedtSourceFile, IOedtCompileUnit>();
	}

	/**
	 * Check for added files.
	 *
	 * @param monitor
	 *            progress monitor
	 * @param sourceFiles
	 *            added source files
	 */
	public final void checkAdditions(final IProgressMonitor monitor, final List<IOedtSourceFile> sourceFiles)
	{
		int counter = 0;
		final int total = sourceFiles.size();

		monitor.beginTask("OedtModel Check Additions", total); //$NON-NLS-1$

		for (final IOedtSourceFile sourceFile : sourceFiles)
		{
			if (monitor.isCanceled())
			{
				break;
			}

			counter++;
			monitor.subTask("(" + counter + "/" + total + ") " + sourceFile.getPath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			this.fSourceFileParser.parseFile(sourceFile);
			final OedtDependencyUnit unit = new OedtDependencyUnit(sourceFile);
			this.fBuildReferences.put(sourceFile, unit);
			// Classes are never put into the include references. They are only tracked through
			// fBuildReferences and the class hierarchy.
			if (sourceFile.isClass() == false)
			{
				this.fIncludeBuildReferences.put(sourceFile, unit);
			}
			final String extension = OedtString.getFileExtension(sourceFile.getSearchName());
			if (OedtProjectPreferences.isCompilableFileExtension(extension))
			{
				this.fCompileUnits.put(sourceFile, new OedtCompileUnit(sourceFile));
			}

			monitor.worked(1);
		}
	}

	/**
	 * Check for changed files.
	 *
	 * @param monitor
	 *            progress monitor
	 * @param sourceFiles
	 *            modified source files
	 */
	public final void checkChanges(final IProgressMonitor monitor, final List<IOedtSourceFile> sourceFiles)
	{
		int counter = 0;
		final int total = sourceFiles.size();

		monitor.beginTask("OedtModel Check Changes", total); //$NON-NLS-1$

		for (final IOedtSourceFile sourceFile : sourceFiles)
		{
			if (monitor.isCanceled())
			{
				break;
			}

			counter++;
			monitor.subTask("(" + counter + "/" + total + ") " + sourceFile.getPath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			// compare the stored SHA with the file at its location
			final boolean hasChanged = OedtFile.checkSHA(sourceFile.getSHA(), sourceFile.getLocation()) == false;

			// if the file is not open in an editor and has not been changed, the sources are the same and no parse is performed
			if (sourceFile.getParseState() == EOedtParseState.EDITOR || hasChanged)
			{
				// This is read before parseFile runs and is passed to the comparer as the old
				// side.
				final IOedtCompilationUnit oldCompilationUnit = sourceFile.getProject().getCompilationUnit(sourceFile);
				final IOedtCompilationUnit newCompilationUnit = this.fSourceFileParser.parseFile(sourceFile);
				// classes use compare
				if (sourceFile.isClass())
				{
					// compare the old and the new compilation unit
					final IOedtSignature signature = this.fCompilationUnitComparer.compare(oldCompilationUnit, newCompilationUnit);
					final OedtDependencyUnit unit = new OedtDependencyUnit(sourceFile, signature);
					// add to dependency units
					this.fBuildReferences.put(sourceFile, unit);
					// add to compile units
					this.fCompileUnits.put(sourceFile, new OedtCompileUnit(sourceFile));
					// mark as changed if the signature is different or it is removed
					if (signature.getType() != EOedtSignature.EQUAL)
					{
						this.fClassBuildReferences.put(sourceFile, unit);
						// mark for 'chain build' if the class is changed or removed
						if (signature.getType() == EOedtSignature.CHANGED || signature.getType() == EOedtSignature.REMOVED)
						{
							this.fChainCallBuildReferences.add(unit);
						}
					}
				}
				else
				{
					final OedtDependencyUnit buildUnit = new OedtDependencyUnit(sourceFile);
					this.fBuildReferences.put(sourceFile, buildUnit);
					this.fIncludeBuildReferences.put(sourceFile, buildUnit);
					final String extension = OedtString.getFileExtension(sourceFile.getSearchName());
					if (OedtProjectPreferences.isCompilableFileExtension(extension))
					{
						this.fCompileUnits.put(sourceFile, new OedtCompileUnit(sourceFile));
					}
				}
			}
			// no changes, so the generated r-code does not change; only update the r-code file
			else
			{
				final IFile rcodeFile = OedtBuildUtil.getRCodeFile(sourceFile.getResource());
				OedtBuildUtil.updateRCodeFile(rcodeFile);
			}

			monitor.worked(1);
		}
	}

	/**
	 * Check for removed files.
	 *
	 * @param monitor
	 *            progress monitor
	 * @param removedFiles
	 *            removed source file list
	 * @param sourceFiles
	 *            source file list in working set project
	 */
	public final void checkRemoves(final IProgressMonitor monitor, final List<IOedtSourceFile> removedFiles, final List<IOedtSourceFile> sourceFiles)
	{
		// Returns before beginTask when nothing was removed, so the monitor gets no task for this
		// step.
		if (removedFiles.isEmpty())
		{
			return;
		}

		int counter = 0;
		// The progress total is the whole working set, not the removed list, because every file is
		// checked for references to removed files.
		final int total = sourceFiles.size();

		monitor.beginTask("OedtModel Check Removes", total); //$NON-NLS-1$

		for (final IOedtSourceFile sourceFile : sourceFiles)
		{
			if (monitor.isCanceled())
			{
				break;
			}

			counter++;
			monitor.subTask("(" + counter + "/" + total + ") " + sourceFile.getPath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			// if we already have this file as build reference
			if (this.fBuildReferences.containsKey(sourceFile))
			{
				monitor.worked(1);

				continue;
			}

			// search in all removed sources for the current source
			// when we found a source and mark the dependency unit as removed
			boolean containsSource = false;
			// A file that references several removed files is stored once per match, and the unit
			// for the last matching removed file replaces the earlier ones in both maps.
			for (final IOedtSourceFile removedSourceFile : removedFiles)
			{
				// test if the file contains the source reference
				if (sourceFile.getSourceReference().isSourceReference(removedSourceFile) == false)
				{
					continue;
				}

				containsSource = true;

				final OedtDependencyUnit buildUnit = new OedtDependencyUnit(sourceFile, removedSourceFile);
				this.fBuildReferences.put(sourceFile, buildUnit);
				// add to dependency units
				if (sourceFile.isClass() == false)
				{
					this.fIncludeBuildReferences.put(sourceFile, buildUnit);
				}
				// add to compile units
				final String extension = OedtString.getFileExtension(sourceFile.getSearchName());
				if (OedtProjectPreferences.isCompilableFileExtension(extension))
				{
					this.fCompileUnits.put(sourceFile, new OedtCompileUnit(sourceFile, buildUnit));
				}
			}
			// parse the file again if it referenced a removed source
			if (containsSource)
			{
				// Parses only once, after all removed files are checked, however many of them the
				// file referenced.
				this.fSourceFileParser.parseFile(sourceFile);
			}

			monitor.worked(1);
		}
	}

	/**
	 * Compute hierarchic class references.
	 *
	 * @param monitor
	 *            progress monitor
	 * @param classFiles
	 *            class files
	 */
	public final void computeClassReferences(final IProgressMonitor monitor, final List<IOedtSourceFile> classFiles)
	{
		// No changed class means no subclass or implementer needs rebuilding, so the walk is
		// skipped.
		if (this.fClassBuildReferences.isEmpty())
		{
			return;
		}

		this.computeClassReferences(monitor, classFiles, this.fClassBuildReferences, 1);
	}

	/**
	 * Get include build references - non class references.
	 *
	 * @return dependency units
	 */
	public final Map<IOedtSourceFile, OedtDependencyUnit> getIncludeReferences()
	{
		// This returns the live map, so changes made by the caller affect this build.
		return this.fIncludeBuildReferences;
	}

	/**
	 * @return the chain call build references
	 */
	public final Set<OedtDependencyUnit> getChainCallReferences()
	{
		return this.fChainCallBuildReferences;
	}

	/**
	 * Get build list of all compile units in working project of classes.
	 *
	 * @return compile units
	 */
	public final Map<IOedtSourceFile, IOedtCompileUnit> getCompileUnits()
	{
		return this.fCompileUnits;
	}

	/**
	 * Compute hierarchic class references (recursive).
	 *
	 * @param monitor
	 *            progress monitor
	 * @param classFiles
	 *            class files (project working set)
	 * @param previousChangedReferences
	 *            build information of changed files from previous hierarchy level
	 * @param hierarchyDepth
	 *            actual hierarchy depth
	 */
	private void computeClassReferences(final IProgressMonitor monitor, final List<IOedtSourceFile> classFiles,
			final Map<IOedtSourceFile, OedtDependencyUnit> previousChangedReferences, final int hierarchyDepth)
	{
		final Map<IOedtSourceFile, OedtDependencyUnit> newReferences = new HashMap<IOedtSourceFile, OedtDependencyUnit>();

		int counter = 0;
		final int total = classFiles.size();

		monitor.beginTask("Check Delta Class Hierarchy Depth " + hierarchyDepth, total); //$NON-NLS-1$

		// search for all class files which are in reference changes
		for (final IOedtSourceFile classFile : classFiles)
		{
			if (monitor.isCanceled())
			{
				break;
			}

			counter++;
			monitor.subTask("(" + counter + "/" + total + ") " + classFile.getPath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			// if the class file is already marked as changed => continue
			if (previousChangedReferences.containsKey(classFile) || this.fClassBuildReferences.containsKey(classFile))
			{
				monitor.worked(1);

				continue;
			}

			// get the source references
			final IOedtSourceFile superClass = classFile.getSourceReference().getSuperClass();
			final List<IOedtSourceFile> interfaces = classFile.getSourceReference().getInterfaceReferences();

			// compare the source references to the references (changed files) from previous hierarchy level
			for (final Map.Entry<IOedtSourceFile, OedtDependencyUnit> reference : previousChangedReferences.entrySet())
			{
				final IOedtSourceFile changedClass = reference.getKey();
				// test if our super class is in the list otherwise test the interfaces
				if ((superClass != null && superClass.equals(changedClass)) || interfaces.contains(changedClass))
				{
					// create new reference because the class (project) is added to dependency build
					final OedtDependencyUnit hierarchyUnit = new OedtDependencyUnit(classFile, reference.getValue());
					// add it to hierarchy changed children
					newReferences.put(classFile, hierarchyUnit);
					// add your-self to compilation array
					this.fCompileUnits.put(classFile, new OedtCompileUnit(classFile, hierarchyUnit));
					// A class is tied to the first matching changed parent only, and any later
					// matches are ignored.
					break;
				}
			}

			monitor.worked(1);
		}

		// started from first level and now check the next level
		if (newReferences.isEmpty() == false && monitor.isCanceled() == false)
		{
			// Merged before recursing so the next level treats these classes as already changed.
			this.fClassBuildReferences.putAll(newReferences);
			this.computeClassReferences(monitor, classFiles, newReferences, hierarchyDepth + 1);
		}
	}
}
