/*
 * Bundles what a rewrite of a file's using statements needs: the document and its line delimiter,
 * the source file, the compilation unit, the references and element provider, and the analyzers,
 * position finder and statement generator. OedtCorrectUsing checks isValid first and changes
 * nothing when it is false.
 */
package de.melnozo.oedt.ui.text.using;

import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.project.IOedtClassReference;
import de.melnozo.oedt.core.project.IOedtPropertyReference;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;

import org.eclipse.jface.text.IDocument;

public interface IOedtUsingContext
{
    boolean isValid();

    IOedtSourceFile getSourceFile();

    IDocument getDocument();

    IOedtCompilationUnit getCompilationUnit();

    IOedtUsingPosition getUsingPosition();

    IOedtClassReference getClassReference();

    IOedtPropertyReference getPropertyReference();
    
    IOedtSourceElementProvider getSourceElementProvider();

    IOedtUsingAnalyzer getUsingAnalyzer();

    IOedtMissingUsingAnalyzer getMissingUsingAnalyzer();

    IOedtUsingStatementGenerator getUsingStatementGenerator();

    String getDocumentLineDelimiter();
}
