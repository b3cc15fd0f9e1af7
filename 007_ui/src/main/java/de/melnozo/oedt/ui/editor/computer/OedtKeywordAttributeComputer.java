/*
 * Offers the keyword model's attributes as completion proposals. compute() keeps the attributes
 * whose names match the context's search text under its search type. createProposals() wraps each
 * one in a KEYWORD_ATTRIBUTE proposal. The inserted text is the attribute's search name when the
 * keyword lowercase preference is on, and its name otherwise.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordAttribute;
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
 * Berechnet die Attribut-Proposals die für diesen Context gültig sind.<br>
 *
 */
public class OedtKeywordAttributeComputer
    implements
    IOedtComputer
{

    private final IOedtComputerContext fContext;
    /**
     * Filled by compute() and read by createProposals() and getComputedResults(). Repeated
     * compute() calls append the same attributes again.
     */
    private final List<IOedtKeywordAttribute> fKeywords;

    /**
     * Constructor
     * 
     * @param context
     */
    public OedtKeywordAttributeComputer(final IOedtComputerContext context)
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
        final Collection<IOedtKeywordAttribute> keywords = keywordManager.getAttributes();

        for (final IOedtKeywordAttribute keyword : keywords)
        {
            // Matching uses the attribute's display name, not its search name.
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
        // Returns the internal list without copying it.
        return fKeywords;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(final IOedtParseContext context)
    {
        final List<IOedtCompletionProposal> proposals = new ArrayList<>();

        for (final IOedtKeywordAttribute keyword : fKeywords)
        {
            // Ersetzungswort
            final String replace = OedtUIPreferences.isKeywordLowerCase() ? keyword.getSearchName()
                : keyword.getName();

            // Proposal erstellen
            IOedtCompletionProposal proposal = null;

            // Attributes always get a plain proposal, even when they have children; only the
            // method and function computers switch to argument proposals.
            proposal = new OedtCompletionProposal(EOedtContentAssist.KEYWORD_ATTRIBUTE, keyword.getName(),
                fContext.getPrefixText());

            // Allgemeine Parameter
            proposal.setParseContext(context);
            // The preference is read for each attribute inside the loop, so the search name is
            // inserted only while lowercase keywords are enabled.
            proposal.setReplacement(replace);
            proposal.setOedtElement(keyword);
            proposals.add(proposal);
        }
        return proposals;
    }
}
