/*
 * Labels each hierarchy row with the qualified name of its source, assembly or proclib file and
 * the image the plugin's image provider gives for that element, and colours parts of the name.
 * update fetches the text once, splits it into styled segments, and hands text, style ranges and
 * image to the cell before the superclass redraws it. Rows that are not hierarchy elements get
 * empty text and no image.
 */
package de.melnozo.oedt.ui.views.typehierarchy;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

public class OedtTypeHierarchyLabelProvider extends StyledCellLabelProvider implements ILabelProvider {

	@Override
	public final void update(ViewerCell cell) {
		Object element = cell.getElement();
		String text = getText(element);
		StyledString styledString = getStyledText(text);

		cell.setText(text);
		// The segments built in getStyledText always join back into the whole text, so these
		// ranges line up with the string set just above.
		cell.setStyleRanges(styledString.getStyleRanges());
		cell.setImage(getImage(element));
		super.update(cell);
	}

	@Override
	public final Image getImage(Object element) {
		if (element instanceof OedtTypeHierarchyElement) {
			IOedtElement classOrInterface = ((OedtTypeHierarchyElement) element).getElement();

			if (classOrInterface != null) {
				return OedtUIPlugin.getDefault().getImageProvider().getImage(classOrInterface);
			}
		}

		return null;
	}

	@Override
	public final String getText(Object element) {
		if (element instanceof OedtTypeHierarchyElement) {
			OedtTypeHierarchyElement hierarchyElement = (OedtTypeHierarchyElement) element;
			IOedtElement classOrInterface = hierarchyElement.getElement();

			if (classOrInterface instanceof IOedtSourceFile) {
				return ((IOedtSourceFile) classOrInterface).getQualifiedName();
			} else if (classOrInterface instanceof IOedtAssemblyFile) {
				return ((IOedtAssemblyFile) classOrInterface).getQualifiedName();
			} else if (classOrInterface instanceof IOedtProclibFile) {
				return ((IOedtProclibFile) classOrInterface).getQualifiedName();
			}
		}

		// An empty string yields an empty styled text, so such rows draw blank.
		return "";
	}

	/**
	 * Splits at the first ':', the first " - " and the first '[' when they come in that order,
	 * leaving the head plain. For "Foo: bar - pkg [3]" the parts are "Foo" plain, ": bar" as
	 * decoration, " - pkg " as qualifier and "[3]" as counter.
	 */
	private StyledString getStyledText(String text) {
		StyledString styledText = new StyledString();
		int indexColon = text.indexOf(':');
		int indexDash = text.indexOf(" - ");
		int indexBracket = text.indexOf('[');

		if (indexColon != -1) {
			styledText.append(text.substring(0, indexColon));
			// A dash that comes before the colon is ignored, so everything from the colon on is
			// styled as decoration.
			if (indexDash > indexColon) {
				styledText.append(text.substring(indexColon, indexDash), StyledString.DECORATIONS_STYLER);

				if (indexBracket > indexDash) {
					styledText.append(text.substring(indexDash, indexBracket), StyledString.QUALIFIER_STYLER);
					styledText.append(text.substring(indexBracket), StyledString.COUNTER_STYLER);
				} else {
					styledText.append(text.substring(indexDash), StyledString.QUALIFIER_STYLER);
				}
			} else {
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
			styledText.append(text.substring(0, indexBracket));
			styledText.append(text.substring(indexBracket), StyledString.COUNTER_STYLER);
		} else {
			styledText.append(text);
		}

		return styledText;
	}
}
