/* Stand-in for PDSOE's com.openedge.core.metadata.IDataType (PDSOE API, not available): a data type by name. */
package com.openedge.core.metadata;

public interface IDataType {

	String getDataTypeName();
}
