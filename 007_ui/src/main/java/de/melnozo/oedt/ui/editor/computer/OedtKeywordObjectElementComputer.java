/*
 * Lists the attributes and methods of a single keyword object that match the typed text. compute
 * gathers matching attributes first, then matching methods, into one list, and createProposals
 * chooses a proposal class per element type. Both result methods read that list, so compute must
 * be called first, and repeated calls append.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordAttribute;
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

public class OedtKeywordObjectElementComputer implements IOedtComputer {

    private final IOedtComputerContext fContext;
    
    /**
     * Mixes IOedtKeywordAttribute and IOedtKeywordMethod entries; compute adds no other kind.
     */
    private final List<IOedtElement> fKeywordElements;
    
    /**
     * Constructor
     */
    public OedtKeywordObjectElementComputer(IOedtComputerContext context) {
        fContext = context;
        
        fKeywordElements = new ArrayList<>();
    }
    
    public final void compute(IOedtKeywordObject keyword) {
        // Attributes are added before methods, so proposals list all matching attributes ahead of
        // all matching methods.
        for (IOedtKeywordAttribute attribute : keyword.getAttributes()) {
            if (fContext.getSearchType().isTokenMatchingElementName(attribute.getName(), fContext.getSearchText())) {
                fKeywordElements.add(attribute);
            }
        }
        for (IOedtKeywordMethod method : keyword.getMethods()) {
            if (fContext.getSearchType().isTokenMatchingElementName(method.getName(), fContext.getSearchText())) {
                fKeywordElements.add(method);
            }
        }
    }
    
    @Override
    public final List<? extends IOedtElement> getComputedResults() {
        return fKeywordElements;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(IOedtParseContext context) {
        final boolean isKeywordLowerCase = OedtUIPreferences.isKeywordLowerCase();

        List<IOedtCompletionProposal> proposals = new ArrayList<>();
        // Each stored element yields exactly one proposal, in the order compute stored them.
        for (IOedtElement keyword : fKeywordElements) {
            String name = keyword.getName();
            // This lower-cased name is only used by the attribute branch; methods compute their
            // own replacement below.
            if (isKeywordLowerCase) {
                name = OedtString.toLowerCase(name);
            }
            
            IOedtCompletionProposal proposal = null;
            // Attributes get a plain KEYWORD_ATTRIBUTE proposal that inserts their name,
            // lower-cased when the preference is set.
            if (keyword.getType() == EOedtElement.KEYWORD_ATTRIBUTE) {
                proposal = new OedtCompletionProposal(EOedtContentAssist.KEYWORD_ATTRIBUTE, keyword.getName(), fContext.getPrefixText());
                proposal.setReplacement(name);
            } else {
                // Every non-attribute entry is cast to a method; the cast holds because compute
                // adds only attributes and methods.
                IOedtKeywordMethod method = (IOedtKeywordMethod) keyword;
                
                // Methods with children get an argument proposal, and others get a plain one.
                if (method.hasChildren()) {
                    proposal = new OedtArgumentCompletionProposal(EOedtContentAssist.KEYWORD_METHOD, keyword.getName(), fContext.getPrefixText());
                } else {
                    proposal = new OedtCompletionProposal(EOedtContentAssist.KEYWORD_METHOD, keyword.getName(), fContext.getPrefixText());
                }
                
                // Methods insert their replacement text rather than their name, lower-cased when
                // the preference is set.
                final String replace = isKeywordLowerCase ? OedtString.toLowerCase(method.getReplacement()) : method.getReplacement();
                proposal.setReplacement(replace);
            }

            // Parse context and element are set for both branches after the type-specific
            // replacement.
            proposal.setParseContext(context);
            proposal.setOedtElement(keyword);

            proposals.add(proposal);
        }
        return proposals;
    }
}
