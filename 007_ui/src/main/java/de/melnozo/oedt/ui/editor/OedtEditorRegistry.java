package de.melnozo.oedt.ui.editor;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceDefinition;
import de.melnozo.oedt.core.project.model.member.IOedtSourceInclude;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceRunStmt;
import de.melnozo.oedt.core.project.model.member.IOedtSourceUsing;

import java.util.List;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.IFileSystem;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Opens editors for source members, source files, workspace files and plain file system paths.
 * Every variant returns null when the workbench cannot open the editor; the PartInitException is
 * printed, not rethrown.
 */
public class OedtEditorRegistry implements IOedtEditorRegistry {

	private final IWorkbench fWorkbench;
	private final IFileSystem fFileSystem;
	
	public OedtEditorRegistry(IWorkbench workBench, IFileSystem fileSystem) {
		fWorkbench = workBench;
		fFileSystem = fileSystem;
	}
	
	/**
	 * Opens and returns an editor for the file the specified source member
	 * refers to. Using, run, include and definition members open their target
	 * file; any other member opens its own file. If the editor is a text
	 * editor, the position of the member is highlighted.
	 * 
	 * @param sourceMember The source member for which an editor will be opened
	 * @return open editor instance, or <code>null</code> if the editor could
	 * 		   not be opened
	 */
	@Override
	public final IEditorPart openEditor(IOedtSourceMember sourceMember) {
		
		// The member's own file is the default target; only the branches below replace it.
		IOedtSourceFile sourceFile = sourceMember.getFile();
		
		if(sourceMember.getType() == EOedtElement.SOURCE_USING) {
			List<IOedtElement> usingElements = ((IOedtSourceUsing)sourceMember).getUsingElements();
			// the last source file among the using elements is opened
			for(IOedtElement oedtElement : usingElements) {
				if(oedtElement.getType() == EOedtElement.SOURCE_FILE) {
					// A later source file overwrites an earlier one, so the last one wins. If none
					// is a source file, the member's own file stays the target.
					sourceFile = (IOedtSourceFile)oedtElement;
				}
			}
		}else if(sourceMember.getType() == EOedtElement.SOURCE_RUNSTMT) {
			
			sourceFile = ((IOedtSourceRunStmt)sourceMember).getRunFile();
		}else if(sourceMember.getType() == EOedtElement.SOURCE_INCLUDE) {
			
			sourceFile = ((IOedtSourceInclude)sourceMember).getIncludeFile();
		}else if(sourceMember.getType() == EOedtElement.SOURCE_DEFINITION) {
			
			IOedtElement oedtElement = ((IOedtSourceDefinition)sourceMember).getDefinitionClass();
			// A definition class that is null or not a source file leaves the member's own file as
			// the target.
			if(oedtElement != null && oedtElement.getType() == EOedtElement.SOURCE_FILE) {
				sourceFile = (IOedtSourceFile)oedtElement;
			}
		}
		
		IEditorPart editorPart = openEditor(sourceFile);
		
		// This is also false when the editor could not be opened, so a null result skips
		// highlighting.
		if(editorPart instanceof ITextEditor) {
			
			OedtMemberPosition position = sourceMember.getPosition();
			if(position != null) {
				ITextEditor textEditor = (ITextEditor)editorPart;
				textEditor.setHighlightRange(position.getOffset(), position.getLength(), true);
			}
		}
		
		return editorPart;
	}
	
	/**
	 * A file known to the workspace opens through its resource. Otherwise its location is opened
	 * through the file system.
	 */
	@Override
	public final IEditorPart openEditor(IOedtSourceFile sourceFile) {
		
		IEditorPart editorPart = null;
		
		IFile file = sourceFile.getResource();
		if(file != null) {
			editorPart = openEditor(file);
		}else {
			IPath path = sourceFile.getLocation();
			editorPart = openEditor(path);
		}
		
		return editorPart;
	}
	
	/**
	 * Opens and returns an editor for the specified location, resolved through
	 * the file system of this registry.
	 * 
	 * @param path path to open the editor for
	 * @return an editor instance for the location, or <code>null</code> if the
	 * 		   editor could not be opened
	 */
	@Override
	public final IEditorPart openEditor(IPath path) {
		IEditorPart editorPart = null;
		
		IFileStore fileStore = fFileSystem.getStore(path);
		if(fileStore != null) {
			IWorkbenchPage page = fWorkbench.getActiveWorkbenchWindow().getActivePage();
			try {
				editorPart = IDE.openEditorOnFileStore(page, fileStore);
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}
		
		return editorPart;
	}

	/**
	 * Opens and returns an editor for the specified file. The file is refreshed
	 * first if it is out of sync with the file system.
	 * 
	 * @param file file to open the editor for
	 * @return an editor instance for the file, or <code>null</code> if the
	 * 		   editor could not be opened
	 */
	@Override
	public final IEditorPart openEditor(IFile file) {
		// Refreshing before opening keeps the editor from showing stale contents. DEPTH_ZERO
		// checks and refreshes only this file.
		if(!file.isSynchronized(IResource.DEPTH_ZERO)) {
			refreshWorkspaceFile(file);
		}
		
		IWorkbenchPage page = fWorkbench.getActiveWorkbenchWindow().getActivePage();
		IEditorPart editorPart = null;
		try {
			editorPart = IDE.openEditor(page, file);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		return editorPart;
	}
	
	private void refreshWorkspaceFile(IFile file) {
		try {
			// A failed refresh is ignored and the editor is opened anyway.
			file.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
		}catch(CoreException e) {}
	}
}
