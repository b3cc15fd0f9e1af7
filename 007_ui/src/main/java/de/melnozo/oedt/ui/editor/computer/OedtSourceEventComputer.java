/*
 * Gathers event-set members of the current source and its superclasses for code assist and turns
 * them into EVENT completion proposals. compute collects matching events into fEvents,
 * getComputedResults returns that list and createProposals builds proposals from it, so compute
 * must run first. Unlike enumerators, events are filtered by visibility and name only, with no
 * datatype check.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceEvent;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssistContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OedtSourceEventComputer implements IOedtComputer {

    private final IOedtComputerContext fContext;

    /**
     * Own events come first, then superclass events in the order the superclass map yields them.
     */
    private final List<IOedtSourceEvent> fEvents;

    public OedtSourceEventComputer(final IOedtComputerContext context) {
        fContext = context;
        fEvents = new ArrayList<>();
    }

    /**
     * A super context yields no events at all, leaving both result methods empty.
     */
    public final void compute(final IOedtCodeAssistContext codeAssistReference) {
        if (fContext.isSuperContext()) {
            return;
        }

        // Compute the existing members
        computeMembers((List) codeAssistReference.getSourceMembers().get(EOedtElement.SOURCE_EVENT_SET));

        // A superclass entry without a SOURCE_EVENT_SET gives null, and computerSuperMembers skips
        // it.
        final Map<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> map = codeAssistReference.getSourceSuperClassMembers();

        // Compute the super class members
        for (final Map.Entry<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> entry : map.entrySet()) {
            final List<IOedtSourceMember> superMembers = entry.getValue().get(EOedtElement.SOURCE_EVENT_SET);

            computerSuperMembers(entry.getKey(), superMembers);
        }
    }

    private void computeMembers(final List<IOedtSourceMember> sourceMembers) {
        if (sourceMembers == null || sourceMembers.isEmpty()) {
            return;
        }

        for (final IOedtSourceMember sourceMember : sourceMembers) {

            // Any event declared in the editor's own file is accepted whatever its access or
            // static flag. Otherwise the event's static flag must equal isStaticOnly(), PRIVATE
            // events are rejected, and PROTECTED ones pass only when
            // isCodeAssistElementEditorFileClassParent() is true. Example: a PUBLIC non-static
            // event from another file, with isStaticOnly() true, is rejected because the static
            // flags differ.
            if (fContext.isCodeAssistElementEditorFile() ||
                    (fContext.isStaticOnly() == sourceMember.isStatic() &&
                            sourceMember.getAccess() != EOedtAccess.PRIVATE &&
                            (fContext.isCodeAssistElementEditorFileClassParent() || sourceMember.getAccess() != EOedtAccess.PROTECTED))) {
                // Filter the content proposal entries based on found prefix and match settings
                if (fContext.getSearchType().isTokenMatchingElementName(sourceMember.getName(), fContext.getSearchText())) {
                    fEvents.add((IOedtSourceEvent) sourceMember);
                }
            }
        }
    }

    private void computerSuperMembers(final IOedtSourceFile superClass, final List<IOedtSourceMember> sourceMembers) {
        if (sourceMembers == null || sourceMembers.isEmpty()) {
            return;
        }

        for (final IOedtSourceMember sourceMember : sourceMembers) {

            // Uses the same visibility rule as for own members but without the editor-file
            // shortcut, so a private superclass event is not offered.
            if (fContext.isStaticOnly() == sourceMember.isStatic() &&
                    sourceMember.getAccess() != EOedtAccess.PRIVATE &&
                    (fContext.isCodeAssistElementEditorFileClassParent() || sourceMember.getAccess() != EOedtAccess.PROTECTED)) {
                // Filter the content proposal entries based on found prefix and match settings
                if (fContext.getSearchType().isTokenMatchingElementName(sourceMember.getName(), fContext.getSearchText())) {
                    fEvents.add((IOedtSourceEvent) sourceMember);
                }
            }
        }
    }

    @Override
    public final List<? extends IOedtElement> getComputedResults() {
        return fEvents;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(final IOedtParseContext parseContext) {
        final List<IOedtCompletionProposal> proposals = new ArrayList<>();

        for (final IOedtSourceEvent sourceEvent : fEvents) {
            final IOedtCompletionProposal proposal = new OedtCompletionProposal(EOedtContentAssist.EVENT, sourceEvent.getName(),
                    fContext.getPrefixText());

            proposal.setParseContext(parseContext);
            proposal.setReplacement(sourceEvent.getReplacement(parseContext.getKeywordCase()));
            proposal.setOedtElement(sourceEvent);

            proposals.add(proposal);
        }
        return proposals;
    }
}
