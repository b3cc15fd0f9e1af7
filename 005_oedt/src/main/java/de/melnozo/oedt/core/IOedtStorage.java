/*
 * Declares operations on a storage selected by name, and reading and saving compilation units
 * keyed by project and file name.
 */
package de.melnozo.oedt.core;

import de.melnozo.oedt.core.model.IOedtCompilationUnit;

public interface IOedtStorage
{
	void connectStorage(String name);
	
	void disconnectStorage(String name);
		
	void deleteStorage(String name);
	
	IOedtCompilationUnit getCompilationUnit(String projectName, String fileName);
	
	void saveCompilationUnit(String projectName, String fileName, IOedtCompilationUnit unit);
}
