/*
 * Offers modifiers as keyword-statement proposals. compute looks up a fixed set of eight modifier
 * keywords by name, drops any the model does not know, and keeps those matching the search text.
 * createProposals then wraps each kept element in a plain proposal. compute must run first, since
 * both result methods read the list it fills.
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

public class OedtKeywordModifierComputer implements IOedtComputer {

    private final IOedtComputerContext fContext;
    
    /**
     * Holds the matching modifiers in lookup order: PRIVATE, PACKAGE-PRIVATE, PACKAGE-PROTECTED,
     * PROTECTED, PUBLIC, FINAL, ABSTRACT, STATIC.
     */
    private final List<IOedtElement> fKeywords;
    
    /**
     * Constructor
     */
    public OedtKeywordModifierComputer(IOedtComputerContext context) {
        fContext = context;
        
        fKeywords = new ArrayList<>();
    }
    
    public final void compute(IOedtKeywordModel keywordManager) {
    	List<IOedtElement> modifiers = new ArrayList<>();
    	// getKeyword can return null for a name the model lacks, so each lookup is checked and a
    	// missing modifier is left out rather than added as null.
    	IOedtElement element = keywordManager.getKeyword("PRIVATE");
    	if (element != null) modifiers.add(element);
    	
    	element = keywordManager.getKeyword("PACKAGE-PRIVATE");
    	if (element != null) modifiers.add(element);
    	
    	element = keywordManager.getKeyword("PACKAGE-PROTECTED");
    	if (element != null) modifiers.add(element);

    	element = keywordManager.getKeyword("PROTECTED");
    	if (element != null) modifiers.add(element);
    	
    	element = keywordManager.getKeyword("PUBLIC");
    	if (element != null) modifiers.add(element);
    	
    	element = keywordManager.getKeyword("FINAL");
    	if (element != null) modifiers.add(element);
    	
    	element = keywordManager.getKeyword("ABSTRACT");
    	if (element != null) modifiers.add(element);
    	
    	element = keywordManager.getKeyword("STATIC");
    	if (element != null) modifiers.add(element);

    	// Filtering runs after collection, so the search type is applied only to modifiers that
    	// exist; each call appends to fKeywords without clearing it.
    	for (IOedtElement keyword : modifiers) {
            if (fContext.getSearchType().isTokenMatchingElementName(keyword.getName(), fContext.getSearchText())) {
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
        for (IOedtElement keyword : fKeywords) {
            // With the lower-case preference the element's search name is inserted, otherwise its
            // name; the shown label is always the name.
            String replace = isKeywordLowerCase ? keyword.getSearchName() : keyword.getName();
            
            IOedtCompletionProposal proposal = null;
            // Modifiers reuse the KEYWORD_STATEMENT kind and always get a plain proposal, never an
            // argument proposal.
            proposal = new OedtCompletionProposal(EOedtContentAssist.KEYWORD_STATEMENT, keyword.getName(), fContext.getPrefixText());
            proposal.setParseContext(context);
            proposal.setReplacement(replace);
            proposal.setOedtElement(keyword);
            proposals.add(proposal);
        }
        return proposals;
    }
}
