/*
 * Collects preprocessor members whose names match the context's search text and turns them into
 * completion proposals. compute must run first: it returns at once for super, this-object or
 * non-editor-file contexts. Otherwise it searches three sources into one shared list: the current
 * member's own preprocessors, the reference's container members and the reference's source
 * members. getComputedResults returns that list, and createProposals builds one proposal per entry
 * in the order collected.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.core.project.model.member.IOedtSourcePreprocessor;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssistContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Computer to find and handle preprocessor.
 *
 */
public class OedtSourcePreprocessorComputer implements IOedtComputer {

    /** The computer context. */
    private final IOedtComputerContext fContext;

    /** The preprocessors. */
    private final List<IOedtSourcePreprocessor> fPreprocessors;

    /**
     * Instantiates a new oedt source preprocessor computer.
     * 
     * @param computerContext
     *            The {@link IOedtComputerContext}.
     */
    public OedtSourcePreprocessorComputer(IOedtComputerContext computerContext) {
        fContext = computerContext;
        // Only compute adds to this list, and nothing here clears it, so a second compute call
        // appends the same matches again.
        fPreprocessors = new ArrayList<>();
    }

    public final void compute(IOedtCodeAssistContext codeAssistReference) {
        // Super keyword => super contains only methods
        if (fContext.isSuperContext()) {
            return;
        }

        // This reference => only the editor content must be search
        if (fContext.isThisObjectContext()) {
            return;
        }

        // Not part of an OEDT source file => not a preprocessor
        if (!fContext.isCodeAssistElementEditorFile()) {
            return;
        }

        // Member preprocessors
        final IOedtSourceMember sourceMember = fContext.getMember();
        // Only a member that is a container has preprocessors of its own. For any other member, or
        // none, both member-level searches are skipped and only the source-wide set below is
        // searched.
        if (sourceMember != null && (sourceMember instanceof IOedtSourceMemberContainer)) {
            final IOedtSourceMemberContainer sourceMemberCollector = (IOedtSourceMemberContainer) sourceMember;
            computeMembers(sourceMemberCollector.getPreprocessors());

            // The map may lack the preprocessor key; get then yields null, which computeMembers
            // ignores.
            computeMembers(codeAssistReference.getSourceMemberContainerMembers()
                .get(EOedtElement.SOURCE_PREPROCESSOR_SET));
        }

        // Container preprocessors
        computeMembers(codeAssistReference.getSourceMembers()
            .get(EOedtElement.SOURCE_PREPROCESSOR_SET));
    }

    /**
     * Handles the provided preprocessors.
     * 
     * @param sourceMembers
     *            The {@link IOedtSourceMember}.
     */
    private void computeMembers(Collection<? extends IOedtSourceMember> sourceMembers) {
        // A missing or empty set leaves the list unchanged.
        if (sourceMembers == null || sourceMembers.isEmpty()) {
            return;
        }

        for (final IOedtSourceMember sourceMember : sourceMembers) {
            if (fContext.getSearchType()
                .isTokenMatchingElementName(sourceMember.getName(), fContext.getSearchText())) {
                // The cast expects every member of the preprocessor set to be an
                // IOedtSourcePreprocessor; any other type would throw ClassCastException.
                fPreprocessors.add((IOedtSourcePreprocessor) sourceMember);
            }
        }
    }

    @Override
    public final List<? extends IOedtElement> getComputedResults() {
        // Returns the live list rather than a copy, so a later compute call shows through to
        // callers.
        return fPreprocessors;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(IOedtParseContext parseContext) {
        final List<IOedtCompletionProposal> proposals = new ArrayList<>();

        for (final IOedtSourcePreprocessor sourcePreprocessor : fPreprocessors) {
            IOedtCompletionProposal completionProposal = null;
            // The display text is the name; the inserted text is set below from the preprocessor's
            // replacement in the parse context's keyword case.
            completionProposal = new OedtCompletionProposal(EOedtContentAssist.PREPROCESSOR,
                sourcePreprocessor.getName(), fContext.getPrefixText());

            completionProposal.setParseContext(parseContext);
            completionProposal.setReplacement(
                sourcePreprocessor.getReplacement(parseContext.getKeywordCase()));
            completionProposal.setOedtElement(sourcePreprocessor);
            proposals.add(completionProposal);
        }

        return proposals;
    }
}
