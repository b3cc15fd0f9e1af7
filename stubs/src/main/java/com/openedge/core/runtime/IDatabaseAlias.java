/* Stand-in for PDSOE's com.openedge.core.runtime.IDatabaseAlias (PDSOE API, not available): an alias of a connected database. */
package com.openedge.core.runtime;

public interface IDatabaseAlias {
	String getAlias();
}
