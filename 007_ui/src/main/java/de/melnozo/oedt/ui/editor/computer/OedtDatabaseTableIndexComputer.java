/*
 * Finds the indexes of one database table whose names match the context's search text and turns
 * them into completion proposals. compute() fills fIndexes, and createProposals() builds one
 * proposal per entry. Unlike the field computer, it applies no datatype filter, and the inserted
 * text is always the plain index name.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.database.model.IOedtDatabaseIndex;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.List;

/**
 * Berechnet die Index-Proposals die für diesen Context gültig sind.<br>
 *
 */
public class OedtDatabaseTableIndexComputer
    implements
    IOedtComputer
{

    private final IOedtComputerContext fContext;
    private final IOedtDatabaseTable fTable;
    /**
     * Filled by compute(), which appends without clearing, and read by createProposals(). It stays
     * empty until compute() runs.
     */
    private final List<IOedtDatabaseIndex> fIndexes;

    /**
     * Constructor
     * 
     * @param context
     * @param table
     */
    public OedtDatabaseTableIndexComputer(final IOedtComputerContext context,
        final IOedtDatabaseTable table)
    {
        super();
        fContext = context;
        fTable = table;
        fIndexes = new ArrayList<>();
    }

    public void compute()
    {
        // Each index is checked against the search text using the context's search type, and the
        // order follows the table's getIndexes().
        for (final IOedtDatabaseIndex index : fTable.getIndexes())
        {
            if (fContext.getSearchType().isTokenMatchingElementName(index.getName(),
                fContext.getSearchText()))
            {
                fIndexes.add(index);
            }
        }
    }

    @Override
    public List<? extends IOedtElement> getComputedResults()
    {
        // Returns the live internal list, not a copy.
        return fIndexes;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(final IOedtParseContext context)
    {
        final List<IOedtCompletionProposal> proposals = new ArrayList<>();

        for (final IOedtDatabaseIndex index : fIndexes)
        {
            // The prefix text from the context goes into each proposal.
            final IOedtCompletionProposal proposal = new OedtCompletionProposal(
                EOedtContentAssist.TABLE_INDEX, index.getName(), fContext.getPrefixText());
            proposal.setParseContext(context);
            proposal.setOedtElement(index);
            // No table qualifier is added, so the replacement is the index name alone, whatever
            // the prefix holds.
            proposal.setReplacement(index.getName());
            proposals.add(proposal);
        }
        return proposals;
    }
}
