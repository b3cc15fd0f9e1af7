/*
 * Gathers the assembly enumerators visible at the completion point, from the current class and
 * from its super classes, filtered by access, static use, datatype and name. compute reads the
 * enumerator sets out of the code-assist context's member maps, local first and then one per super
 * class, and appends matches to fEnumerators. createProposals turns each collected enumerator into
 * a plain completion proposal using the enumerator's own replacement text in the editor's keyword
 * case. Nothing is collected when the computer context is a super context.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyEnumerator;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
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

/**
 * handles retrieving of assembly enumerators
 */
public class OedtAssemblyEnumeratorComputer
    implements IOedtComputer {
    /// member
    private final IOedtComputerContext fContext;
    /**
     * Local matches come before super-class matches, and super classes follow the iteration order
     * of the map returned by the code-assist context; the list is only ever appended to.
     */
    private final List<IOedtAssemblyEnumerator> fEnumerators;

    /***************************************************************************************************************************************
     * CONSTRUCTOR
     **************************************************************************************************************************************/
    /**
     * @param context
     */
    public OedtAssemblyEnumeratorComputer(IOedtComputerContext context) {
        fContext = context;
        fEnumerators = new ArrayList<IOedtAssemblyEnumerator>();
    }

    /***************************************************************************************************************************************
     * PUBLIC function
     **************************************************************************************************************************************/
    /**
     * @param codeAssistReference
     */
    public final void compute(IOedtCodeAssistContext codeAssistReference) {
        // In a super context no enumerators are offered at all, so the list stays as it was.
        if (fContext.isSuperContext()) {
            return;
        }
        // computes the local enumerators
        final List<IOedtAssemblyMember> localEnumerators = (List) codeAssistReference.getAssemblyMembers().get(EOedtElement.ASSEMBLY_ENUMERATOR_SET);

        // The raw cast lets the enumerator set be read as a list of assembly members. A missing
        // set comes back from the map as null, which computeMembers treats like an empty list.
        computeMembers(localEnumerators);

        final Map<IOedtAssemblyFile, Map<EOedtElement, List<IOedtAssemblyMember>>> superClasses = codeAssistReference.getAssemblySuperClassMembers();

        for (Map.Entry<IOedtAssemblyFile, Map<EOedtElement, List<IOedtAssemblyMember>>> entry : superClasses.entrySet()) {
            // A super class without an enumerator set gives null here and is skipped by the null
            // check in computerSuperMembers.
            final List<IOedtAssemblyMember> superMembers = entry.getValue().get(EOedtElement.ASSEMBLY_ENUMERATOR_SET);

            computerSuperMembers(entry.getKey(), superMembers);
        }
    }

    /***************************************************************************************************************************************
     * PRIVATE function
     **************************************************************************************************************************************/
    private void computeMembers(List<IOedtAssemblyMember> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        // Members of the current class are checked with isMemberValid, while super-class members
        // below use isSuperMemberValid. Both receive the member's access and static flag together
        // with the context.
        for (IOedtAssemblyMember member : members) {
            // filter access and static modifier
            if (!OedtComputerHandler.isMemberValid(fContext, member.getAccess(), member.isStatic())) {
                continue;
            }
            // Every member of the enumerator set is taken to be an assembly enumerator; any other
            // member type would fail this cast with a ClassCastException.
            final IOedtAssemblyEnumerator assemblyEnumerator = (IOedtAssemblyEnumerator) member;
            // filter datatype
            if (OedtComputerHandler.isDatatypeValid(assemblyEnumerator.getDatatype(), fContext.getDatatype())) {
                // filters member names
                if (fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText())) {
                    // Reached only after three checks pass in order: access and static, then the
                    // enumerator's datatype against the datatype the context expects, then the
                    // name against the full search text under the context's search type.
                    fEnumerators.add((IOedtAssemblyEnumerator) member);
                }
            }
        }
    }

    private void computerSuperMembers(IOedtAssemblyFile superClass, List<IOedtAssemblyMember> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        for (IOedtAssemblyMember member : members) {
            // filter access and static modifier
            if (!OedtComputerHandler.isSuperMemberValid(fContext, member.getAccess(), member.isStatic())) {
                continue;
            }
            // Uses the same cast, datatype filter and name filter as for local members; only the
            // access and static check differs.
            final IOedtAssemblyEnumerator assemblyEnumerator = (IOedtAssemblyEnumerator) member;
            // filter datatype
            if (OedtComputerHandler.isDatatypeValid(assemblyEnumerator.getDatatype(), fContext.getDatatype())) {
                // filters member names
                if (fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText())) {
                    fEnumerators.add((IOedtAssemblyEnumerator) member);
                }
            }
        }
    }

    /***************************************************************************************************************************************
     * GET functions
     **************************************************************************************************************************************/
    /**
     * @return List<IOedtElement>
     * @see de.melnozo.oedt.ui.editor.computer.IOedtComputer#getComputedResults()
     */
    @Override
    public final List<? extends IOedtElement> getComputedResults() {
        return fEnumerators;
    }

    /***************************************************************************************************************************************
     * IOedtComputer implements
     **************************************************************************************************************************************/
    /**
     * @param parseContext
     * @return List<IOedtCompletionProposal>
     * @see de.melnozo.oedt.ui.editor.computer.IOedtComputer#createProposals()
     */
    @Override
    public final List<IOedtCompletionProposal> createProposals(final IOedtParseContext parseContext) {
        List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();

        // Builds one proposal per collected enumerator, in collection order. The display name is
        // the enumerator's name, while the inserted text comes from getReplacement in the parse
        // context's keyword case.
        for (IOedtAssemblyEnumerator assemblyEnumerator : fEnumerators) {
            final IOedtCompletionProposal proposal = new OedtCompletionProposal(EOedtContentAssist.ENUMERATOR,
                                                                                assemblyEnumerator.getName(),
                                                                                fContext.getPrefixText());
            proposal.setParseContext(parseContext);
            proposal.setReplacement(assemblyEnumerator.getReplacement(parseContext.getKeywordCase()));
            proposal.setOedtElement(assemblyEnumerator);
            proposals.add(proposal);
        }
        return proposals;
    }
}
