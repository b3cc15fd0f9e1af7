/*
 * Holds the source file, document and parsed compilation unit of one editor and hands out the
 * helpers that the USING features work with. The three constructor values are stored as given,
 * nulls included, and isValid reports whether all three are present. Each call creates a new
 * analyzer, missing-using analyzer, position or statement generator. The class reference is looked
 * up once and kept, while the property reference and source element provider are fetched from the
 * plugin on every call.
 */
package de.melnozo.oedt.ui.text.using;

import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.project.IOedtClassReference;
import de.melnozo.oedt.core.project.IOedtPropertyReference;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextUtilities;

/**
 * This class implements an USING-context.
 *
 */
public class OedtUsingContext implements IOedtUsingContext
{

    private final IOedtSourceFile                       fSourceFile;
    private final IDocument                             fDocument;
    private final IOedtCompilationUnit                  fCompilationUnit;
    /**
     * The only non-final field; it stays null until the first getClassReference call fills it, and
     * that value is reused afterwards.
     */
    private IOedtClassReference                         fClassReference;

    /**
     * The constructor of this class.
     *
     * @param sourceFile The source file of the current opened editor
     * @param document The document which holds the source code of the opened edit
     * @param compilationUnit The parsed compilation unit of the current document
     */
    public OedtUsingContext(IOedtSourceFile sourceFile, IDocument document, IOedtCompilationUnit compilationUnit)
    {
        fSourceFile = sourceFile;
        fDocument = document;
        fCompilationUnit = compilationUnit;
    }

    /* (non-Javadoc)
     * @see de.melnozo.oedt.ui.text.using.IOedtUsingContext#getSourceFile()
     */
    @Override
	public final IOedtSourceFile getSourceFile()
    {
        return fSourceFile;
    }

    /* (non-Javadoc)
     * @see de.melnozo.oedt.ui.text.using.IOedtUsingContext#getDocument()
     */
    @Override
	public final IDocument getDocument()
    {
        return fDocument;
    }

    /* (non-Javadoc)
     * @see de.melnozo.oedt.ui.text.using.IOedtUsingContext#getCompilationUnit()
     */
    @Override
	public final IOedtCompilationUnit getCompilationUnit()
    {
        return fCompilationUnit;
    }

    /* (non-Javadoc)
     * @see de.melnozo.oedt.ui.text.using.IOedtUsingContext#getUsingPosition()
     */
    @Override
	public final IOedtUsingPosition getUsingPosition()
    {
        return new OedtUsingPosition();
    }

    /* (non-Javadoc)
     * @see de.melnozo.oedt.ui.text.using.IOedtUsingContext#getClassReference()
     */
    @Override
	public final IOedtClassReference getClassReference()
    {
        // If the provider yields null, the field stays null and the lookup is repeated on the next
        // call.
        if(fClassReference == null)
            this.fClassReference = OedtUIPlugin.getSourceElementProvider(fSourceFile).getClassReference();
        return fClassReference;
    }

    /* (non-Javadoc)
     * @see de.melnozo.oedt.ui.text.using.IOedtUsingContext#getPropertyReference()
     */
    @Override
	public final IOedtPropertyReference getPropertyReference()
    {
        // Not cached, so each call asks the plugin again for the current source file.
        return OedtUIPlugin.getPropertyReference(fSourceFile);
    }

    /* (non-Javadoc)
     * @see de.melnozo.oedt.ui.text.using.IOedtUsingContext#getSourceElementProvider()
     */
    @Override
	public final IOedtSourceElementProvider getSourceElementProvider()
    {
        return OedtUIPlugin.getSourceElementProvider(fSourceFile);
    }

    /* (non-Javadoc)
     * @see de.melnozo.oedt.ui.text.using.IOedtUsingContext#getUsingAnalyzer()
     */
    @Override
	public final IOedtUsingAnalyzer getUsingAnalyzer()
    {
        // A fresh analyzer per call keeps the valid, on-demand and unused lists of one run away
        // from other callers.
        return new OedtUsingAnalyzer();
    }

    /* (non-Javadoc)
     * @see de.melnozo.oedt.ui.text.using.IOedtUsingContext#getMissingUsingAnalyzer()
     */
    @Override
	public final IOedtMissingUsingAnalyzer getMissingUsingAnalyzer()
    {
        // A new instance starts with an empty result map; this matters because its analyze skips
        // class names already in that map, so a reused instance would keep earlier findings.
        return new OedtMissingUsingAnalyzer(OedtUIPlugin.getKeywordModel(), OedtUIPlugin.getDatabaseElementProvider(fSourceFile));
    }

    /* (non-Javadoc)
     * @see de.melnozo.oedt.ui.text.using.IOedtUsingContext#getUsingStatementGenerator()
     */
    @Override
	public final IOedtUsingStatementGenerator getUsingStatementGenerator()
    {
        // The delimiter is read from the document when the generator is created, so generated
        // statements use the same line delimiter that getDocumentLineDelimiter reports for this
        // document.
        return new OedtUsingStatementGenerator(OedtUIPlugin.getKeywordCase(), getDocumentLineDelimiter());
    }

    /* (non-Javadoc)
     * @see de.melnozo.oedt.ui.text.using.IOedtUsingContext#getDocumentLineDelimiter()
     */
    @Override
	public final String getDocumentLineDelimiter()
    {
        return TextUtilities.getDefaultLineDelimiter(fDocument);
    }

    /* (non-Javadoc)
     * @see de.melnozo.oedt.ui.text.using.IOedtUsingContext#isValid()
     */
    @Override
	public final boolean isValid()
    {
        // Only the three constructor values are checked; the class and property references are
        // resolved later and may still be null.
        if(fSourceFile != null && fDocument != null && fCompilationUnit != null)
            return true;
        return false;
    }

}
