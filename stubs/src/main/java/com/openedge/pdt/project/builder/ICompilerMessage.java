/* Stand-in for PDSOE's com.openedge.pdt.project.builder.ICompilerMessage (PDSOE API, not available): one message of the compiler. */
package com.openedge.pdt.project.builder;

import org.eclipse.core.runtime.IPath;

public interface ICompilerMessage {
	/** @return an IMarker.SEVERITY_* value */
	int getSeverity();

	/** @return the 1-based line of the message */
	int getMessageRow();

	/** @return the file-system location of the file the message is about */
	IPath getFileName();

	String getFakeMessage();
}
