/*
 * Builds compilation units from type information and fills in assembly files in separate steps:
 * parseFile, parseFileReferences for links to other files, and a project-wide superclass pass
 * whose boolean tells the caller whether it succeeded.
 */
package de.melnozo.oedt.core.assembly.model.builder;

import com.openedge.core.ooabl.model.ITypeInfo;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;

public interface IOedtAssemblyFileParser {
	
	IOedtCompilationUnit createCompilationUnit(ITypeInfo typeInfo);
	
	void parseFile(IOedtAssemblyFile assemblyFile);
	
	void parseFileReferences(IOedtAssemblyFile assemblyFile);
	
	boolean parseProgressSuperClasses(IOedtAssemblyProject project);
	
}
