/*
 * Finds the tables of every database in a project whose names match the current search text and
 * turns them into table completion proposals. compute fills one list, and createProposals then
 * ranks each table, rewrites the inserted text and turns each into a proposal. Tables named in the
 * caller's context list get TABLE_IN_FOR priority instead of TABLE. When the prefix contains a
 * dot, the part of the prefix before the search text is kept in front of the table name. For a
 * HANDLE datatype the text is wrapped in buffer and handle keywords.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.database.model.IOedtDatabaseInstance;
import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.List;

public class OedtDatabaseTableComputer implements IOedtComputer
{
    private final IOedtComputerContext fContext;
    /**
     * Table names supplied by the caller, compared with table names ignoring case to choose the
     * proposal priority.
     */
    private final List<String> fContextTables;
    private final List<IOedtDatabaseTable> fTables;

    public OedtDatabaseTableComputer(IOedtComputerContext context, List<String> contextTables)
    {
        fContext = context;
        fContextTables = contextTables;
        fTables = new ArrayList<IOedtDatabaseTable>();
    }
    
    public final void compute(IOedtDatabaseProject project)
    {
        for(IOedtDatabaseInstance database : project.getChildren())
        {
            for(IOedtDatabaseTable table : database.getChildren())
            {
                // Tables of all databases are searched here, with no system-database filter.
                if(fContext.getSearchType().isTokenMatchingElementName(table.getName(), fContext.getSearchText()))
                {
                    fTables.add(table);
                }
            }
        }
    }

    @Override
    public final List<? extends IOedtElement> getComputedResults()
    {
        return fTables;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(IOedtParseContext context)
    {
        List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();
        for(IOedtDatabaseTable table : fTables)
        {
            EOedtContentAssist priority = EOedtContentAssist.TABLE;
            String replacement = table.getName();
            
            // The loop does not stop at the first hit, but every hit sets the same value; for
            // example, "CUSTOMER" in the context list and a table named "customer" give
            // TABLE_IN_FOR.
            for(String tablename : fContextTables)
            {
                if(tablename.equalsIgnoreCase(replacement))
                    priority = EOedtContentAssist.TABLE_IN_FOR;
            }

            // Example: prefix "db.cus" and search "cus" give lengths 6 and 3, so substring(0, 3)
            // yields "db." and the replacement for table customer becomes "db.customer". A prefix
            // shorter than the search text drops that table from the proposals.
            if(fContext.getPrefixText().contains("."))
            {
                int searchLength = fContext.getSearchText().length();
                int prefixLength = fContext.getPrefixText().length();
                if(prefixLength >= searchLength)
                {
                    replacement = fContext.getPrefixText().substring(0, prefixLength - searchLength) + table.getName();
                }
                else
                {
                    continue;
                }
            }
            
            // The label is always the plain table name, even when the replacement carries a dotted
            // prefix.
            IOedtCompletionProposal proposal = new OedtCompletionProposal(priority, table.getName(), fContext.getPrefixText());
            proposal.setParseContext(context);
            proposal.setOedtElement(table);
            // For HANDLE the text becomes the buffer keyword, a space, the replacement, a colon
            // and the handle keyword, with both keywords in the parse context's keyword case.
            if(fContext.getDatatype() == EOedtDatatype.HANDLE)
            {
                proposal.setReplacement(context.getKeywordCase().getDatatype(EOedtDatatype.BUFFER) + " " + replacement + ":" + context.getKeywordCase().getDatatype(EOedtDatatype.HANDLE));
            }
            else
            {
                proposal.setReplacement(replacement);
            }
            proposals.add(proposal);
        }
        return proposals;
    }
}
