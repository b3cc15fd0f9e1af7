/*
 * Library level of the tree, between a project parent and its package children, with lookup of a
 * package by name.
 */
package de.melnozo.oedt.core.proclib.model;

import java.util.Collection;

public interface IOedtProclibLibrary extends IOedtProclibElement {
	
	IOedtProclibPackage getPackage(String name);

	@Override
	IOedtProclibProject getParent();

	@Override
	Collection<IOedtProclibPackage> getChildren();

}
