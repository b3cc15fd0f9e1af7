/*
 * Parser contract that builds compilation units from OpenEdge type info and parses proclib files
 * one at a time, as a batch for a project, or for their references only. The plugin's
 * getFileParser returns an implementation of it.
 */
package de.melnozo.oedt.core.proclib.model.builder;

import com.openedge.core.ooabl.model.ITypeInfo;

import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;

import java.util.Collection;

public interface IOedtProclibFileParser {

	IOedtCompilationUnit createCompilationUnit(ITypeInfo typeInfo);

	void parseFile(IOedtProclibFile file);

	void parseFileReferences(IOedtProclibFile file);

	void parseFiles(IOedtProclibProject project, Collection<IOedtProclibFile> files);

}
