/*
 * Type-level node of the assembly tree, child of a package, exposing member sets keyed by element
 * kind, modifier flags, generic parameters, doc text, references to other files and its owning
 * project.
 */
package de.melnozo.oedt.core.assembly.model;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.EOedtParseState;

import java.util.Collection;
import java.util.Set;

public interface IOedtAssemblyFile extends IOedtAssemblyElement {

	IOedtAssemblyMemberSet getMemberSet(EOedtElement type);

	String getPath();

	String getQualifiedName();

	EOedtParseState getParseState();

	boolean isEnum();

	boolean isFlagsEnum();

	boolean isGeneric();

	boolean isInterface();

	boolean isAbstract();

	boolean isFinal();

	boolean isStatic();

	String[] getGenerics();

	String getOedtDoc();

	IOedtAssemblyFileReference getAssemblyReference();

	/**
	 * Both parent queries return sets, so a parent reached more than once appears a single time.
	 */
	Set<IOedtAssemblyFile> computeClassParents();

	Set<IOedtAssemblyFile> computeClassParentsRecursive();

	IOedtAssemblyProject getProject();

	/**
	 * Parse state is the only property this interface lets callers change.
	 */
	void setParseState(EOedtParseState parseState);

	@Override
	IOedtAssemblyPackage getParent();

	/**
	 * Children are the file's member sets.
	 */
	Collection<IOedtAssemblyMemberSet> getChildren();

}
