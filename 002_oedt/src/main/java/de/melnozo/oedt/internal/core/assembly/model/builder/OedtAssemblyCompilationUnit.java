/*
 * Holds the result that OedtAssemblyCompilationUnitBuilder fills in: member sets keyed by element
 * kind, referenced classes, referenced interfaces and a single superclass. The getters hand out
 * the live collections, so callers add to them directly, and only the superclass has a setter.
 */
package de.melnozo.oedt.internal.core.assembly.model.builder;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyMemberSet;
import de.melnozo.oedt.core.assembly.model.builder.IOedtAssemblyCompilationUnit;
import de.melnozo.oedt.core.model.EOedtElement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OedtAssemblyCompilationUnit implements IOedtAssemblyCompilationUnit {
	
	private final Map<EOedtElement, IOedtAssemblyMemberSet> fMemberSets;
	private final Set<IOedtAssemblyFile> fClassReferences = new HashSet<>();
	private final Set<IOedtAssemblyFile> fInterfaceReferences = new HashSet<>();
	/**
	 * Null until setSuperClass is called; a later call overwrites the earlier value.
	 */
	private IOedtAssemblyFile fSuperClass;
	
	public OedtAssemblyCompilationUnit() {
		fMemberSets = new HashMap<>();
	}

	@Override
	public final Map<EOedtElement, IOedtAssemblyMemberSet> getMemberSets() {
		return fMemberSets;
	}

	@Override
	public final IOedtAssemblyFile getSuperClass() {
		return fSuperClass;
	}

	@Override
	public final Set<IOedtAssemblyFile> getClassReferences() {
		return fClassReferences;
	}
	
	@Override
	public final Set<IOedtAssemblyFile> getInterfaceReferences() {
		return fInterfaceReferences;
	}
	
	public final void setSuperClass(IOedtAssemblyFile superClass) {
		fSuperClass = superClass;
	}

}
