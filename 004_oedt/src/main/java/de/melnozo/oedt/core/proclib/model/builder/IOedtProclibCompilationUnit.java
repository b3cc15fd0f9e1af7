/*
 * Result of compiling one proclib file: member sets keyed by element kind, plus the superclass,
 * class and interface references. Each reference is given twice, once as assembly files and once
 * as proclib files. The returned sets hold each reference only once.
 */
package de.melnozo.oedt.core.proclib.model.builder;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibMemberSet;

import java.util.Map;
import java.util.Set;

public interface IOedtProclibCompilationUnit {

	IOedtAssemblyFile getAssemblySuperClass();

	Set<IOedtAssemblyFile> getAssemblyClassReferences();

	Set<IOedtAssemblyFile> getAssemblyInterfaceReferences();

	Map<EOedtElement, IOedtProclibMemberSet> getMemberSets();

	IOedtProclibFile getSuperClass();

	Set<IOedtProclibFile> getClassReferences();

	Set<IOedtProclibFile> getInterfaceReferences();

}
