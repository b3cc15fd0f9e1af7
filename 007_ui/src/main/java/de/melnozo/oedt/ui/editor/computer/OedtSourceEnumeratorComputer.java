/*
 * Gathers the enumerator-set members offered at the cursor for code assist and turns them into
 * completion proposals. compute takes the enumerator sets of the current source and of each
 * superclass entry. It keeps the members that pass the access and static check, the datatype check
 * and the name match against the search text, and appends them to fEnumerators. getComputedResults
 * and createProposals both read that list, so compute has to run first. Nothing in the class
 * clears the list, so a second compute call adds to the earlier results.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceEnumerator;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssistContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.codeassist.OedtComputerHandler;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OedtSourceEnumeratorComputer implements IOedtComputer {

    private final IOedtComputerContext fContext;

    /**
     * Own members are appended before superclass members because compute filters them first. The
     * same list object is handed out by getComputedResults.
     */
    private final List<IOedtSourceEnumerator> fEnumerators;

    public OedtSourceEnumeratorComputer(final IOedtComputerContext context) {
        fContext = context;
        fEnumerators = new ArrayList<>();
    }

    /**
     * In a super context nothing is collected, so both result methods yield an empty list. A
     * missing SOURCE_ENUMERATOR_SET key gives null from Map.get, which computeMembers treats like
     * an empty set.
     */
    public final void compute(final IOedtCodeAssistContext codeAssistReference) {
        // Super Code Assist is not valid for enumeration set
        if (fContext.isSuperContext()) {
            return;
        }

        // Compute the existing members
        computeMembers((List) codeAssistReference.getSourceMembers().get(EOedtElement.SOURCE_ENUMERATOR_SET));

        // There is one entry per superclass file. A superclass without an enumerator set
        // contributes null, and computerSuperMembers returns early for it.
        final Map<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> map = codeAssistReference.getSourceSuperClassMembers();

        // Compute the super class members
        for (final Map.Entry<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> entry : map.entrySet()) {
            final List<IOedtSourceMember> superMembers = entry.getValue().get(EOedtElement.SOURCE_ENUMERATOR_SET);

            computerSuperMembers(entry.getKey(), superMembers);
        }
    }

    /**
     * Members of the current source use isMemberValid for access and static rules, while
     * superclass members go through isSuperMemberValid. The cast relies on the enumerator set
     * holding only enumerators.
     */
    private void computeMembers(final List<IOedtSourceMember> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        for (final IOedtSourceMember member : members) {
            if (!OedtComputerHandler.isMemberValid(fContext, member.getAccess(), member.isStatic())) {
                continue;
            }
            final IOedtSourceEnumerator sourceEnumerator = (IOedtSourceEnumerator) member;
            // A member is dropped when its datatype does not fit the datatype the context expects,
            // or when its name fails the context's search type against the search text. The name
            // test runs only if the datatype test passes.
            if (!OedtComputerHandler.isDatatypeValid(sourceEnumerator.getDatatype(), fContext.getDatatype()) ||
                    !fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText())) {
                continue;
            }
            fEnumerators.add((IOedtSourceEnumerator) member);
        }
    }

    /**
     * Filters the same way as computeMembers, except that access and static rules come from
     * isSuperMemberValid.
     */
    private void computerSuperMembers(final IOedtSourceFile superClass, final List<IOedtSourceMember> members) {
        if (members == null || members.isEmpty()) {
            return;
        }

        for (final IOedtSourceMember member : members) {
            if (!OedtComputerHandler.isSuperMemberValid(fContext, member.getAccess(), member.isStatic())) {
                continue;
            }
            final IOedtSourceEnumerator sourceEnumerator = (IOedtSourceEnumerator) member;
            if (!OedtComputerHandler.isDatatypeValid(sourceEnumerator.getDatatype(), fContext.getDatatype()) ||
                    !fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText())) {
                continue;
            }
            fEnumerators.add((IOedtSourceEnumerator) member);
        }
    }

    /**
     * Returns the list that compute fills, not a copy.
     */
    @Override
    public final List<? extends IOedtElement> getComputedResults() {
        return fEnumerators;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(final IOedtParseContext parseContext) {
        final List<IOedtCompletionProposal> proposals = new ArrayList<>();
        for (final IOedtSourceEnumerator sourceEnumerator : fEnumerators) {
            final IOedtCompletionProposal proposal = new OedtCompletionProposal(EOedtContentAssist.ENUMERATOR,
                    sourceEnumerator.getName(), fContext.getPrefixText());

            proposal.setParseContext(parseContext);
            proposal.setReplacement(sourceEnumerator.getReplacement(parseContext.getKeywordCase()));
            proposal.setOedtElement(sourceEnumerator);
            proposals.add(proposal);
        }
        return proposals;
    }
}
