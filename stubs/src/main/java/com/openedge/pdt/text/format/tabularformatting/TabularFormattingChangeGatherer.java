/* Stand-in for PDSOE's com.openedge.pdt.text.format.tabularformatting.TabularFormattingChangeGatherer (PDSOE API, not available): PDSOE aligns DEFINE statements in columns from its ABL parser's tree; this stand-in has no parser and aligns nothing. */
package com.openedge.pdt.text.format.tabularformatting;

import com.openedge.pdt.core.ast.model.IASTNode;
import com.openedge.pdt.text.refactor.DocTextChange;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

public class TabularFormattingChangeGatherer {

	public DocTextChange[] getFormatChanges(IASTNode node, IRegion region, IDocument document) {
		return null;
	}
}
