/*
 * Offers the built-in functions from the keyword model as completion proposals. compute() keeps
 * the functions whose names match the context's search text under its search type.
 * createProposals() turns each one into a KEYWORD_FUNCTION proposal whose inserted text is the
 * function's replacement string, lowercased when lowercase keywords are preferred. Functions with
 * child elements get an argument proposal, the others a plain one.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordMethod;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtArgumentCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Berechnet die Funktions-Proposals die für diesen Context gültig sind.<br>
 *
 */
public class OedtKeywordFunctionComputer
    implements
    IOedtComputer
{

    private final IOedtComputerContext fContext;
    /**
     * Typed as keyword methods so that createProposals() can read getReplacement() and
     * getChildren(). It is filled by compute() and never cleared.
     */
    private final List<IOedtKeywordMethod> fKeywords;

    /**
     * Constructor
     * 
     * @param context
     */
    public OedtKeywordFunctionComputer(final IOedtComputerContext context)
    {
        super();
        fContext = context;
        fKeywords = new ArrayList<>();
    }

    /**
     * @param keywordManager
     */
    public final void compute(final IOedtKeywordModel keywordManager)
    {
        // Only getFunctions() is searched, so event or object methods never appear in this list.
        final Collection<IOedtKeywordMethod> keywords = keywordManager.getFunctions();

        for (final IOedtKeywordMethod keyword : keywords)
        {
            if (fContext.getSearchType().isTokenMatchingElementName(keyword.getName(),
                fContext.getSearchText()))
            {
                fKeywords.add(keyword);
            }
        }
    }

    @Override
    public final List<? extends IOedtElement> getComputedResults()
    {
        // Returns the internal list directly.
        return fKeywords;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(final IOedtParseContext context)
    {
        // Read once per batch, unlike the event computer, which reads the preference for every
        // keyword.
        final boolean isKeywordLowerCase = OedtUIPreferences.isKeywordLowerCase();
        final List<IOedtCompletionProposal> proposals = new ArrayList<>();

        for (final IOedtKeywordMethod keyword : fKeywords)
        {
            // Ersetzungswort
            final String replace = isKeywordLowerCase
                ? OedtString.toLowerCase(keyword.getReplacement())
                : keyword.getReplacement();

            // Proposal erstellen
            IOedtCompletionProposal proposal = null;

            // A function with no children gets a plain proposal. With children, an
            // OedtArgumentCompletionProposal is used, with the same kind and display name.
            if (keyword.getChildren().isEmpty())
            {
                proposal = new OedtCompletionProposal(EOedtContentAssist.KEYWORD_FUNCTION, keyword.getName(),
                    fContext.getPrefixText());
            }
            else
            {
                proposal = new OedtArgumentCompletionProposal(EOedtContentAssist.KEYWORD_FUNCTION, keyword.getName(),
                    fContext.getPrefixText());
            }

            // Allgemeine Parameter
            proposal.setParseContext(context);
            // The replacement string, not the display name, is inserted. It is cased by
            // OedtString.toLowerCase when the preference is on.
            proposal.setReplacement(replace);
            proposal.setOedtElement(keyword);
            proposals.add(proposal);
        }
        return proposals;
    }
}
