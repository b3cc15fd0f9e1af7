/* Stand-in for PDSOE's com.openedge.core.metadata.ILibraryInfo (PDSOE API, not available): a library on the PROPATH. */
package com.openedge.core.metadata;

import java.util.List;

public interface ILibraryInfo {

	enum LibraryType {
		ProcedureLibrary, Other
	}

	/** @return the file name, e.g. {@code foo.pl} */
	String getName();

	String getFullPath();

	LibraryType getLibraryType();

	/** @return the folders holding procedures, never {@code null} */
	List<IProcedureFolderInfo> getProcedureFolders();
}
