/*
 * Completes a constructor like the base proposal. Then, when the inserted replacement contains no
 * dot, it adds a using statement for the model element to the parse context's source file, so
 * setParseContext must be called before apply.
 */
package de.melnozo.oedt.ui.editor.contentassist;

import de.melnozo.oedt.ui.text.using.OedtInsertUsingStatement;

import org.eclipse.jface.text.ITextViewer;

public class OedtConstructorCompletionProposal extends OedtCompletionProposal {

	public OedtConstructorCompletionProposal(EOedtContentAssist priority, String elementName, String prefixText) {
		super(priority, elementName, prefixText);
	}

	@Override
	public void apply(ITextViewer viewer, char trigger, int stateMask, int offset) {
		super.apply(viewer, trigger, stateMask, offset);
		if (!getReplacement().contains(".")) { //$NON-NLS-1$
			OedtInsertUsingStatement usingAction = new OedtInsertUsingStatement();
			usingAction.insertUsingStatement(getParseContext().getSourceFile(), getModelElement(), viewer.getDocument());
		}
	}
}
