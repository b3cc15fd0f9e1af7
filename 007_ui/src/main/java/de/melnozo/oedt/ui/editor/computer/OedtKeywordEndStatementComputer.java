/*
 * Offers the block names that can close an END statement as completion proposals. compute() uses
 * addToList() to look up thirteen fixed keywords in the keyword model, dropping any the model does
 * not know. It keeps those whose names match the context's search text. createProposals() wraps
 * each match in a KEYWORD_STATEMENT proposal whose text depends on the lowercase preference.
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
import java.util.List;

/**
 * Berechnet die END-Statement-Proposals die für diesen Context gültig
 * sind.<br>
 *
 */
public class OedtKeywordEndStatementComputer
    implements
    IOedtComputer
{

    private final IOedtComputerContext fContext;
    /**
     * Matches from compute(), appended without clearing and read by both accessors.
     */
    private final List<IOedtElement> fKeywords;

    /**
     * Constructor
     * 
     * @param context
     */
    public OedtKeywordEndStatementComputer(final IOedtComputerContext context)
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
        // Holds only candidates that exist in the model. Its order, METHOD first and FINALLY last,
        // becomes the order of the proposals.
        final List<IOedtElement> modifiers = new ArrayList<IOedtElement>();

        // Adding a candidate takes one more addToList() call. A name the model cannot resolve is
        // ignored without error.
        addToList(keywordManager, modifiers, "METHOD");
        addToList(keywordManager, modifiers, "CONSTRUCTOR");
        addToList(keywordManager, modifiers, "DESTRUCTOR");
        addToList(keywordManager, modifiers, "GET");
        addToList(keywordManager, modifiers, "SET");
        addToList(keywordManager, modifiers, "PROCEDURE");
        addToList(keywordManager, modifiers, "FUNCTION");
        addToList(keywordManager, modifiers, "CLASS");
        addToList(keywordManager, modifiers, "INTERFACE");
        addToList(keywordManager, modifiers, "ENUM");
        addToList(keywordManager, modifiers, "CASE");
        addToList(keywordManager, modifiers, "CATCH");
        addToList(keywordManager, modifiers, "FINALLY");

        // If, for example, only METHOD and CLASS exist in the model and the search text matches
        // just METHOD, fKeywords ends up with one entry.
        for (final IOedtElement modifier : modifiers)
        {
            if (fContext.getSearchType().isTokenMatchingElementName(modifier.getName(),
                fContext.getSearchText()))
            {
                fKeywords.add(modifier);
            }
        }
    }

    /**
     * Looks up one keyword and appends it only when the model returns a non-null element, so the
     * candidate list never holds nulls.
     */
    private void addToList(final IOedtKeywordModel keywordManager, final List<IOedtElement> modifiers,
        final String keyword)
    {
        final IOedtElement element = keywordManager.getKeyword(keyword);

        if (element != null)
            modifiers.add(element);
    }

    @Override
    public final List<? extends IOedtElement> getComputedResults()
    {
        // Returns the live internal list.
        return fKeywords;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(final IOedtParseContext context)
    {
        // The preference is read once so the whole batch shares one casing.
        final boolean isKeywordLowerCase = OedtUIPreferences.isKeywordLowerCase();
        final List<IOedtCompletionProposal> proposals = new ArrayList<>();

        for (final IOedtElement keyword : fKeywords)
        {
            // Ersetzungswort
            final String replace = isKeywordLowerCase ? keyword.getSearchName() : keyword.getName();

            // Proposal erstellen
            IOedtCompletionProposal proposal = null;

            // The display name is always getName(); only the inserted text changes with the
            // preference.
            proposal = new OedtCompletionProposal(EOedtContentAssist.KEYWORD_STATEMENT, keyword.getName(),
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
