/*
 * Declares the single operation for correcting keyword spelling in a document that belongs to an
 * OEDT source file, with progress reporting.
 */
package de.melnozo.oedt.ui.handler;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;

public interface IOedtKeywordHandler {

	void correctKeywords(IProgressMonitor monitor, IOedtSourceFile file, IDocument document);

}
