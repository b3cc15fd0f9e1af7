/*
 * Parsed content of one assembly file: its member sets keyed by element kind, its superclass, and
 * the classes and interfaces it references.
 */
package de.melnozo.oedt.core.assembly.model.builder;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyMemberSet;
import de.melnozo.oedt.core.model.EOedtElement;

import java.util.Map;
import java.util.Set;

public interface IOedtAssemblyCompilationUnit {
	
	public Map<EOedtElement, IOedtAssemblyMemberSet> getMemberSets();

	public IOedtAssemblyFile getSuperClass();
	
	/**
	 * References come back as sets here, while IOedtAssemblyFileReference returns lists for the
	 * same kinds.
	 */
	public Set<IOedtAssemblyFile> getClassReferences();
	
	public Set<IOedtAssemblyFile> getInterfaceReferences();
	
}
