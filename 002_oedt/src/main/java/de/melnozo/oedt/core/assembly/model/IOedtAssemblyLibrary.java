/*
 * Level between project and packages: finds a package by path and lists its packages.
 */
package de.melnozo.oedt.core.assembly.model;

import java.util.Collection;

public interface IOedtAssemblyLibrary extends IOedtAssemblyElement {

	IOedtAssemblyPackage getPackage(String path);

	@Override
	IOedtAssemblyProject getParent();

	Collection<IOedtAssemblyPackage> getChildren();

}
