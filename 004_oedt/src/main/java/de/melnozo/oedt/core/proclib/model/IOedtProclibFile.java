/*
 * A proclib source file in the element tree, with a package as its parent and member sets as its
 * children. getMemberSet selects one of those sets by element kind. The file exposes type flags,
 * documentation, and its proclib and assembly references. It also holds a parse state that callers
 * can read and replace through setParseState.
 */
package de.melnozo.oedt.core.proclib.model;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFileReference;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.IOedtElement;

import java.util.Collection;
import java.util.Set;

public interface IOedtProclibFile extends IOedtProclibElement {

	IOedtProclibMemberSet getMemberSet(EOedtElement field);

	String getPath();

	String getQualifiedName();

	EOedtParseState getParseState();

	boolean isEnum();

	boolean isFlagsEnum();

	boolean isClass();

	boolean isInterface();

	boolean isAbstract();

	boolean isFinal();

	boolean isStatic();

	boolean isProcedure();

	String getOedtDoc();

	IOedtProclibFileReference getProclibReference();

	IOedtAssemblyFileReference getAssemblyReference();

	Set<IOedtElement> computeClassParents();

	Set<IOedtElement> computeClassParentsRecursive();

	IOedtProclibProject getProject();

	/**
	 * This is the only setter in this type; it replaces the state that getParseState returns.
	 */
	void setParseState(EOedtParseState parsed);

	@Override
	IOedtProclibPackage getParent();

	@Override
	Collection<IOedtProclibMemberSet> getChildren();
	
}
