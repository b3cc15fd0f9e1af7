/*
 * Collects the fields of one database table that match the current completion context and turns
 * them into completion proposals. compute() filters the table's fields by the context's datatype,
 * if one is set, and by the search text, and stores the matches in fFields. createProposals() then
 * builds one proposal per stored field. The text it inserts depends on the prefix, so compute()
 * must run before createProposals() and getComputedResults().
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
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
 * Berechnet die Field-Proposals die für einen bestimmten Context gültig sind.<br>
 *
 */
public class OedtDatabaseTableFieldComputer
    implements
    IOedtComputer
{

    /**
     * Supplies the filter values for compute() and the prefix, search text and separator type that
     * createProposals() uses to shape each replacement.
     */
    private final IOedtComputerContext fContext;
    private final IOedtDatabaseTable fTable;
    /**
     * Filled only by compute(), which appends without clearing, so a second call adds the same
     * matches again.
     */
    private final List<IOedtDatabaseField> fFields;

    /**
     * Constructor
     * 
     * @param context
     * @param table2
     */
    public OedtDatabaseTableFieldComputer(final IOedtComputerContext context,
        final IOedtDatabaseTable table2)
    {
        fContext = context;
        fTable = table2;
        fFields = new ArrayList<>();
    }

    /**
     * Wir bestimmen welche Datenbankfelder in den Proposals vorkommen.
     */
    public final void compute()
    {
        for (final IOedtDatabaseField field : fTable.getFields())
        {
            // A null context datatype turns this filter off; otherwise a field is skipped unless
            // its datatype equals the context's.
            if (fContext.getDatatype() != null
                && !field.getDatatype().equals(fContext.getDatatype()))
            {
                continue;
            }
            // The context's search type decides how the field name is compared with the search
            // text.
            if (fContext.getSearchType().isTokenMatchingElementName(field.getName(),
                fContext.getSearchText()))
            {
                fFields.add(field);
            }
        }
    }

    @Override
    public List<? extends IOedtElement> getComputedResults()
    {
        // Hands out the internal list itself, so callers see later additions made by compute().
        return fFields;
    }

    @Override
    public List<IOedtCompletionProposal> createProposals(final IOedtParseContext context)
    {
        final List<IOedtCompletionProposal> proposals = new ArrayList<>();

        for (final IOedtDatabaseField field : fFields)
        {
            // The default replacement is qualified with the owning table's name, for example
            // "customer.name".
            String replacement = field.getParent().getName() + "." + field.getName();

            // With a dot in the prefix, the text before the search text is kept and the field name
            // is appended. Prefix "cust.na" and search "na" give 7 - 2 = 5, so the result is
            // "cust." + "name".
            if (fContext.getPrefixText().contains("."))
            {
                final int searchLength = fContext.getSearchText().length();
                final int prefixLength = fContext.getPrefixText().length();

                // The field is skipped when the search text is longer than the prefix, because the
                // substring end index would be negative.
                if (prefixLength < searchLength)
                {
                    continue;
                }
                replacement = fContext.getPrefixText().substring(0, prefixLength - searchLength)
                    + field.getName();
            }
            else if (fContext.getSeparatorType() == 17)
            {
                // When the prefix has no dot and the separator type equals 17, the bare field name
                // replaces the qualified default.
                replacement = field.getName();
            }

            // The display name is always the bare field name, whatever replacement was chosen
            // above.
            final IOedtCompletionProposal proposal = new OedtCompletionProposal(
                EOedtContentAssist.TABLE_FIELD, field.getName(), fContext.getPrefixText());
            proposal.setParseContext(context);
            proposal.setOedtElement(field);
            proposal.setReplacement(replacement);
            proposals.add(proposal);
        }
        return proposals;
    }
}
