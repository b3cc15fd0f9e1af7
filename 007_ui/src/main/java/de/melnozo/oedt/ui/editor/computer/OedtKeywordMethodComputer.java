/*
 * Builds content-assist proposals for keyword methods. compute filters the keyword model's methods
 * by the context's search type and search text into fKeywords, and createProposals turns each kept
 * method into one proposal. Both result methods read that list, so compute must run first; each
 * compute call appends without clearing.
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

public class OedtKeywordMethodComputer implements IOedtComputer {

    private final IOedtComputerContext fContext;
    
    /**
     * Matching methods collected by compute, kept in the model's iteration order and read by both
     * getComputedResults and createProposals.
     */
    private final List<IOedtKeywordMethod> fKeywords;
    
    /**
     * Constructor
     */
    public OedtKeywordMethodComputer(IOedtComputerContext context) {
        fContext = context;
        
        fKeywords = new ArrayList<>();
    }
    
    public final void compute(IOedtKeywordModel keywordManager) {
        Collection<IOedtKeywordMethod>  keywords = keywordManager.getMethods();
        for (IOedtKeywordMethod keyword : keywords) {
            // The search type decides how the name is compared with the typed text; a method that
            // does not match is skipped.
            if (fContext.getSearchType().isTokenMatchingElementName(keyword.getName(), fContext.getSearchText())) {
               fKeywords.add(keyword);
            }
        }
    }
    
    @Override
    public final List<? extends IOedtElement> getComputedResults() {
        // Returns the internal list itself, so callers see later compute additions, and any change
        // they make affects the stored results.
        return fKeywords;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(IOedtParseContext context) {
        // Read once per call, so every proposal in this batch uses the same casing.
        final boolean isKeywordLowerCase = OedtUIPreferences.isKeywordLowerCase();

        List<IOedtCompletionProposal> proposals = new ArrayList<>();
        for (IOedtKeywordMethod keyword : fKeywords) {
            // Only the inserted text is lower-cased; the displayed name passed below stays
            // keyword.getName().
            String replace = isKeywordLowerCase ? OedtString.toLowerCase(keyword.getReplacement()) : keyword.getReplacement();
            
            IOedtCompletionProposal proposal = null;
            // A method with children gets an argument proposal and one without gets a plain
            // proposal; both use the KEYWORD_METHOD kind and the context's prefix text.
            if (keyword.getChildren().isEmpty()) {
                proposal = new OedtCompletionProposal(EOedtContentAssist.KEYWORD_METHOD, keyword.getName(), fContext.getPrefixText());
            } else {
                proposal = new OedtArgumentCompletionProposal(EOedtContentAssist.KEYWORD_METHOD, keyword.getName(), fContext.getPrefixText());
            }
            proposal.setParseContext(context);
            proposal.setReplacement(replace);
            proposal.setOedtElement(keyword);
            proposals.add(proposal);
        }
        return proposals;
    }
}
