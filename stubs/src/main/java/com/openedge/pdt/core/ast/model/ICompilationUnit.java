/* Stand-in for PDSOE's com.openedge.pdt.core.ast.model.ICompilationUnit (PDSOE API, not available): the root node of a parsed ABL source. */
package com.openedge.pdt.core.ast.model;

public interface ICompilationUnit extends IASTNode {

	IASTNode locateNode(int offset, int length);
}
