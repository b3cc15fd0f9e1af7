/* Stand-in for PDSOE's com.openedge.core.metadata.IProcedureFolderInfo (PDSOE API, not available): a folder in a library. */
package com.openedge.core.metadata;

import java.util.List;

public interface IProcedureFolderInfo {

	/** @return the path in the library, e.g. {@code util/sub}, "" for the top */
	String getName();

	List<IProcedureInfo> getProcedures();
}
