/*
 * Collects keyword objects whose names match the typed text and offers them as KEYWORD_OBJECT
 * proposals. compute filters the model's keyword objects into fKeywords, leaving out
 * THIS-PROCEDURE when the edited file is a class. createProposals then turns each kept object into
 * a plain proposal, so compute has to run first.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordObject;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OedtKeywordObjectComputer implements IOedtComputer {

    private final IOedtComputerContext fContext;
    
    private final List<IOedtKeywordObject> fKeywords;
    
    /**
     * Constructor
     */
    public OedtKeywordObjectComputer(IOedtComputerContext context) {
        fContext = context;
        
        fKeywords = new ArrayList<>();
    }
    
    public final void compute(IOedtKeywordModel keywordManager) {
        // With no editor file, the file counts as not a class, so THIS-PROCEDURE stays eligible.
        final boolean isClass = fContext.getEditorFile() == null ? false : fContext.getEditorFile().isClass();
        Collection<IOedtKeywordObject> keywords = keywordManager.getKeywordObjects();
        for (IOedtKeywordObject keyword : keywords) {
            final String name = keyword.getName();
            if (fContext.getSearchType().isTokenMatchingElementName(keyword.getName(), fContext.getSearchText())) {
                // The comparison is an exact, case-sensitive equals, so only a name spelled
                // exactly THIS-PROCEDURE is excluded.
                final boolean isThisProcedure = "THIS-PROCEDURE".equals(name);
                // Example: while editing a class, THIS-PROCEDURE is skipped here even when it
                // matches the search; in a non-class file it is kept.
                if (isClass && isThisProcedure) {
                    continue;
                }
                fKeywords.add(keyword);
            }
        }
    }
    
    @Override
    public final List<? extends IOedtElement> getComputedResults() {
        return fKeywords;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(IOedtParseContext context) {
        final boolean isKeywordLowerCase = OedtUIPreferences.isKeywordLowerCase();

        List<IOedtCompletionProposal> proposals = new ArrayList<>();
        for (IOedtKeywordObject keyword : fKeywords) {
            // With the lower-case preference the search name is inserted, otherwise the name; the
            // label stays the name either way.
            String replace = isKeywordLowerCase ? keyword.getSearchName() : keyword.getName();
            
            IOedtCompletionProposal proposal = new OedtCompletionProposal(EOedtContentAssist.KEYWORD_OBJECT, keyword.getName(), fContext.getPrefixText());
            proposal.setParseContext(context);
            proposal.setReplacement(replace);
            proposal.setOedtElement(keyword);
            proposals.add(proposal);
        }
        return proposals;
    }
}
