package de.melnozo.oedt.ui.editor;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IEditorPart;

/**
 * Each overload resolves its target to an editor and returns it. OedtConsoleHyperlink uses the
 * IFile overload and ignores the returned editor.
 */
public interface IOedtEditorRegistry {

	/**
	 * Opens the member in new or existing editor
	 * 
	 * @param member member
	 * 
	 * @return editor
	 */
	IEditorPart openEditor(IOedtSourceMember member);

	/**
	 * Opens the source file in new or existing editor
	 * 
	 * @param sourceFile source file
	 * 
	 * @return editor
	 */
	IEditorPart openEditor(IOedtSourceFile sourceFile);

	/**
	 * Opens the path in new or existing editor
	 * 
	 * @param path path
	 * 
	 * @return editor
	 */
	IEditorPart openEditor(IPath path);

	/**
	 * Opens the file in new or existing editor
	 * 
	 * @param file file
	 * 
	 * @return editor
	 */
	IEditorPart openEditor(IFile file);

}
