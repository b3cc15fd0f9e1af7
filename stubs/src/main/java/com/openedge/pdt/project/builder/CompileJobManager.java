/* Stand-in for PDSOE's com.openedge.pdt.project.builder.CompileJobManager (PDSOE API, not available): the compiler is a host
 * program; a syntax check gives the compiler's messages (CompileUnit.compile), without markers or r-code. */
package com.openedge.pdt.project.builder;

import org.eclipse.core.runtime.CoreException;

public class CompileJobManager {

	public static void checkSyntax(CompileUnit compileUnit) throws CoreException {
		compileUnit.done(compileUnit.compile());
	}
}
