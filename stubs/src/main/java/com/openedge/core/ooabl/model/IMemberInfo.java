/* Stand-in for PDSOE's com.openedge.core.ooabl.model.IMemberInfo (PDSOE API, not available): a member of a type. */
package com.openedge.core.ooabl.model;

public interface IMemberInfo {

	/** @return 1 = method, 2 = variable, 10 = property, 11 = event */
	int getElementType();
}
