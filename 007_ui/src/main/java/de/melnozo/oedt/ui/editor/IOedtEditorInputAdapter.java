package de.melnozo.oedt.ui.editor;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;

import org.eclipse.ui.IEditorInput;

/**
 * Maps an editor input to its source file. Callers treat a null result as no source file and skip
 * the database project.
 */
public interface IOedtEditorInputAdapter {

	/**
	 * Get IOedtSourceFile
	 * 
	 * @param input editor input
	 * 
	 * @return IOedtSourceFile
	 */
	IOedtSourceFile handleInput(IEditorInput input);

}
