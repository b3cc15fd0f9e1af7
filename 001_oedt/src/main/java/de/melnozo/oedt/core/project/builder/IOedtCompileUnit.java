package de.melnozo.oedt.core.project.builder;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;

import java.util.List;

/**
 * Internal interface to store compile and build data.
 */
public interface IOedtCompileUnit {

	IOedtSourceFile getSourceFile();
	/**
	 * Tells whether sourceFile is a root dependency of this unit.
	 */
	boolean isRootDependency(IOedtSourceFile sourceFile);
	String getDependencyMessage();
	List<IOedtSourceFile> getDependencies();
	
}
