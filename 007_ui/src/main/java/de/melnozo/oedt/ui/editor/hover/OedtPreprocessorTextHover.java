/*
 * Supplies hover text for preprocessor code. The word under the hover offset is wrapped as a
 * single token and resolved by preprocessor code assist with exact matching. The first resolved
 * element is rendered to HTML by OedtHTMLGenerator and returned with it as an OedtHoverInput. The
 * control creator supplies OedtHoverInformationControl.
 */
package de.melnozo.oedt.ui.editor.hover;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.editor.codeassist.EOedtSearch;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtParseContext;
import de.melnozo.oedt.ui.editor.codeassist.OedtPreprocCodeAssist;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;

import java.util.List;

import org.antlr.runtime.CommonToken;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextHoverExtension;
import org.eclipse.jface.text.ITextHoverExtension2;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.editors.text.EditorsUI;

public class OedtPreprocessorTextHover implements ITextHover, ITextHoverExtension, ITextHoverExtension2
{
	private final IOedtEditor fEditor;
	
	public OedtPreprocessorTextHover(IOedtEditor editor)
	{
		fEditor = editor;
	}
	
	@Override
	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion)
	{
		// toString of an OedtHoverInput is its HTML, and for the empty fallback it is an empty
		// string.
		return getHoverInfo2(textViewer, hoverRegion).toString();
	}

	@Override
	public IRegion getHoverRegion(ITextViewer textViewer, int offset)
	{
		// A hover inside the current selection covers the whole selection; otherwise the region is
		// empty at the offset. Example: a selection at 10 with length 5 gives region (10,5) for
		// offset 12 and (15,0) for offset 15.
		Point selection = textViewer.getSelectedRange();
		
		if (selection.x <= offset && offset < selection.x + selection.y)
			return new Region(selection.x, selection.y);
		
		return new Region(offset, 0);
	}

	@Override
	public Object getHoverInfo2(ITextViewer textViewer, IRegion hoverRegion)
	{
		IRegion wordRegion = OedtDocumentUtil.getWordRegion(textViewer.getDocument(), hoverRegion.getOffset());
		String text = OedtDocumentUtil.getDocumentText(textViewer.getDocument(), wordRegion.getOffset(), wordRegion.getLength());
		
		if(text != null && !text.isEmpty())
		{
			// Puts the context offset one past the end of the word and marks the context as
			// auto-activated. The token has type 56, as in the preprocessor content assist.
			int offset = wordRegion.getOffset() + wordRegion.getLength() + 1;
			OedtParseContext context = new OedtParseContext(fEditor.getSourceFile(), offset, true);
			context.getTokens().add(new CommonToken(56, text));
			
			IOedtCodeAssist ocp = new OedtPreprocCodeAssist(context);
			List<IOedtComputer> computers = ocp.compute(EOedtSearch.EQUAL);		
			
			// Only the first computed result is shown
			for(IOedtComputer computer : computers)
			{
				for(IOedtElement element : computer.getComputedResults())
				{
					return new OedtHoverInput(element, getElementText(element));
				}
			}
		}
		
		// Returned when the word is empty or nothing resolves.
		return "";
	}

	@Override
	public IInformationControlCreator getHoverControlCreator()
	{
        return parent -> new OedtHoverInformationControl(parent, EditorsUI.getTooltipAffordanceString());
	}
	
	/**
	 * Makes the generator's four calls in order without a debug value, so no debug section
	 * appears.
	 */
	private String getElementText(IOedtElement oedtElement)
	{
		OedtHTMLGenerator generator = new OedtHTMLGenerator();
		StringBuilder sb = new StringBuilder();
		
		generator.createDocument(sb);
		generator.createHeadline(oedtElement, sb, null);
		generator.createContent(oedtElement, sb);
		generator.endDocument(sb);
		
		return sb.toString();
	}
}
