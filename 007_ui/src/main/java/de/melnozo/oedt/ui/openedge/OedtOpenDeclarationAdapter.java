/*
 * Answers open-declaration requests from the OpenEdge editor framework for one fixed file by
 * opening that file through the OEDT editor registry and highlighting the requested offset. Node
 * requests are reduced to offset requests using the node's start position.
 */
package de.melnozo.oedt.ui.openedge;

import com.openedge.pdt.core.ast.model.IASTNode;
import com.openedge.pdt.text.editor.IOpenDeclarationProcessor;

import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditorRegistry;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Adapter to forward openDeclaration requests from Progress processors to OEDT's API.
 *
 */
@SuppressWarnings("restriction")
public class OedtOpenDeclarationAdapter implements IOpenDeclarationProcessor {

	/**
	 * Every request opens this same file, whatever node or offset is asked for.
	 */
	private final IFile fFile;

	/**
	 * Constructor
	 * 
	 * @param file
	 *            the file to open the declaration of.
	 */
	public OedtOpenDeclarationAdapter(final IFile file) {
		fFile = file;
	}

	@Override
	public final boolean openDeclaration(final IASTNode node) {
		if (node != null) {
			return openDeclarationAtOffset(node.getStartPosition());
		}
		return false;
	}

	@Override
	public final boolean openDeclarationAtOffset(final int offset) {
		final IOedtEditorRegistry registry = OedtUIPlugin.getEditorRegistry();
		final IEditorPart openEditor = registry.openEditor(fFile);

		if (openEditor instanceof ITextEditor) {
			final ITextEditor editor = (ITextEditor) openEditor;
			// A zero-length highlight at the offset with moveCursor true places the caret there;
			// true is returned only when the opened editor is a text editor.
			editor.setHighlightRange(offset, 0, true);
			return true;
		}

		return false;
	}

}
