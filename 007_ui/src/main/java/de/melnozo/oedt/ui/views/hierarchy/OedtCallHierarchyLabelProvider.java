/*
 * Draws each call element with its caller's image and styled text. The text is the caller's
 * signature, then the qualified file name in qualifier style when the caller is a member, then the
 * call's start line in counter style. getText returns the same text without styles.
 */
package de.melnozo.oedt.ui.views.hierarchy;

import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

public class OedtCallHierarchyLabelProvider extends StyledCellLabelProvider implements ILabelProvider {

	@Override
	public final void update(ViewerCell cell) {
		Object element = cell.getElement();
		StyledString styledString = getStyledText(element);

		cell.setText(styledString.getString());
		cell.setStyleRanges(styledString.getStyleRanges());
		cell.setImage(getImage(element));
		super.update(cell);
	}

	@Override
	public final Image getImage(Object element) {
		if (element instanceof OedtCallElement) {
			return OedtUIPlugin.getDefault().getImageProvider().getImage(((OedtCallElement) element).getCaller());
		}

		return null;
	}

	@Override
	public final String getText(Object element) {
		return getStyledText(element).getString();
	}

	/**
	 * Format: caller signature - file [line]
	 */
	private StyledString getStyledText(Object element) {
		StyledString styledText = new StyledString();

		if (element instanceof OedtCallElement) {
			OedtCallElement callElement = (OedtCallElement) element;

			styledText.append(callElement.getSignature());
			// Identity check: when the call lies outside any member the caller is the file itself,
			// so the name is not repeated; the label then reads like "signature [12]".
			if (callElement.getCaller() != callElement.getFile()) {
				styledText.append(" - " + callElement.getFile().getQualifiedName(), StyledString.QUALIFIER_STYLER);
			}
			styledText.append(" [" + callElement.getCallPosition().getStartLine() + "]", StyledString.COUNTER_STYLER);
		}

		return styledText;
	}
}
