/* Stand-in for PDSOE's com.openedge.core.ooabl.model.ILibraryInfo (PDSOE API, not available): the types of an assembly or a .pl. */
package com.openedge.core.ooabl.model;

public interface ILibraryInfo {

	enum Type {
		ASSEMBLY, PROCEDURE_LIBRARY
	}

	IPackageInfo[] getPackages();
}
