/*
 * Offers the methods of the keyword object registered under EOedtElement.HANDLES_EVENT as
 * completion proposals. compute() takes those methods from the keyword model and keeps the ones
 * whose names match the context's search text. createProposals() then turns each kept method into
 * a proposal whose inserted text is the method's replacement string, lowercased when the keyword
 * lowercase preference is on. Methods with child elements get an argument proposal, the others a
 * plain one.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordMethod;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordObject;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtArgumentCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Berechnet die Event Proposals die für diesen Context gültig sind.<br>
 *
 */
public class OedtEventMethodComputer
    implements
    IOedtComputer
{

    private final IOedtComputerContext fContext;
    /**
     * Holds the matches from compute(). It is appended to and never cleared, so it should be
     * computed once before proposals are built.
     */
    private final List<IOedtKeywordMethod> fKeywords;

    /**
     * Constructor
     * 
     * @param context
     */
    public OedtEventMethodComputer(final IOedtComputerContext context)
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
        // The keyword model must provide this keyword object, because its methods are read in the
        // next step without a null check.
        final IOedtKeywordObject eventMethods = keywordManager
            .getKeywordObject(EOedtElement.HANDLES_EVENT);

        for (final IOedtKeywordMethod keywordMethod : eventMethods.getMethods())
        {
            if (fContext.getSearchType().isTokenMatchingElementName(keywordMethod.getName(),
                fContext.getSearchText()))
            {
                fKeywords.add(keywordMethod);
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
        final List<IOedtCompletionProposal> proposals = new ArrayList<>();

        for (final IOedtKeywordMethod keyword : fKeywords)
        {
            // Ersetzungswort
            final String replace = OedtUIPreferences.isKeywordLowerCase()
                ? OedtString.toLowerCase(keyword.getReplacement())
                : keyword.getReplacement();

            // Proposal erstellen
            IOedtCompletionProposal proposal = null;

            // A method with no children gets a plain proposal. One with children gets an
            // OedtArgumentCompletionProposal, and both use the KEYWORD_METHOD kind.
            if (keyword.getChildren().isEmpty())
            {
                proposal = new OedtCompletionProposal(EOedtContentAssist.KEYWORD_METHOD, keyword.getName(),
                    fContext.getPrefixText());
            }
            else
            {
                proposal = new OedtArgumentCompletionProposal(EOedtContentAssist.KEYWORD_METHOD, keyword.getName(),
                    fContext.getPrefixText());
            }

            // Allgemeine Parameter
            proposal.setParseContext(context);
            // The case-adjusted replacement string from above is inserted, while the proposal's
            // display name stays the method's getName().
            proposal.setReplacement(replace);
            proposal.setOedtElement(keyword);
            proposals.add(proposal);
        }
        return proposals;
    }
}
