/*
 * Reindents source by building text changes for the syntax node that covers the inherited region,
 * then applying them to the inherited document in a single call. formatDocument gets the
 * compilation unit, narrows it to a located node unless the region is the whole document, and
 * passes that node to getChanges.
 */
package de.melnozo.oedt.ui.text;

import com.openedge.pdt.core.ast.model.IASTNode;
import com.openedge.pdt.core.ast.model.ICompilationUnit;
import com.openedge.pdt.text.format.OECodeFormatter;
import com.openedge.pdt.text.format.tabularformatting.TabularFormattingChangeGatherer;
import com.openedge.pdt.text.preferences.OEPreferences;
import com.openedge.pdt.text.refactor.DocTextChange;
import com.openedge.pdt.text.refactor.DocumentUtilities;
import com.openedge.pdt.text.refactor.IndentationChangeGatherer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.text.IRegion;

public class OedtIndentationCodeFormatter extends OECodeFormatter {

	public OedtIndentationCodeFormatter(final IDocument document, final IRegion region) {
		super(document, region);
	}

	@Override
	public boolean formatDocument(final Map<String, String> options) {
		// Nothing is changed and false is returned when the document lacks IDocumentExtension4 or
		// no compilation unit can be obtained for it.
		if (!(document instanceof IDocumentExtension4)) {
			return false;
		}

		final ICompilationUnit unit = getCompilationUnit(document);
		if (unit == null) {
			return false;
		}

		// Only a region with offset 0 and exactly the document's length keeps the whole unit as
		// the target. For example, region (120, 40) in a 500-character document is narrowed to the
		// node that locateNode returns for that span.
		Object target = unit;
		if (region.getOffset() != 0 || region.getLength() != document.getLength()) {
			target = unit.locateNode(region.getOffset(), region.getLength());
		}

		final List<DocTextChange> changes = getChanges((IASTNode) target);
		try {
			DocumentUtilities.applyChanges(changes.toArray(new DocTextChange[changes.size()]), document);
		} catch (final BadLocationException e) {
		}
		return true;
	}

	private List<DocTextChange> getChanges(final IASTNode node) {
		final List<DocTextChange> changes = new ArrayList<>();

		// When the preference is on, tabular changes go into the list first and indentation
		// changes come after them. A null array from either gatherer contributes nothing.
		if (OEPreferences.getBoolean("tabularformatting")) {
			final TabularFormattingChangeGatherer tabularGatherer = new TabularFormattingChangeGatherer();
			final DocTextChange[] tabularFormatChanges = tabularGatherer.getFormatChanges(node, region, document);
			if (tabularFormatChanges != null) {
				changes.addAll(Arrays.asList(tabularFormatChanges));
			}
		}

		final IndentationChangeGatherer gatherer = new IndentationChangeGatherer();
		final DocTextChange[] indentationChanges = gatherer.getFormatChanges(node, region, document);
		if (indentationChanges != null) {
			changes.addAll(Arrays.asList(indentationChanges));
		}

		return changes;
	}
}
