/*
 * Holds a proclib file's links to other proclib files: an optional superclass plus class and
 * interface lists that start as immutable empty lists; the file's update() resets all three on
 * each parse.
 */
package de.melnozo.oedt.internal.core.proclib.model;

import de.melnozo.oedt.core.proclib.model.IOedtProclibElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFileReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class OedtProclibFileReference implements IOedtProclibFileReference {

	private IOedtProclibFile fSuperClass;

	private List<IOedtProclibFile> fClasses;

	private List<IOedtProclibFile> fInterfaces;

	public OedtProclibFileReference() {
		fClasses = Collections.emptyList();
		fInterfaces = Collections.emptyList();
	}

	@Override
	public final IOedtProclibFile getSuperClass() {
		return fSuperClass;
	}

	@Override
	public final List<IOedtProclibFile> getClassReferences() {
		return fClasses;
	}

	@Override
	public final List<IOedtProclibFile> getInterfaceReferences() {
		return fInterfaces;
	}

	@Override
	public final List<IOedtProclibElement> getUsingReferences() {
		return Collections.emptyList();
	}

	public final void setSuperClass(IOedtProclibFile superClass) {
		this.fSuperClass = superClass;
	}

	public final void setClassReferences(Set<IOedtProclibFile> classes) {
		// Each call replaces the list with a copy of the set in its iteration order, so duplicates
		// never appear and the caller's set can change afterwards without effect; empty sets
		// become the shared immutable empty list.
		fClasses = classes.isEmpty() ? Collections.<IOedtProclibFile>emptyList() : new ArrayList<>(classes);
	}

	public final void setInterfaceReferences(Set<IOedtProclibFile> interfaces) {
		fInterfaces = interfaces.isEmpty() ? Collections.<IOedtProclibFile>emptyList() : new ArrayList<>(interfaces);
	}
}
