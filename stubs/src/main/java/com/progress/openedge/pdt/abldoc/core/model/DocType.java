/* Stand-in for PDSOE's com.progress.openedge.pdt.abldoc.core.model.DocType (PDSOE API, not available): the kinds of
 * documented elements a tag parser handles. */
package com.progress.openedge.pdt.abldoc.core.model;

public enum DocType {
	ALL
}
