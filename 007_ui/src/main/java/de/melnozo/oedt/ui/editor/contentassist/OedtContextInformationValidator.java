/*
 * Keeps context information valid while the cursor stays at or after the offset where it was
 * installed, and adds no extra styling to the popup.
 */
package de.melnozo.oedt.ui.editor.contentassist;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationPresenter;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

public class OedtContextInformationValidator implements IContextInformationValidator, IContextInformationPresenter {

	private ITextViewer fTextViewer;

	private int fInstallOffset;

	/*
	 * @see IContextInformationValidator#install
	 */
	@Override
	public void install(IContextInformation info, ITextViewer viewer, int offset) {
		this.fTextViewer = viewer;
		// install must run before isContextInformationValid. Until then the install offset is 0,
		// so any non-negative offset counts as valid.
		this.fInstallOffset = offset;
	}

	/*
	 * @see IContextInformationValidator#isContextInformationValid
	 */
	@Override
	public boolean isContextInformationValid(int offset) {
		// Moving the caret before the install offset, for example by deleting back past it, makes
		// the information invalid.
		if (offset >= this.fInstallOffset)
			return true;
		return false;
	}

	/*
	 * @see IContextInformationPresenter#updatePresentation
	 */
	@Override
	public boolean updatePresentation(int offset, TextPresentation presentation) {
		// Returning false tells the framework that the presentation was not changed.
		return false;
	}
}
