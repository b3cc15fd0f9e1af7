/* Stand-in for PDSOE's com.openedge.pdt.project.builder.ICompileResult (PDSOE API, not available): the outcome of a compile. */
package com.openedge.pdt.project.builder;

public interface ICompileResult {
	/** @return the compiler's messages, never null */
	ICompilerMessage[] getCompilerMessages();
}
