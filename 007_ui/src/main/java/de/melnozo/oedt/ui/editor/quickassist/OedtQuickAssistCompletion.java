/*
 * Offers a completion proposal that inserts a fixed text at a fixed document offset. The stored
 * offset does not depend on where the caret is. Insertion happens only in the three-argument
 * apply; the one-argument apply leaves the document unchanged. Because isValidFor returns false,
 * typing further does not keep the proposal valid.
 */
package de.melnozo.oedt.ui.editor.quickassist;

import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension5;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension6;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * Auxiliary implementation for quick assist completion entries inserting a text at a fixed offset. 
 */
public class OedtQuickAssistCompletion implements ICompletionProposal, ICompletionProposalExtension, ICompletionProposalExtension5, ICompletionProposalExtension6 {

	private final String fDisplayString;
	private final String fInsert;
	/**
	 * An absolute document offset taken when the proposal is built, so edits made before apply are
	 * not tracked.
	 */
	private final int fOffset;
	
	/**
	 * Creates a new instance.
	 * 
	 * @param displayString		The shown display text.
	 * @param offset	The offset to insert the text.
	 * @param insert	The text to insert
	 */
	public OedtQuickAssistCompletion(String displayString, int offset, String insert) {
		fDisplayString = displayString;
		fOffset = offset;
		fInsert = insert;
	}


	@Override
	public StyledString getStyledDisplayString() {
		return new StyledString(fDisplayString);
	}

	@Override
	public Object getAdditionalProposalInfo(IProgressMonitor monitor) {
		return null;
	}

	@Override
	public void apply(IDocument document) {
		// The text is inserted by apply(IDocument, char, int)
	}

	@Override
	public Point getSelection(IDocument document) {
		return null;
	}

	@Override
	public String getAdditionalProposalInfo() {
		return "";
	}

	@Override
	public String getDisplayString() {
		return fDisplayString;
	}

	@Override
	public Image getImage() {
		// Every instance shows the same quick-fix image, fetched from the plugin's shared image
		// provider.
		return OedtUIPlugin.getDefault().getImageProvider().getQuickFixAnnotationImage();
	}

	@Override
	public IContextInformation getContextInformation() {
		return null;
	}

	@Override
	public void apply(IDocument document, char trigger, int offset) {
		try {
			// A zero replace length makes this a pure insertion at fOffset, and the trigger and
			// offset arguments are ignored. An out-of-range fOffset throws BadLocationException,
			// which is swallowed, so nothing is inserted.
			document.replace(fOffset, 0, fInsert);
		} catch (BadLocationException ble) {}
	}

	@Override
	public boolean isValidFor(IDocument document, int offset) {
		// Returning false for every offset means further typing does not keep this proposal valid.
		return false;
	}

	@Override
	public char[] getTriggerCharacters() {
		return null;
	}

	@Override
	public int getContextInformationPosition() {
		return 0;
	}

}
