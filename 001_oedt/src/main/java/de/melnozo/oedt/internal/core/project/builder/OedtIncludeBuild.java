package de.melnozo.oedt.internal.core.project.builder;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.project.OedtProjectPreferences;
import de.melnozo.oedt.core.project.builder.IOedtCompileUnit;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceFileReference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The include build.
 */
public class OedtIncludeBuild {
	
	/** The source files. */
	private final List<IOedtSourceFile> fSourceFiles;
	/** The source classes. */
	private final List<IOedtSourceFile> fSourceClasses;
	/** The class references. */
	private final Map<IOedtSourceFile, OedtDependencyUnit> fClassReferences;
	/** The compile units. */
	private final Map<IOedtSourceFile, IOedtCompileUnit> fCompileUnits;
	
	
	// Constructor
	/**
	 * Instantiates a new oedt include build.
	 *
	 * @param sourceFiles the source files
	 * @param sourceClasses the source classes
	 */
	public OedtIncludeBuild(List<IOedtSourceFile> sourceFiles, List<IOedtSourceFile> sourceClasses) {
		fSourceFiles = sourceFiles;
		fSourceClasses = sourceClasses;
		fClassReferences = new HashMap<>();
		fCompileUnits = new HashMap<>();
	}
	
	// Public Methods
	/**
	 * Compute references.
	 *
	 * @param monitor the monitor
	 * @param references the references
	 */
	public final void computeReferences(IProgressMonitor monitor, Map<IOedtSourceFile, OedtDependencyUnit> references) {
		// Seeds level 1 with the given references. Each deeper level holds the files found at the
		// previous one.
		computeReferences(monitor, references, 1);
	}
	
	/**
	 * Compute class references.
	 *
	 * @param monitor the monitor
	 */
	public final void computeClassReferences(IProgressMonitor monitor) {
		// Seeded by the classes found through includes in computeReferences, so it must run after
		// that method.
		computeClassReferences(monitor, fClassReferences, 1);
	}
	
	/**
	 * Gets the compile units.
	 *
	 * @return the compile units
	 */
	public final Map<IOedtSourceFile, IOedtCompileUnit> getCompileUnits() {
		return fCompileUnits;
	}
	
	// Private Methods
	private void computeReferences(IProgressMonitor monitor, Map<IOedtSourceFile, OedtDependencyUnit> references, int depth) {
		// Compute Level
		Map<IOedtSourceFile, OedtDependencyUnit> newReferences = new HashMap<>();
		// Compute Each File
		int size = fSourceFiles.size();
		monitor.beginTask("Check Include References Depth " + depth, size);
		int counter = 0;
		for (IOedtSourceFile sourceFile : fSourceFiles) {
			if (monitor.isCanceled()) {
				break;
			}
			counter += 1;
			monitor.subTask("(" + counter + "/" + size + ") " + sourceFile.getPath());
			
			// Ignore
			if (references.containsKey(sourceFile)) {
				monitor.worked(1);
				continue;
			}
			// Check Reference
			for (Entry<IOedtSourceFile, OedtDependencyUnit> entry : references.entrySet()) {
				IOedtSourceFileReference sourceReference = sourceFile.getSourceReference();
				// Only the first matching reference is taken. A file that includes several
				// references gets just one chain.
				if (sourceReference.isIncludeReference(entry.getKey())) {
					// Check Circular Dependency
					if (!entry.getValue().contains(sourceFile)) {
						// Add to Next Level
						OedtDependencyUnit unit = new OedtDependencyUnit(sourceFile, entry.getValue());
						// put replaces any unit recorded for this file at an earlier level with
						// this deeper chain.
						newReferences.put(sourceFile, unit);
						
						if (sourceFile.isClass()) {
							fClassReferences.put(sourceFile, unit);
							fCompileUnits.put(sourceFile, new OedtCompileUnit(sourceFile, unit));
						} else {
							// Include Compile File
							String extension = OedtString.getFileExtension(sourceFile.getSearchName());
							// Non-class files get a compile unit only when their extension is
							// compilable. They are still followed to the next level either way.
							if (OedtProjectPreferences.isCompilableFileExtension(extension)) {
								fCompileUnits.put(sourceFile, new OedtCompileUnit(sourceFile, unit));
							}
						}
					}
					// No Check for References Possible
					break;
				}
			}
			monitor.worked(1);
		}
		// Call Next Reference Check
		if (!newReferences.isEmpty() && !monitor.isCanceled()) {
			depth += 1;
			computeReferences(monitor, newReferences, depth);
		}
	}
	
	private void computeClassReferences(IProgressMonitor monitor, Map<IOedtSourceFile, OedtDependencyUnit> references, int depth) {
		// Compute Level
		Map<IOedtSourceFile, OedtDependencyUnit> newReferences = new HashMap<>();
		// Compute Each File
		int counter = 0;
		int size = fSourceClasses.size();
		monitor.beginTask("Check Include Class Hierarchy Depth " + depth, size);
		for (IOedtSourceFile sourceFile : fSourceClasses) {
			if (monitor.isCanceled()) {
				break;
			}
			counter += 1;
			monitor.subTask("(" + counter + "/" + size + ") " + sourceFile.getPath());
			
			// Ignore
			if (references.containsKey(sourceFile)) {
				monitor.worked(1);
				continue;
			}
			// Check Reference
			IOedtSourceFile superClass = sourceFile.getSourceReference().getSuperClass();
			if (superClass != null) {
				for (Entry<IOedtSourceFile, OedtDependencyUnit> entry : references.entrySet()) {
					// Add to Next Level
					if (superClass.equals(entry.getKey())) {
						// Check Circular Dependency
						if (!entry.getValue().contains(sourceFile)) {
							OedtDependencyUnit unit = new OedtDependencyUnit(sourceFile, entry.getValue());
							newReferences.put(sourceFile, unit);
							fCompileUnits.put(sourceFile, new OedtCompileUnit(sourceFile, unit));
						}
						break;
					}
				}
			}
			monitor.worked(1);
		}
		// Call Next Reference Check
		if (!newReferences.isEmpty() && !monitor.isCanceled()) {
			depth += 1;
			computeClassReferences(monitor, newReferences, depth);
		}
	}
	
}
