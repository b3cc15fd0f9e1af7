/*
 * Describes a source file: its location, whether it is a class, and its names.
 */
package de.melnozo.oedt.core.model;

import org.eclipse.core.runtime.IPath;

public interface IOedtFileInfo {

	IPath getLocation();
	boolean isClass();
	String getQualifiedName();
	String getClassName();
	
}
