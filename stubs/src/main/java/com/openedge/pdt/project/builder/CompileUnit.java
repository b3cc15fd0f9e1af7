/* Stand-in for PDSOE's com.openedge.pdt.project.builder.CompileUnit (PDSOE API, not available): a source file to compile
 * (or its temporary copy to check), and what the compile gave. */
package com.openedge.pdt.project.builder;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;

public class CompileUnit {
	static final ICompileResult NO_MESSAGES = () -> new ICompilerMessage[0];

	private final IFile file;
	private IPath tempFileName;
	private int compileType;
	private boolean buildOK;
	private ICompileResult compilerResult;

	public CompileUnit(IFile file) {
		this.file = file;
	}

	public IFile getFile() {
		return file;
	}

	/** @param tempFileName the location of a copy of the file with the text to check */
	public void setTempFileName(IPath tempFileName) {
		this.tempFileName = tempFileName;
	}

	/** @param compileType 33: check syntax, 66: compile and save the r-code */
	public void setCompileType(int compileType) {
		this.compileType = compileType;
	}

	public boolean getBuildOK() {
		return buildOK;
	}

	/** @return the result, or null when the compiler did not run */
	public ICompileResult getCompilerResult() {
		return compilerResult;
	}

	public ICompilerMessage[] getCompileMessages() {
		return compilerResult == null ? new ICompilerMessage[0] : compilerResult.getCompilerMessages();
	}

	void done(ICompileResult result) {
		compilerResult = result;
		buildOK = result.getCompilerMessages().length == 0;
	}
}
