/*
 * Stand-in for PDSOE's com.openedge.pdt.text.editor.templates.OETemplateCompletionProcessor (PDSOE API, not available): the ABL
 * editor templates. PDSOE's are user-editable; this stand-in has a few fixed block templates, named so that no ABL keyword
 * expands: fore, forf, ifdo, dotr, docatch.
 */
package com.openedge.pdt.text.editor.templates;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.templates.GlobalTemplateVariables;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateCompletionProcessor;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditorPreferenceConstants;

public class OETemplateCompletionProcessor extends TemplateCompletionProcessor {

	private static final String CONTEXT_TYPE_ID = "com.openedge.pdt.text.templates.abl";

	private static final TemplateContextType CONTEXT_TYPE = new TemplateContextType(CONTEXT_TYPE_ID, "ABL");

	private static final Template[] TEMPLATES = {
			new Template("fore", "FOR EACH block", CONTEXT_TYPE_ID, "FOR EACH ${table} NO-LOCK:\n\t${cursor}\nEND.", false),
			new Template("forf", "FOR FIRST block", CONTEXT_TYPE_ID, "FOR FIRST ${table} NO-LOCK:\n\t${cursor}\nEND.", false),
			new Template("ifdo", "IF THEN DO block", CONTEXT_TYPE_ID, "IF ${condition} THEN DO:\n\t${cursor}\nEND.", false),
			new Template("dotr", "DO TRANSACTION block", CONTEXT_TYPE_ID, "DO TRANSACTION:\n\t${cursor}\nEND.", false),
			new Template("docatch", "DO block with CATCH", CONTEXT_TYPE_ID,
					"DO ON ERROR UNDO, THROW:\n\t${cursor}\n\tCATCH e AS Progress.Lang.Error:\n\tEND CATCH.\nEND.", false) };

	static {
		CONTEXT_TYPE.addResolver(new GlobalTemplateVariables.Cursor());
	}

	/** @return the proposal of the template named <code>prefix</code> (ignoring case) before <code>offset</code>, or null */
	public ICompletionProposal computeCompletionProposalsWithMatchPrefix(ITextViewer viewer, int offset, String prefix) {
		if (prefix == null || prefix.isEmpty()) {
			return null;
		}
		for (Template template : TEMPLATES) {
			if (template.getName().equalsIgnoreCase(prefix)) {
				final IRegion region = new Region(offset - prefix.length(), prefix.length());
				final TemplateContext context = createContext(viewer, region);
				return context == null ? null : createProposal(indented(template, viewer.getDocument(), offset), context, region, 0);
			}
		}
		return null;
	}

	/** the template with the line delimiter, indentation and indent unit of the line it is inserted into */
	private static Template indented(Template template, IDocument document, int offset) {
		String indent = "";
		try {
			final IRegion line = document.getLineInformationOfOffset(offset);
			final String text = document.get(line.getOffset(), offset - line.getOffset());
			indent = text.substring(0, text.length() - text.stripLeading().length());
		} catch (BadLocationException e) {
			// no indentation
		}
		final IPreferenceStore store = EditorsUI.getPreferenceStore();
		final String unit = store.getBoolean(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_SPACES_FOR_TABS)
				? " ".repeat(store.getInt(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_TAB_WIDTH)) : "\t";
		final String pattern = template.getPattern().replace("\t", unit).replace("\n",
				TextUtilities.getDefaultLineDelimiter(document) + indent);
		return new Template(template.getName(), template.getDescription(), CONTEXT_TYPE_ID, pattern, false);
	}

	@Override
	protected Template[] getTemplates(String contextTypeId) {
		return TEMPLATES;
	}

	@Override
	protected TemplateContextType getContextType(ITextViewer viewer, IRegion region) {
		return CONTEXT_TYPE;
	}

	@Override
	protected Image getImage(Template template) {
		return null;
	}
}
