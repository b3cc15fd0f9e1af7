/*
 * Stand-in for PDSOE's com.openedge.pdt.text.format.OECodeFormatter (PDSOE API, not available): the ABL source formatter of a
 * document region. PDSOE parses the source; this stand-in has no ABL parser, so its compilation unit only carries
 * positions and formatting is the block indentation of IndentationChangeGatherer.
 */
package com.openedge.pdt.text.format;

import com.openedge.pdt.core.ast.model.IASTNode;
import com.openedge.pdt.core.ast.model.ICompilationUnit;
import com.openedge.pdt.text.refactor.DocumentUtilities;
import com.openedge.pdt.text.refactor.IndentationChangeGatherer;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

public class OECodeFormatter {

	protected IDocument document;
	protected IRegion region;

	public OECodeFormatter(IDocument document, IRegion region) {
		this.document = document;
		this.region = region;
	}

	public void format() {
		formatDocument(new HashMap<>());
	}

	public boolean formatDocument(Map<String, String> options) {
		try {
			DocumentUtilities.applyChanges(
					new IndentationChangeGatherer().getFormatChanges(getCompilationUnit(document), region, document), document);
		} catch (BadLocationException e) {
			return false;
		}
		return true;
	}

	protected ICompilationUnit getCompilationUnit(IDocument document) {
		return new Unit(0);
	}

	private record Unit(int getStartPosition) implements ICompilationUnit {

		@Override
		public IASTNode locateNode(int offset, int length) {
			return new Unit(offset);
		}
	}
}
