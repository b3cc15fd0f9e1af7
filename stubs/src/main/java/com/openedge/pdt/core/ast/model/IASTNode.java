/* Stand-in for PDSOE's com.openedge.pdt.core.ast.model.IASTNode (PDSOE API, not available): a node of PDSOE's ABL syntax tree. */
package com.openedge.pdt.core.ast.model;

public interface IASTNode {

	int getStartPosition();
}
