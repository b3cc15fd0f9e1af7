/*
 * Holds the source-file references one file makes: superclass, class, return, interface, include
 * and run-statement references, and using entries. OedtSourceFile.update fills it in and hierarchy
 * queries read it. Setters replace empty lists with the shared immutable empty list and store
 * non-empty lists as given, so getters never return null but may return immutable lists.
 */
package de.melnozo.oedt.internal.core.project.model;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceFileReference;
import de.melnozo.oedt.core.project.model.IOedtSourcePackage;

import java.util.Collections;
import java.util.List;

public class OedtSourceFileReference implements IOedtSourceFileReference {
	
	/**
	 * Null means no source superclass was resolved.
	 */
	private IOedtSourceFile fSuperClass;
	private List<IOedtSourceFile> fClasses;
	private List<IOedtSourceFile> fReturns;
	private List<IOedtSourceFile> fInterfaces;
	private List<IOedtSourceFile> fIncludes;
	private List<IOedtSourceFile> fRunStmts;
	private List<IOedtSourceElement> fUsings;

	public OedtSourceFileReference() {
		fClasses = Collections.emptyList();
		fReturns = Collections.emptyList();
		fInterfaces = Collections.emptyList();
		fIncludes = Collections.emptyList();
		fRunStmts = Collections.emptyList();
		fUsings = Collections.emptyList();
	}
	
	@Override
	public final IOedtSourceFile getSuperClass() {
		return fSuperClass;
	}

	@Override
	public final List<IOedtSourceFile> getClassReferences() {
		return fClasses;
	}
	
	@Override
	public final List<IOedtSourceFile> getReturnReferences() {
		return fReturns;
	}

	@Override
	public final List<IOedtSourceFile> getInterfaceReferences() {
		return fInterfaces;
	}
	
	@Override
	public final List<IOedtSourceElement> getUsingReferences() {
		return fUsings;
	}

	@Override
	public final List<IOedtSourceFile> getIncludeReferences() {
		return fIncludes;
	}

	@Override
	public final List<IOedtSourceFile> getRunStmtReferences() {
		return fRunStmts;
	}

	@Override
	public final boolean isClassReference(IOedtSourceFile sourceClass) {
		// A direct hit in the class or using lists counts. Otherwise each using entry that is a
		// package is asked for a file with the class's search name. For example, a using of
		// package app.util that contains Helper.cls makes Helper.cls count as a class reference.
		if (fClasses.contains(sourceClass) || fUsings.contains(sourceClass)) {
			return true;
		}
		else {
			for (IOedtSourceElement element : fUsings) {
				if (element.getType() == EOedtElement.SOURCE_PACKAGE) {
					IOedtSourcePackage sourcePackage = (IOedtSourcePackage)element;
					if (sourcePackage.getFile(sourceClass.getSearchName()) != null) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public final boolean isIncludeReference(IOedtSourceFile sourceFile) {
		return fIncludes.contains(sourceFile);
	}
	
	@Override
	public final boolean isRunStmtReference(IOedtSourceFile sourceFile) {
		return fRunStmts.contains(sourceFile);
	}
	
	@Override
	public final boolean isSourceReference(IOedtSourceFile sourceFile) {
		// True if the file is a class, include or run-statement reference; return references are
		// not part of this check.
		return (this.isClassReference(sourceFile) || this.isIncludeReference(sourceFile) 
				|| this.isRunStmtReference(sourceFile));
	}

	@Override
	public final boolean isReturnReference(IOedtSourceFile sourceFile) {
		return fReturns.contains(sourceFile);
	}
	
	public final void setSuperClass(IOedtSourceFile superClass) {
		this.fSuperClass = superClass;
	}
	
	public final void setClassReferences(List<IOedtSourceFile> classes) {
		// The argument must not be null, since isEmpty is called on it. An empty list is swapped
		// for the shared empty list, and a non-empty one is kept by reference.
		this.fClasses = (classes.isEmpty()) ? Collections.<IOedtSourceFile>emptyList() : classes;
	}
	
	public final void setReturnReferences(List<IOedtSourceFile> returnClass) {
		this.fReturns = (returnClass.isEmpty()) ? Collections.<IOedtSourceFile>emptyList() : returnClass;
	}
	
	public final void setInterfaceReferences(List<IOedtSourceFile> interfaces) {
		this.fInterfaces = (interfaces.isEmpty()) ? Collections.<IOedtSourceFile>emptyList() : interfaces;
	}
	
	public final void setIncludeReferences(List<IOedtSourceFile> includes) {
		this.fIncludes = (includes.isEmpty()) ? Collections.<IOedtSourceFile>emptyList() : includes;
	}
	
	public final void setRunStmtReferences(List<IOedtSourceFile> runStmts) {
		this.fRunStmts = (runStmts.isEmpty()) ? Collections.<IOedtSourceFile>emptyList() : runStmts;
	}
	
	public final void setUsingReferences(List<IOedtSourceElement> usings) {
		this.fUsings = (usings.isEmpty()) ? Collections.<IOedtSourceElement>emptyList() : usings;
	}
}
