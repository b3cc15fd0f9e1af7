/*
 * Gathers procedures whose names match the search text from three sources: the reference's own
 * source members, members reached through run statements, and members of super procedure files.
 * Run-statement and super matches skip private members. Run-statement matches are kept per
 * statement so their proposals can carry that statement's handle. compute must run before
 * getComputedResults or createProposals, which read the three collections. createProposals emits
 * own procedures first, then run-statement ones, then super ones, and uses an argument proposal
 * for any procedure with parameters.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceProcedure;
import de.melnozo.oedt.core.project.model.member.IOedtSourceRunStmt;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssistContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtArgumentCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Computer to find and handle procedures.
 *
 */
public class OedtSourceProcedureComputer implements IOedtComputer {

    /** The computer context. */
    private final IOedtComputerContext fContext;

    /** The {@link IOedtKeywordCase}. */
    private final IOedtKeywordCase fKeywordCase;

    /** The procedures. */
    private final List<IOedtSourceProcedure> fProcedures;

    /** The procedures from run statements. */
    private final Map<IOedtSourceRunStmt, List<IOedtSourceProcedure>> fRunStmtProcudures;

    /** The procedures from super contexts. */
    private final List<IOedtSourceProcedure> fSuperProcedures;

    /**
     * Instantiates a new oedt source procedure computer.
     * 
     * @param computerContext
     *            The {@link IOedtComputerContext}.
     */
    public OedtSourceProcedureComputer(IOedtComputerContext computerContext) {
        fContext = computerContext;
        fProcedures = new ArrayList<>();
        // Keyed by run statement; a statement gets an entry only when at least one of its
        // procedures matched. HashMap iteration order is unspecified, so results from different
        // run statements come out in no fixed order.
        fRunStmtProcudures = new HashMap<>();
        fSuperProcedures = new ArrayList<>();
        // Captured once at construction and used only for the "in" keyword of the handle suffix;
        // the replacements themselves use the parse context's keyword case.
        fKeywordCase = OedtUIPlugin.getKeywordCase();
    }

    /**
     * Unlike the other computers, this method has no early return, so all three sources are
     * searched in super and this-object contexts too.
     */
    public final void compute(IOedtCodeAssistContext codeAssistReference) {

        // Handle all procedures
        computeMembers(codeAssistReference.getSourceMembers()
            .get(EOedtElement.SOURCE_PROCEDURE_SET));

        // Run statement
        final Map<IOedtSourceRunStmt, Map<EOedtElement, List<IOedtSourceMember>>> runMap =
            codeAssistReference.getRunStmtMembers();
        // Each run statement maps element kinds to members; a statement without a procedure set
        // yields null, which the helper ignores.
        for (final Entry<IOedtSourceRunStmt, Map<EOedtElement, List<IOedtSourceMember>>> entry : runMap.entrySet()) {
            final List<IOedtSourceMember> superMembers =
                entry.getValue()
                    .get(EOedtElement.SOURCE_PROCEDURE_SET);

            computerRunStmtMembers(entry.getKey(), superMembers);
        }

        // Super procedures
        final Map<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> map =
            codeAssistReference.getSuperProcedureMembers();
        for (final Entry<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> entry : map.entrySet()) {
            final List<IOedtSourceMember> superMembers =
                entry.getValue()
                    .get(EOedtElement.SOURCE_PROCEDURE_SET);

            // The super file key is not passed on; matches from all super files end up in one flat
            // list without a handle suffix.
            computeSuperMembers(superMembers);
        }
    }

    /**
     * Handles the provided procedures.
     * 
     * @param sourceMembers
     *            The {@link IOedtSourceMember}.
     */
    private void computeMembers(List<IOedtSourceMember> sourceMembers) {
        if (sourceMembers == null || sourceMembers.isEmpty()) {
            return;
        }

        for (final IOedtSourceMember sourceMember : sourceMembers) {
            if (fContext.getSearchType()
                .isTokenMatchingElementName(sourceMember.getName(), fContext.getSearchText())) {
                fProcedures.add((IOedtSourceProcedure) sourceMember);
            }
        }
    }

    /**
     * Handles the provided procedures from run statement members.
     * 
     * @param runStmt
     *            The {@link IOedtSourceRunStmt}.
     * @param sourceMembers
     *            The {@link IOedtSourceMember}.
     */
    private void computerRunStmtMembers(IOedtSourceRunStmt runStmt, List<IOedtSourceMember> sourceMembers) {
        if (sourceMembers == null || sourceMembers.isEmpty()) {
            return;
        }

        // Matches are gathered in a fresh list so that a run statement with no matches leaves no
        // empty entry in the map.
        final List<IOedtSourceProcedure> procedures = new ArrayList<>();
        for (final IOedtSourceMember sourceMember : sourceMembers) {
            // Private procedures of the run target are skipped; any other access value passes to
            // the name check.
            if (sourceMember.getAccess() == EOedtAccess.PRIVATE) {
                continue;
            }

            if (fContext.getSearchType()
                .isTokenMatchingElementName(sourceMember.getName(), fContext.getSearchText())) {
                procedures.add((IOedtSourceProcedure) sourceMember);
            }
        }

        if (!procedures.isEmpty()) {
            // A second compute call replaces the list stored for the same statement, whereas the
            // plain lists are appended to.
            fRunStmtProcudures.put(runStmt, procedures);
        }
    }

