/* Stand-in for PDSOE's com.openedge.core.metadata.ParameterType (PDSOE API, not available). */
package com.openedge.core.metadata;

public enum ParameterType {
	VARIABLE, DATASET, BUFFER_TEMP_TABLE
}
