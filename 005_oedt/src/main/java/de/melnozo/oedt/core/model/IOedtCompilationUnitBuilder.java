/*
 * Builds compilation units from a source file with a profile path, or from the type info of an
 * assembly or procedure library.
 */
package de.melnozo.oedt.core.model;

import com.openedge.core.ooabl.model.ITypeInfo;

public interface IOedtCompilationUnitBuilder {
    IOedtCompilationUnit buildFileCompilationUnit(IOedtFileInfo file, String profilePath);
    IOedtCompilationUnit buildAssemblyCompilationUnit(ITypeInfo typeInfo);
    IOedtCompilationUnit buildProcLibCompilationUnit(ITypeInfo typeInfo);
    
    boolean isParserNull();
}
