/* Stand-in for PDSOE's compiler message (PDSOE API, not available): an error of the compiler, in a file at a line. */
package com.openedge.pdt.project.builder;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IPath;

public class CompilerMessage implements ICompilerMessage {
	private final IPath fileName;
	private final int messageRow;
	private final String message;

	public CompilerMessage(IPath fileName, int messageRow, String message) {
		this.fileName = fileName;
		this.messageRow = messageRow;
		this.message = message;
	}

	@Override
	public int getSeverity() {
		return IMarker.SEVERITY_ERROR;
	}

	@Override
	public int getMessageRow() {
		return messageRow;
	}

	@Override
	public IPath getFileName() {
		return fileName;
	}

	@Override
	public String getFakeMessage() {
		return message;
	}
}
