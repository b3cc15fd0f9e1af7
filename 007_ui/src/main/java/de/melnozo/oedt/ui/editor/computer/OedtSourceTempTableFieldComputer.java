/*
 * Collects the fields of one temp table whose datatype passes the context's datatype check and
 * whose name matches the search text, then turns them into content assist proposals. compute
 * appends to a list that is never cleared, so repeated calls accumulate fields. createProposals
 * reads that list, so compute must run first. The replacement text depends on whether the typed
 * prefix already holds a dot.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTable;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTableField;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.codeassist.OedtComputerHandler;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.List;

/**
 * OEDT Source TempTable Field Computer
 * 
 */

public class OedtSourceTempTableFieldComputer implements IOedtComputer {

  private final IOedtComputerContext fContext;
  /**
   * Filled only by compute, in the temp table's field order.
   */
  private final List<IOedtSourceTempTableField> fFields;

  public OedtSourceTempTableFieldComputer(IOedtComputerContext context) {
    fContext = context;
    fFields = new ArrayList<IOedtSourceTempTableField>();
  }

  /**
   * compute
   */
  public final void compute(IOedtSourceTempTable tempTable) {
    for (IOedtSourceTempTableField field: tempTable.getFields()) {
      /** only add fields that are fit to data type restriction */
      if (OedtComputerHandler.isDatatypeValid(field.getDatatype(), fContext.getDatatype())) {
        /** check the search text */
        if (fContext.getSearchType().isTokenMatchingElementName(field.getName(), fContext.getSearchText())) {
          fFields.add(field);
        }
      }
    }
  }

  /**
   * get computer results
   */
  @Override
  public final List<? extends IOedtElement> getComputedResults() {
    return fFields;
  }

  /**
   * create proposals
   */
  @Override
  public final List<IOedtCompletionProposal> createProposals(IOedtParseContext context) {
    List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();

    IOedtCompletionProposal proposal = null;
    for (IOedtSourceTempTableField field: fFields) {
      // The default replacement is qualified: parent "tt" and field "custNum" give "tt.custNum".
      String replacement = field.getParent().getName() + "." + field.getName();

      /** check the prefix */
      if (fContext.getPrefixText().contains(".")) {
        int searchLength = fContext.getSearchText().length();
        int prefixLength = fContext.getPrefixText().length();
        // A prefix shorter than the search text would give a negative substring end below, so such
        // fields are skipped.
        if (prefixLength < searchLength) {
          continue;
        }
        // Keeps the typed qualifier and swaps the search part for the field name: prefix "tt.cu"
        // (length 5) with search "cu" (length 2) keeps "tt." and yields "tt.custNum".
        replacement = fContext.getPrefixText().substring(0, prefixLength - searchLength) + field.getName();
      }
      /** check the separator */
      else if (fContext.getSeparatorType() == 17) {
        replacement = field.getName();
      }

      proposal = new OedtCompletionProposal(EOedtContentAssist.TEMPTABLE_FIELD, field.getName(), fContext.getPrefixText());
      proposal.setParseContext(context);
      proposal.setOedtElement(field);
      proposal.setReplacement(replacement);
      proposals.add(proposal);
    }

    return proposals;
  }

}
