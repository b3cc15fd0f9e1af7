/* Stand-in for PDSOE's com.openedge.core.metadata.IProcedureInfo (PDSOE API, not available): a procedure in a library. */
package com.openedge.core.metadata;

public interface IProcedureInfo {

	/** @return the name without the {@code .r} suffix */
	String getName();
}
