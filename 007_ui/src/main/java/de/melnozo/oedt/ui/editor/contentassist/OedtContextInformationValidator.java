package de.melnozo.oedt.ui.editor.contentassist;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationPresenter;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.swt.graphics.Point;

public class OedtContextInformationValidator implements IContextInformationValidator, IContextInformationPresenter {

	private ITextViewer fTextViewer;

	/*
	 * @see IContextInformationValidator#install
	 */
	@Override
	public void install(IContextInformation info, ITextViewer viewer, int offset) {
		this.fTextViewer = viewer;
	}

	/*
	 * @see IContextInformationValidator#isContextInformationValid
	 */
	@Override
	public boolean isContextInformationValid(int offset) {
		Point p = this.fTextViewer.getSelectedRange();
		if (p.y > 0)
			return true;
		return false;
	}

	/*
	 * @see IContextInformationPresenter#updatePresentation
	 */
	@Override
	public boolean updatePresentation(int offset, TextPresentation presentation) {
		return false;
	}
}
