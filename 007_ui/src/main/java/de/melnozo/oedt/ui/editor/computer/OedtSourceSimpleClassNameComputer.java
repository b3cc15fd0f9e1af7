/*
 * Offers the editor file's own class name as a completion when the editor file is a class and its
 * signature matches the search text. compute takes no argument and must run before
 * getComputedResults or createProposals. Each call adds at most one entry, the editor file itself,
 * and the proposal uses the signature as both display and inserted text.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.List;

/**
 * Computer to find and handle the class name of the editor file.
 *
 */
public class OedtSourceSimpleClassNameComputer implements IOedtComputer {

    /** The computer context. */
    private final IOedtComputerContext fContext;

    /** The members. */
    private final List<IOedtSourceFile> fMembers;

    /**
     * Instantiates a new oedt source simple class name computer.
     * 
     * @param computerContext
     *            The {@link IOedtComputerContext}.
     */
    public OedtSourceSimpleClassNameComputer(IOedtComputerContext computerContext) {
        fContext = computerContext;
        fMembers = new ArrayList<>();
    }

    public final void compute() {
        // The editor file is dereferenced without a null check, so the context must provide one.
        final IOedtSourceFile sourceFile = fContext.getEditorFile();
        // A file that is not a class adds nothing, leaving the list empty.
        if (sourceFile.isClass()) {
            final String name = sourceFile.getSignature();

            if (fContext.getSearchType()
                .isTokenMatchingElementName(name, fContext.getSearchText())) {
                fMembers.add(sourceFile);
            }
        }
    }

    @Override
    public final List<? extends IOedtElement> getComputedResults() {
        // Returns the live list; a repeated compute call can add the same file again.
        return fMembers;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(IOedtParseContext parseContext) {
        final List<IOedtCompletionProposal> proposals = new ArrayList<>();

        for (final IOedtSourceFile member : fMembers) {
            IOedtCompletionProposal completionProposal = null;
            completionProposal = new OedtCompletionProposal(EOedtContentAssist.SOURCE_FILE, member.getSignature(),
                fContext.getPrefixText());

            completionProposal.setParseContext(parseContext);
            // The raw signature is inserted with no keyword case applied, unlike the member
            // computers.
            completionProposal.setReplacement(member.getSignature());
            completionProposal.setOedtElement(member);
            proposals.add(completionProposal);
        }

        return proposals;
    }
}
