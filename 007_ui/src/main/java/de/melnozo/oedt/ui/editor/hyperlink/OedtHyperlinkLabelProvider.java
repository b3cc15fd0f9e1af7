/*
 * Renders hyperlink targets in the selection popup as "signature - qualified name" with the
 * member's image, or the file's when the target has no member. update builds the plain text with
 * getText, then derives style ranges from that same string in getStyledText, so both must stay in
 * step: the ranges index into the text set on the cell. Non-target elements get an empty label and
 * no image.
 */
package de.melnozo.oedt.ui.editor.hyperlink;

import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

public class OedtHyperlinkLabelProvider extends StyledCellLabelProvider implements ILabelProvider {

	@Override
	public final void update(ViewerCell cell) {
		Object element = cell.getElement();

		String text = getText(element);
		StyledString styledString = getStyledText(element, text);
		cell.setText(text);
		cell.setStyleRanges(styledString.getStyleRanges());
		cell.setImage(getImage(element));
		super.update(cell);
	}

	@Override
	public final Image getImage(Object element) {
		if (element instanceof OedtHyperlinkTarget) {
			OedtHyperlinkTarget target = (OedtHyperlinkTarget) element;
			if (target.getSourceMember() == null) {
				return OedtUIPlugin.getDefault().getImageProvider().getImage(target.getSourceFile());
			}
			return OedtUIPlugin.getDefault().getImageProvider().getImage(target.getSourceMember());
		}
		return null;
	}

	@Override
	public final String getText(Object element) {
		if (element instanceof OedtHyperlinkTarget) {
			OedtHyperlinkTarget target = (OedtHyperlinkTarget) element;
			if (target.getSourceMember() == null) {
				// Files without a member show their own signature in place of a member signature.
				return target.getSourceFile().getSignature() + " - " + target.getSourceFile().getQualifiedName();
			}
			return target.getSourceMember().getSignature() + " - " + target.getSourceFile().getQualifiedName();
		}
		// The empty label is appended unstyled by getStyledText.
		return "";
	}

	/***
	 * Styles the given text for the given element.
	 *
	 * @param element
	 * @param text
	 * @return {@link StyledString}
	 */
	private StyledString getStyledText(Object element, String text) {
		StyledString styledText = new StyledString();
		// Splits at the first ':', first " - " and first '[' and styles each part up to the next
		// marker: decorations from the colon, qualifier from the dash, counter from the bracket.
		// For "foo(a):INT - pkg.Cls" the colon is at 6 and the dash at 10, giving "foo(a)" plain,
		// ":INT" decorations and " - pkg.Cls" qualifier.
		int indexColon = text.indexOf(':');
		int indexDash = text.indexOf(" - ");
		int indexBracket = text.indexOf('[');

		if (indexColon != -1) {
			styledText.append(text.substring(0, indexColon));
			// A dash or bracket that appears before the preceding marker is not split out and
			// stays in the earlier segment's style.
			if (indexDash > indexColon) {
				styledText.append(text.substring(indexColon, indexDash), StyledString.DECORATIONS_STYLER);
				if (indexBracket > indexDash) {
					styledText.append(text.substring(indexDash, indexBracket), StyledString.QUALIFIER_STYLER);
					styledText.append(text.substring(indexBracket), StyledString.COUNTER_STYLER);
				} else {
					styledText.append(text.substring(indexDash), StyledString.QUALIFIER_STYLER);
				}
			} else {
				// With no dash after the colon, everything from the colon is styled as decoration,
				// including any bracket.
				styledText.append(text.substring(indexColon), StyledString.DECORATIONS_STYLER);
			}
		} else if (indexDash != -1) {
			styledText.append(text.substring(0, indexDash));
			if (indexBracket > indexDash) {
				styledText.append(text.substring(indexDash, indexBracket), StyledString.QUALIFIER_STYLER);
				styledText.append(text.substring(indexBracket), StyledString.COUNTER_STYLER);
			} else {
				styledText.append(text.substring(indexDash), StyledString.QUALIFIER_STYLER);
			}
		} else if (indexBracket != -1) {
			// With only a bracket, the part from it on is styled as a counter.
			styledText.append(text.substring(0, indexBracket));
			styledText.append(text.substring(indexBracket), StyledString.COUNTER_STYLER);
		} else {
			// No marker at all leaves the whole text unstyled.
			styledText.append(text);
		}
		return styledText;
	}
}
