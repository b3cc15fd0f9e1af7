/*
 * Finds the non-system database instances of a project that match the current search text, by name
 * or by any alias, and turns them into database completion proposals. compute adds each matching
 * database at most once, and getComputedResults and createProposals read the list it fills, so
 * compute must run first.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.database.model.IOedtDatabaseInstance;
import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.List;

public class OedtDatabaseComputer implements IOedtComputer
{
    private final IOedtComputerContext fContext;
    /**
     * Only compute adds to this list and nothing clears it, so repeated compute calls append.
     */
    private final List<IOedtDatabaseInstance> fDatabases;

    public OedtDatabaseComputer(IOedtComputerContext context)
    {
        fContext = context;
        fDatabases = new ArrayList<IOedtDatabaseInstance>();
    }
    
    public final void compute(IOedtDatabaseProject project)
    {
        for(IOedtDatabaseInstance database : project.getChildren())
        {
            // system databases are excluded
            if(database.isSystemDatabase()) continue;
            // When the name matches, the database is added and the loop moves to the next one
            // without checking its aliases.
            if(fContext.getSearchType().isTokenMatchingElementName(database.getName(), fContext.getSearchText()))
            {
                fDatabases.add(database);
                continue;
            }
            // The break after the first matching alias means a database whose aliases "a1" and
            // "a2" both match is still added only once.
            for(String alias : database.getAliases())
            {
                if(fContext.getSearchType().isTokenMatchingElementName(alias, fContext.getSearchText()))
                {
                    fDatabases.add(database);
                    break;
                }
            }
        }
    }

    @Override
    public final List<? extends IOedtElement> getComputedResults()
    {
        return fDatabases;
    }

    @Override
    public final List<IOedtCompletionProposal> createProposals(IOedtParseContext context)
    {
        List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();
        for(IOedtElement oedtElement : fDatabases)
        {
            // The label and the inserted text are both the database name, even when only an alias
            // matched the search.
            IOedtCompletionProposal proposal = new OedtCompletionProposal(EOedtContentAssist.DATABASE, oedtElement.getName(), fContext.getPrefixText());
            proposal.setParseContext(context);
            proposal.setOedtElement(oedtElement);
            proposal.setReplacement(oedtElement.getName());
            proposals.add(proposal);
        }
        return proposals;
    }
}
