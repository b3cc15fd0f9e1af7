/*
 * Links from one file to others: superclass, referenced classes and interfaces, and using
 * elements.
 */
package de.melnozo.oedt.core.assembly.model;

import java.util.List;

public interface IOedtAssemblyFileReference {

	IOedtAssemblyFile getSuperClass();

	List<IOedtAssemblyFile> getClassReferences();

	List<IOedtAssemblyFile> getInterfaceReferences();

	List<IOedtAssemblyElement> getUsingReferences();

}
