/*
 * Holds the assembly-side inheritance links of a proclib file: one superclass plus class and
 * interface lists, which start as shared empty lists and are replaced wholesale by the setters.
 */
package de.melnozo.oedt.internal.core.proclib.model;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyElement;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFileReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class OedtAssemblyFileReference implements IOedtAssemblyFileReference {

	private IOedtAssemblyFile fSuperClass;

	private List<IOedtAssemblyFile> fClasses;

	private List<IOedtAssemblyFile> fInterfaces;

	public OedtAssemblyFileReference() {
		fClasses = Collections.emptyList();
		fInterfaces = Collections.emptyList();
	}

	@Override
	public final IOedtAssemblyFile getSuperClass() {
		return fSuperClass;
	}

	@Override
	public final List<IOedtAssemblyFile> getClassReferences() {
		return fClasses;
	}

	@Override
	public final List<IOedtAssemblyFile> getInterfaceReferences() {
		return fInterfaces;
	}

	public final List<IOedtAssemblyElement> getUsingReferences() {
		return Collections.emptyList();
	}

	public final void setSuperClass(IOedtAssemblyFile superClass) {
		this.fSuperClass = superClass;
	}

	public final void setClassReferences(Set<IOedtAssemblyFile> classes) {
		// The set's contents are copied into a new list in the set's iteration order, so later
		// edits to the caller's set don't show here; an empty set maps to the immutable empty
		// list.
		fClasses = classes.isEmpty() ? Collections.emptyList() : new ArrayList<>(classes);
	}

	public final void setInterfaceReferences(Set<IOedtAssemblyFile> interfaces) {
		fInterfaces = interfaces.isEmpty() ? Collections.emptyList() : new ArrayList<>(interfaces);
	}
}
