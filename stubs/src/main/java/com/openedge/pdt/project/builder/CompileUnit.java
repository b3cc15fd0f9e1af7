/* Stand-in for PDSOE's com.openedge.pdt.project.builder.CompileUnit (PDSOE API, not available): a source file to compile
 * (or its temporary copy to check), and what the compile gave. */
package com.openedge.pdt.project.builder;

import com.openedge.pdt.project.OEProject;
import com.openedge.pdt.project.OEProjectPlugin;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Status;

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

	/** Has the AVM of the file's OpenEdge project compile the file, or its copy to check, whose messages are about the file. */
	ICompileResult compile() throws CoreException {
		OEProject project = (OEProject) OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(file.getProject());
		if (project == null || file.getLocation() == null) return NO_MESSAGES;
		try {
			ICompilerMessage[] messages = project.getRuntime().compile((tempFileName == null ? file.getLocation() : tempFileName).toFile(), file.getLocation());
			return () -> messages;
		} catch (IOException e) {
			throw new CoreException(Status.error("Cannot compile " + file.getFullPath(), e));
		}
	}

	void done(ICompileResult result) {
		compilerResult = result;
		buildOK = result.getCompilerMessages().length == 0;
	}
}
