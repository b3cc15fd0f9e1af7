/*
 * Collects temp tables whose names match the search text from the reference's source members and
 * each super class's members, filtered by access, static flag and expected datatype. compute
 * returns at once in super contexts and must run before getComputedResults or createProposals.
 * Table names from an enclosing context statement are supplied at construction. They raise a
 * matching table's proposal to TABLE_IN_FOR, while the context's expected datatype decides the
 * inserted text.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTable;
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
import java.util.Map.Entry;

/**
 * Computer to find and handle temp tables.
 *
 */
public class OedtSourceTempTableComputer implements IOedtComputer {

    /** The computer context. */
    private final IOedtComputerContext fContext;

    /** The tables within a context statement for handling. */
    private final List<String> fContextTables;

    /** The temp tables. */
    private final List<IOedtSourceTempTable> fTempTables;

    /**
     * Instantiates a new oedt source temp table computer.
     * 
     * @param computerContext
     *            The {@link IOedtComputerContext}.
     * @param contextTables
     *            The table names within a context statement.
     */
    public OedtSourceTempTableComputer(IOedtComputerContext computerContext, List<String> contextTables) {
        fContext = computerContext;
        // Stored as given and iterated for every temp table in createProposals, so it must be
        // non-null by then.
        fContextTables = contextTables;
        fTempTables = new ArrayList<>();
    }

    public final void compute(IOedtCodeAssistContext codeAssistReference) {
        // Super keyword => super contains only methods
        if (fContext.isSuperContext()) {
            return;
        }

        // Member temp tables
        computeMembers(codeAssistReference.getSourceMembers()
            .get(EOedtElement.SOURCE_TEMPTABLE_SET));

        for (final Entry<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> entry : codeAssistReference
            .getSourceSuperClassMembers()
            .entrySet()) {
            final List<IOedtSourceMember> superMembers =
                entry.getValue()
                    .get(EOedtElement.SOURCE_TEMPTABLE_SET);

            computerSuperMembers(entry.getKey(), superMembers);
        }
    }

    /**
     * Handles the provided temp tables.
     * 
     * @param members
     *            The {@link IOedtSourceMember}.
     */
    private void computeMembers(List<IOedtSourceMember> members) {
        if (members == null || members.isEmpty()) {
            return;
        }

        for (final IOedtSourceMember member : members) {
            if (!OedtComputerHandler.isMemberValid(fContext, member.getAccess(), member.isStatic())) {
                continue;
            }

            // The check uses the fixed TEMP_TABLE type rather than anything from the member, so it
            // gives the same answer for every member. When the context datatype rejects temp
            // tables, all members are skipped.
            if (!OedtComputerHandler.isDatatypeValid(EOedtDatatype.TEMP_TABLE, fContext.getDatatype())) {
                continue;
            }

            if (fContext.getSearchType()
                .isTokenMatchingElementName(member.getName(), fContext.getSearchText())) {
                // The cast expects the temp table set to hold only IOedtSourceTempTable members.
                fTempTables.add((IOedtSourceTempTable) member);
            }
        }
    }

    /**
     * Handles the provided temp tables from super context members.
     * 
     * @param superClass
     *            The super class {@link IOedtSourceFile}.
     * @param members
     *            The {@link IOedtSourceMember}.
     */
    private void computerSuperMembers(IOedtSourceFile superClass, List<IOedtSourceMember> members) {
        if (members == null || members.isEmpty()) {
            return;
        }

        for (final IOedtSourceMember member : members) {
            // Inherited members use isSuperMemberValid instead of isMemberValid.
            if (!OedtComputerHandler.isSuperMemberValid(fContext, member.getAccess(), member.isStatic())) {
                continue;
            }

            if (!OedtComputerHandler.isDatatypeValid(EOedtDatatype.TEMP_TABLE, fContext.getDatatype())) {
                continue;
            }

            if (fContext.getSearchType()
                .isTokenMatchingElementName(member.getName(), fContext.getSearchText())) {
                fTempTables.add((IOedtSourceTempTable) member);
            }
        }

    }

    @Override
    public final List<? extends IOedtElement> getComputedResults() {
        return fTempTables;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(IOedtParseContext parseContext) {
        final List<IOedtCompletionProposal> proposals = new ArrayList<>();

        for (final IOedtSourceTempTable tempTable : fTempTables) {
            // Check if already in table set within context statement
            EOedtContentAssist priority = EOedtContentAssist.TEMPTABLE;
            for (final String tablename : fContextTables) {
                // The comparison ignores case, so a context name ttOrder matches a temp table
                // TTORDER. The loop does not stop at the first hit, but duplicates only set the
                // same priority again.
                if (tablename.equalsIgnoreCase(tempTable.getName())) {
                    priority = EOedtContentAssist.TABLE_IN_FOR;
                }
            }

            IOedtCompletionProposal completionProposal = null;
            completionProposal = new OedtCompletionProposal(priority, tempTable.getName(),
                fContext.getPrefixText());

            completionProposal.setParseContext(parseContext);
            completionProposal.setOedtElement(tempTable);

            // TempTable + tempTable handle
            if (fContext.getDatatype() == EOedtDatatype.TEMP_TABLE
                || fContext.getDatatype() == EOedtDatatype.TABLE_HANDLE) {
                // In a TEMP_TABLE or TABLE_HANDLE context, the inserted text is the TEMP_TABLE
                // keyword in parse-context case, a space, then the table name.
                completionProposal.setReplacement(parseContext.getKeywordCase()
                    .getDatatype(EOedtDatatype.TEMP_TABLE) + " " + tempTable.getName()); //$NON-NLS-1$
                // Buffer handle
            } else if (fContext.getDatatype() == EOedtDatatype.HANDLE) {
                // In a HANDLE context the result is the BUFFER keyword, a space, the table name, a
                // colon and the HANDLE keyword, giving a handle expression for the table's buffer.
                completionProposal.setReplacement(
                    parseContext.getKeywordCase()
                        .getDatatype(EOedtDatatype.BUFFER) + " " + tempTable.getName() + //$NON-NLS-1$
                        ":" + parseContext.getKeywordCase() //$NON-NLS-1$
                            .getDatatype(EOedtDatatype.HANDLE));
            } else {
                // Any other context inserts just the bare table name, with no keyword case
                // applied.
                completionProposal.setReplacement(tempTable.getName());
            }
            proposals.add(completionProposal);
        }

        return proposals;
    }

}
