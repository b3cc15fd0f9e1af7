/* Stand-in for PDSOE's com.openedge.pdt.project.builder.CompileBuildTargetTask (PDSOE API, not available): the compiler is a
 * host program; a compile removes the file's earlier com.openedge.pdt.text.progressMarker problems, then has the compiler
 * (CompileUnit.compile) give its messages: each one becomes such a problem on the file that it is about (on an include file
 * with the attribute "parent", the compiled file's project-relative path); without messages, it writes a marker text as the
 * r-code where ResourceBuildTarget says, creating its directory. */
package com.openedge.pdt.project.builder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;

public class CompileBuildTargetTask {
	private static final String PROGRESS_MARKER = "com.openedge.pdt.text.progressMarker";

	private final CompileUnit compileUnit;

	public CompileBuildTargetTask(CompileUnit compileUnit) {
		this.compileUnit = compileUnit;
	}

	public void execute(IProgressMonitor monitor) throws CoreException {
		IFile file = compileUnit.getFile();
		file.deleteMarkers(PROGRESS_MARKER, true, IResource.DEPTH_ZERO);
		ICompileResult result = compileUnit.compile();
		for (ICompilerMessage message : result.getCompilerMessages()) {
			IFile holder = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(message.getFileName());
			IMarker marker = (holder == null ? file : holder).createMarker(PROGRESS_MARKER);
			marker.setAttributes(new String[] { IMarker.SEVERITY, IMarker.MESSAGE, IMarker.LINE_NUMBER },
					new Object[] { message.getSeverity(), message.getFakeMessage(), message.getMessageRow() });
			if (holder != null && !holder.equals(file)) marker.setAttribute("parent", file.getProjectRelativePath().toString());
		}
		if (result.getCompilerMessages().length > 0) {
			compileUnit.done(result);
			return;
		}
		IPath location = new ResourceBuildTarget(file).getRCodeLocation();
		byte[] rcode = ("r-code stand-in of " + file.getFullPath() + "\n").getBytes(StandardCharsets.UTF_8);
		IFile rcodeFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(location);
		if (rcodeFile == null) {
			try {
				location.toFile().getParentFile().mkdirs();
				Files.write(location.toFile().toPath(), rcode);
			} catch (IOException e) {
				throw new CoreException(Status.error("Cannot write " + location, e));
			}
		} else if (rcodeFile.exists()) {
			rcodeFile.setContents(new ByteArrayInputStream(rcode), true, false, monitor);
		} else {
			createFolders(rcodeFile.getParent(), monitor);
			rcodeFile.create(new ByteArrayInputStream(rcode), true, monitor);
		}
		compileUnit.done(result);
	}

	private static void createFolders(IContainer container, IProgressMonitor monitor) throws CoreException {
		if (container instanceof IFolder folder && !folder.exists()) {
			createFolders(folder.getParent(), monitor);
			folder.create(true, true, monitor);
		}
	}
}
