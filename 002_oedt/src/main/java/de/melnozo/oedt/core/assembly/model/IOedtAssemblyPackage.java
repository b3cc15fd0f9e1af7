/*
 * Groups files under a library; finds a file by name and reports its path, qualified name and
 * owning project.
 */
package de.melnozo.oedt.core.assembly.model;

import java.util.Collection;

public interface IOedtAssemblyPackage extends IOedtAssemblyElement {

	IOedtAssemblyFile getFile(String name);

	String getPath();

	String getQualifiedName();

	IOedtAssemblyProject getProject();

	@Override
	IOedtAssemblyLibrary getParent();

	Collection<IOedtAssemblyFile> getChildren();

}
