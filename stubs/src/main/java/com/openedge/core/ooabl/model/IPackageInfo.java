/* Stand-in for PDSOE's com.openedge.core.ooabl.model.IPackageInfo (PDSOE API, not available): a package of a library. */
package com.openedge.core.ooabl.model;

public interface IPackageInfo {

	/** @return the dotted name, e.g. {@code Progress.Lang} */
	String getName();

	ITypeInfo[] getTypes();
}
