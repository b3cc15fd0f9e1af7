package de.melnozo.oedt.core.project.builder;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Internal interface to build by include dependencies.
 */
public interface IOedtDependencyBuild {
	
	/**
	 * Return all files reference this source file.
	 */
	List<IOedtCompileUnit> getIncludeDependencies(IProgressMonitor monitor, IOedtSourceFile file);

	void buildFiles(List<IOedtSourceFile> file);
	
	void buildErrorFiles(IProgressMonitor monitor, List<IOedtSourceFile> errorFiles);

	/**
	 * Additions, changes and removes are model files; the last list holds the changed files in
	 * EDITOR parse state. A full build passes empty additions and removes.
	 */
	void buildDelta(List<IOedtSourceFile> additions, List<IOedtSourceFile> changes, List<IOedtSourceFile> removes, List<IOedtSourceFile> includeAndDirectoryFiles);
	
}
