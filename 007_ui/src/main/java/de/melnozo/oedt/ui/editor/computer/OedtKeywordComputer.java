/*
 * Offers the keyword model's distinct keywords as completion proposals, depending on the kind of
 * file being edited. compute() filters the keywords by the context's search text. It then drops
 * THIS-PROCEDURE when the editor file is a class, and THIS-OBJECT otherwise. createProposals()
 * wraps the remaining keywords in KEYWORD proposals. The inserted text is the search name when
 * lowercase keywords are preferred, and the name otherwise.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Berechnet die Keyword-Proposals die für diesen Context gültig sind.<br>
 *
 */
public class OedtKeywordComputer
    implements
    IOedtComputer
{

    private final IOedtComputerContext fContext;
    /**
     * Matches from compute(), which appends without clearing. It is empty until compute() has run.
     */
    private final List<IOedtElement> fKeywords;

    /**
     * Constructor
     * 
     * @param context
     */
    public OedtKeywordComputer(final IOedtComputerContext context)
    {
        super();
        fContext = context;
        fKeywords = new ArrayList<IOedtElement>();
    }

    /**
     * @param keywordManager
     */
    public final void compute(final IOedtKeywordModel keywordManager)
    {
        // A missing editor file counts as not a class, so THIS-OBJECT is then excluded and
        // THIS-PROCEDURE is kept.
        final boolean isClass = fContext.getEditorFile() == null ? false
            : fContext.getEditorFile().isClass();
        final Collection<IOedtElement> keywords = keywordManager.getDistinctKeywords();

        for (final IOedtElement keyword : keywords)
        {
            final String name = keyword.getName();

            if (fContext.getSearchType().isTokenMatchingElementName(name, fContext.getSearchText()))
            {
                // The exclusion compares the exact name with equals, so only an element named in
                // these exact letters is filtered.
                final boolean isThisProcedure = "THIS-PROCEDURE".equals(name);
                final boolean isThisObject = "THIS-OBJECT".equals(name);

                // The ternary picks which flag matters. For a class, isThisProcedure decides;
                // otherwise isThisObject does. So for a procedure file, "THIS-OBJECT" is skipped
                // and "THIS-PROCEDURE" passes.
                if (isClass ? isThisProcedure : isThisObject)
                {
                    // THIS-PROCEDURE darf in Klassen nicht verwendet werden und
                    // THIS-OBJECT ist ungültig für OE-Prozeduren.
                    continue;
                }
                fKeywords.add(keyword);
            }
        }
    }

    @Override
    public final List<? extends IOedtElement> getComputedResults()
    {
        // Returns the live list.
        return fKeywords;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(final IOedtParseContext context)
    {
        // The preference is read once per call, so every proposal in one batch uses the same
        // casing.
        final boolean isKeywordLowerCase = OedtUIPreferences.isKeywordLowerCase();
        final List<IOedtCompletionProposal> proposals = new ArrayList<>();

        for (final IOedtElement keyword : fKeywords)
        {
            // Ersetzungswort
            final String replace = isKeywordLowerCase ? keyword.getSearchName() : keyword.getName();

            // Proposal erstellen
            IOedtCompletionProposal proposal = null;

            proposal = new OedtCompletionProposal(EOedtContentAssist.KEYWORD, keyword.getName(),
                fContext.getPrefixText());

            // Allgemeine Parameter
            proposal.setParseContext(context);
            proposal.setReplacement(replace);
            proposal.setOedtElement(keyword);
            proposals.add(proposal);
        }
        return proposals;
    }
}
