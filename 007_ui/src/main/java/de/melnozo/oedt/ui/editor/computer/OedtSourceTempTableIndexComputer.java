/*
 * Collects the indexes of one temp table whose names match the context's search text and builds a
 * content assist proposal for each. Unlike field completion, there is no datatype check. compute
 * appends to a list that is never cleared, and createProposals works from that list, so compute
 * must run before it.
 */
package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTable;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTableIndex;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.List;

/**
 * OEDT Source Temptable Index Computer
 * 
 */

public class OedtSourceTempTableIndexComputer implements IOedtComputer {

  private final IOedtComputerContext fContext;
  private final List<IOedtSourceTempTableIndex> fIndexes;

  public OedtSourceTempTableIndexComputer(IOedtComputerContext context) {
    fContext = context;
    fIndexes = new ArrayList<IOedtSourceTempTableIndex>();
  }

  /**
   * compute
   */
  public final void compute(IOedtSourceTempTable tempTable) {
    // Indexes enter the result in the temp table's order.
    for (IOedtSourceTempTableIndex index: tempTable.getIndexes()) {
      /** check the search text */
      if (fContext.getSearchType().isTokenMatchingElementName(index.getName(), fContext.getSearchText())) {
        fIndexes.add(index);
      }
    }
  }

  /**
   * get computer results
   */
  @Override
  public final List<? extends IOedtElement> getComputedResults() {
    // Returns the list itself, so callers see any later additions from compute.
    return fIndexes;
  }

  /**
   * create proposals
   */
  @Override
  public final List<IOedtCompletionProposal> createProposals(IOedtParseContext context) {
    List<IOedtCompletionProposal> proposals = new ArrayList<IOedtCompletionProposal>();

    IOedtCompletionProposal proposal = null;
    for (IOedtSourceTempTableIndex index: fIndexes) {
      proposal = new OedtCompletionProposal(EOedtContentAssist.TEMPTABLE_INDEX, index.getName(), fContext.getPrefixText());
      proposal.setParseContext(context);
      proposal.setOedtElement(index);
      // The inserted text comes from the index itself, rendered in the parse context's keyword
      // case, while the display name is the raw index name.
      proposal.setReplacement(index.getReplacement(context.getKeywordCase()));
      proposals.add(proposal);
    }

    return proposals;
  }

}
