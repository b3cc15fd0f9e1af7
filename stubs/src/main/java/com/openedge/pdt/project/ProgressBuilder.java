/* Stand-in for PDSOE's builder com.openedge.pdt.text.progressBuilder (PDSOE API, not available): the OpenEdge compiler is a
 * host program; OEDT puts its own builder in this one's place, so this one builds nothing. */
package com.openedge.pdt.project;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IProgressMonitor;

public class ProgressBuilder extends IncrementalProjectBuilder {

	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) {
		return null;
	}
}