    /**
     * Handles the provided procedures from super context members.
     * 
     * @param sourceMembers
     *            The {@link IOedtSourceMember}.
     */
    private void computeSuperMembers(List<IOedtSourceMember> sourceMembers) {
        if (sourceMembers == null || sourceMembers.isEmpty()) {
            return;
        }

        for (final IOedtSourceMember sourceMember : sourceMembers) {
            // Protected, public only
            if (sourceMember.getAccess() == EOedtAccess.PRIVATE) {
                continue;
            }

            if (fContext.getSearchType()
                .isTokenMatchingElementName(sourceMember.getName(), fContext.getSearchText())) {
                fSuperProcedures.add((IOedtSourceProcedure) sourceMember);
            }
        }
    }

    @Override
    public final List<? extends IOedtElement> getComputedResults() {
        // A new list on each call, ordered own, then super, then run-statement procedures;
        // createProposals uses a different order, putting run-statement procedures before super
        // ones.
        final List<IOedtSourceProcedure> procedures = new ArrayList<>();

        procedures.addAll(fProcedures);
        procedures.addAll(fSuperProcedures);

        for (final Entry<IOedtSourceRunStmt, List<IOedtSourceProcedure>> entry : fRunStmtProcudures.entrySet()) {
            procedures.addAll(entry.getValue());
        }

        return procedures;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(IOedtParseContext parseContext) {
        final List<IOedtCompletionProposal> proposals = new ArrayList<>();

        for (final IOedtSourceProcedure sourceProcedure : fProcedures) {
            IOedtCompletionProposal completionProposal = null;

            // A procedure without parameters gets a plain proposal. With parameters it gets an
            // argument proposal; both use the PROCEDURE kind and the same prefix text.
            if (sourceProcedure.getParameters()
                .isEmpty()) {
                completionProposal = new OedtCompletionProposal(EOedtContentAssist.PROCEDURE,
                    sourceProcedure.getName(), fContext.getPrefixText());
            } else {
                completionProposal = new OedtArgumentCompletionProposal(EOedtContentAssist.PROCEDURE,
                    sourceProcedure.getName(), fContext.getPrefixText());
            }
            completionProposal.setParseContext(parseContext);
            completionProposal.setReplacement(sourceProcedure.getReplacement(parseContext.getKeywordCase()));
            completionProposal.setOedtElement(sourceProcedure);
            proposals.add(completionProposal);
        }

        for (final Entry<IOedtSourceRunStmt, List<IOedtSourceProcedure>> entry : fRunStmtProcudures.entrySet()) {
            // When the run statement has no handle name, the empty suffix leaves each replacement
            // untouched.
            String handleSuffix = ""; //$NON-NLS-1$
            if (entry.getKey()
                .getHandleName() != null && !entry.getKey()
                    .getHandleName()
                    .isEmpty()) {
                // With getIn returning "IN" and a handle named hProc, the suffix is " IN hProc".
                handleSuffix = " " + fKeywordCase.getIn() + " " + entry.getKey() //$NON-NLS-1$  //$NON-NLS-2$
                    .getHandleName();

            }

            for (final IOedtSourceProcedure sourceProcedure : entry.getValue()) {
                IOedtCompletionProposal completionProposal = null;
                String replace = sourceProcedure.getReplacement(parseContext.getKeywordCase());

                if (sourceProcedure.getParameters()
                    .isEmpty()) {
                    completionProposal = new OedtCompletionProposal(EOedtContentAssist.PROCEDURE,
                        sourceProcedure.getName(), fContext.getPrefixText());
                    // String.replace swaps every occurrence of the name, not only the first. For
                    // example, a replacement of myProc becomes "myProc IN hProc".
                    replace = replace.replace(sourceProcedure.getName(),
                        sourceProcedure.getName() + handleSuffix);
                } else {
                    completionProposal = new OedtArgumentCompletionProposal(EOedtContentAssist.PROCEDURE,
                        sourceProcedure.getName(), fContext.getPrefixText());
                    // The suffix goes before the opening parenthesis, so a replacement such as
                    // "myProc(a, b)" becomes "myProc IN hProc(a, b)". A replacement without
                    // "name(" stays unchanged.
                    replace = replace.replace(sourceProcedure.getName() + "(", //$NON-NLS-1$
                        sourceProcedure.getName() + handleSuffix + "("); //$NON-NLS-1$
                }
                completionProposal.setParseContext(parseContext);
                completionProposal.setReplacement(replace);
                completionProposal.setOedtElement(sourceProcedure);

                proposals.add(completionProposal);
            }
        }

        // Super procedures are handled like own procedures, with no handle suffix.
        for (final IOedtSourceProcedure sourceProcedure : fSuperProcedures) {
            IOedtCompletionProposal completionProposal = null;

            if (sourceProcedure.getParameters()
                .isEmpty()) {
                completionProposal = new OedtCompletionProposal(EOedtContentAssist.PROCEDURE,
                    sourceProcedure.getName(), fContext.getPrefixText());
            } else {
                completionProposal = new OedtArgumentCompletionProposal(EOedtContentAssist.PROCEDURE,
                    sourceProcedure.getName(), fContext.getPrefixText());
            }
            completionProposal.setParseContext(parseContext);
            completionProposal.setReplacement(sourceProcedure.getReplacement(parseContext.getKeywordCase()));
            completionProposal.setOedtElement(sourceProcedure);
            proposals.add(completionProposal);
        }

        return proposals;
    }
}
