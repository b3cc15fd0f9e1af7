/*
 * Package level of the tree, below a library and above files, offering file lookup by class name
 * plus its path and qualified name.
 */
package de.melnozo.oedt.core.proclib.model;

import java.util.Collection;

public interface IOedtProclibPackage extends IOedtProclibElement {
	
	String getPath();

	String getQualifiedName();

	IOedtProclibFile getFile(String className);

	IOedtProclibProject getProject();

	@Override
	IOedtProclibLibrary getParent();

	@Override
	Collection<IOedtProclibFile> getChildren();
	
}
