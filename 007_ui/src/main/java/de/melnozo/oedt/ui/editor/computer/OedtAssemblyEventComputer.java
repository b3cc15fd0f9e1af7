/*
 * Collects the assembly events reachable at the completion point, from the current class and its
 * super classes, and turns them into completion proposals. compute returns at once in a super
 * context. Otherwise it reads the event set from the local member map, then the event set of each
 * super class, and appends members that pass the access, static and name filters to fEvents.
 * Unlike enumerators, events get no datatype check. createProposals builds one plain proposal per
 * collected event with the event's own replacement text.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyEvent;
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
 * handles retrieving of assembly events
 */
public class OedtAssemblyEventComputer
    implements IOedtComputer {
    /// member
    private final IOedtComputerContext fContext;
    /**
     * Filled only by compute, with local events first and then super-class events in the map's
     * iteration order; entries are never removed.
     */
    private final List<IOedtAssemblyEvent> fEvents;

    /***************************************************************************************************************************************
     * CONSTRUCTOR
     **************************************************************************************************************************************/
    public OedtAssemblyEventComputer(IOedtComputerContext context) {
        fContext = context;
        fEvents = new ArrayList<IOedtAssemblyEvent>();
    }

    /***************************************************************************************************************************************
     * PUBLIC function
     **************************************************************************************************************************************/
    /**
     * @param codeAssistReference
     */
    public final void compute(IOedtCodeAssistContext codeAssistReference) {
        // In a super context compute returns before reading any member map, so no events are
        // added.
        if (fContext.isSuperContext()) {
            return;
        }
        // computes the local events
        final List<IOedtAssemblyMember> localEvents = (List) codeAssistReference.getAssemblyMembers().get(EOedtElement.ASSEMBLY_EVENT_SET);

        // The raw cast reads the event set as a list of assembly members; when the map has no
        // event set the result is null, which computeMembers ignores.
        computeMembers(localEvents);

        final Map<IOedtAssemblyFile, Map<EOedtElement, List<IOedtAssemblyMember>>> superClasses = codeAssistReference.getAssemblySuperClassMembers();

        for (Map.Entry<IOedtAssemblyFile, Map<EOedtElement, List<IOedtAssemblyMember>>> entry : superClasses.entrySet()) {
            // A super class without an event set yields null here and is skipped.
            final List<IOedtAssemblyMember> superMembers = entry.getValue().get(EOedtElement.ASSEMBLY_EVENT_SET);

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
        // Local members are checked with isMemberValid against the context's access and static
        // rules; super-class members use isSuperMemberValid instead.
        for (IOedtAssemblyMember member : members) {
            // filter access and static modifier
            if (!OedtComputerHandler.isMemberValid(fContext, member.getAccess(), member.isStatic())) {
                continue;
            }
            // filters member names
            if (fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText())) {
                // The name is matched against the full search text with the context's search type,
                // and the cast takes every member of the event set to be an assembly event.
                fEvents.add((IOedtAssemblyEvent) member);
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
            // filters member names
            if (fContext.getSearchType().isTokenMatchingElementName(member.getName(), fContext.getSearchText())) {
                // Uses the same name filter and cast as for local events; only the access and
                // static check differs.
                fEvents.add((IOedtAssemblyEvent) member);
            }
        }
    }

    /**
     * @return List<IOedtElement>
     * @see de.melnozo.oedt.ui.editor.computer.IOedtComputer#getComputedResults()
     */
    @Override
    public List<? extends IOedtElement> getComputedResults() {
        return fEvents;
    }

    /**
     * @param parseContext
     * @return List<IOedtCompletionProposal>
     * @see de.melnozo.oedt.ui.editor.computer.IOedtComputer#createProposals(de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext)
     */
    @Override
    public List<IOedtCompletionProposal> createProposals(final IOedtParseContext parseContext) {
        List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();
        // Proposal order follows fEvents. Each proposal shows the event's name and inserts its
        // replacement in the keyword case taken from the parse context.
        for (IOedtAssemblyEvent assemblyEvent : fEvents) {
            final IOedtCompletionProposal proposal = new OedtCompletionProposal(EOedtContentAssist.EVENT,
                                                                                assemblyEvent.getName(),
                                                                                fContext.getPrefixText());
            proposal.setParseContext(parseContext);
            proposal.setReplacement(assemblyEvent.getReplacement(parseContext.getKeywordCase()));
            proposal.setOedtElement(assemblyEvent);
            proposals.add(proposal);
        }
        return proposals;
    }
}
