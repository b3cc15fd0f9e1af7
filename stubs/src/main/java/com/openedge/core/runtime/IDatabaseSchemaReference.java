/* Stand-in for PDSOE's com.openedge.core.runtime.IDatabaseSchemaReference (PDSOE API, not available): a database an OpenEdge project connects. */
package com.openedge.core.runtime;

import java.util.List;

public interface IDatabaseSchemaReference {
	String getDatabaseName();

	/** @return the database's aliases, never null */
	List<IDatabaseAlias> getAlias();
}
