/*
 * Labels outline and workspace elements. getText builds the plain label, adding a " - " qualifier
 * for source, assembly and proclib files and a " [Super]" marker for super procedures. update
 * splits that same text into styled ranges and adds the image. Workspace resources are first
 * mapped to their model element through the source model, so they get the same images as model
 * elements.
 */
package de.melnozo.oedt.ui.views;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndex;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceModel;
import de.melnozo.oedt.core.project.model.IOedtSourcePackage;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTableIndex;
import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

public class OedtLabelProvider extends StyledCellLabelProvider implements ILabelProvider {

	/**
	 * getText and getStyledText work on one string, so the style ranges line up with the cell
	 * text.
	 */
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
		// Files, folders and projects are looked up in the source model, a folder as a package
		// root by its full path. Any other resource type, or one the model doesn't know, gets no
		// image.
		if (element instanceof IResource) {
			IOedtSourceModel sourceModel = OedtUIPlugin.getSourceModel();
			IResource resource = (IResource) element;

			Object o = null;
			if (resource.getType() == IResource.FILE)
				o = sourceModel.getFile((IFile) resource);
			else if (resource.getType() == IResource.FOLDER)
				o = sourceModel.getPackageRoot(resource.getFullPath());
			else if (resource.getType() == IResource.PROJECT)
				o = sourceModel.getProject((IProject) resource);

			if (o != null)
				return OedtUIPlugin.getDefault().getImageProvider().getImage((IOedtElement) o);
		} else if (element instanceof IOedtElement) {
			return OedtUIPlugin.getDefault().getImageProvider().getImage((IOedtElement) element);
		}
		return null;
	}

	@Override
	public final String getText(Object element) {
		// A plain workspace file shows its file name, or the model file's name plus " [Super]"
		// when its project lists it among its super procedures.
		if (element instanceof IFile) {
			IOedtSourceModel sourceModel = OedtUIPlugin.getSourceModel();
			IOedtSourceFile sourceFile = sourceModel.getFile((IFile) element);
			if (sourceFile != null && sourceFile.getProject().getSuperProcedures().contains(sourceFile))
				return sourceFile.getName() + " [Super]";
			return ((IFile) element).getName();
		}

		// A class file is qualified with the package's qualified name and other files with its
		// plain name; without a package there is no " - " part.
		if (element instanceof IOedtSourceFile sourceFile) {
			IOedtSourcePackage sourcePackage = sourceFile.getParent();
			String text = "";
			if (sourcePackage != null) {
				text = " - ";
				text += sourceFile.isClass() ? sourcePackage.getQualifiedName() : sourcePackage.getName();
			}
			if (sourceFile.getProject().getSuperProcedures().contains(sourceFile))
				return sourceFile.getSignature() + text + " [Super]";
			return sourceFile.getSignature() + text;
		}

		if (element instanceof IOedtAssemblyFile)
			return ((IOedtAssemblyFile) element).getSignature() + " - "
					+ ((IOedtAssemblyFile) element).getParent().getQualifiedName();

		if (element instanceof IOedtProclibFile)
			return ((IOedtProclibFile) element).getSignature() + " - "
					+ ((IOedtProclibFile) element).getParent().getQualifiedName();

		if (element instanceof IOedtElement)
			return ((IOedtElement) element).getSignature();

		return "";
	}

	private StyledString getStyledText(Object element, String text) {
		// Non-primary indexes are shown unstyled; primary indexes and all other elements fall
		// through to the splitting below.
		if (element instanceof IOedtDatabaseIndex) {
			if (!((IOedtDatabaseIndex) element).isPrimary())
				return new StyledString(text);
		} else if (element instanceof IOedtSourceTempTableIndex) {
			if (!((IOedtSourceTempTableIndex) element).isPrimary())
				return new StyledString(text);
		}

		StyledString styledText = new StyledString();

		// Splits at the first ':', the first " - " and the first '['. For example, "foo(): INT -
		// pkg [Super]" gives "foo()" plain, ": INT" decorated, " - pkg " as qualifier and
		// "[Super]" as counter.
		int indexColon = text.indexOf(':');
		int indexDash = text.indexOf(" - ");
		int indexBracket = text.indexOf('[');

		if (indexColon != -1) {
			styledText.append(text.substring(0, indexColon));
			// When the dash comes before the colon, everything from the colon onward is decorated
			// as one part.
			if (indexDash > indexColon) {
				styledText.append(text.substring(indexColon, indexDash), StyledString.DECORATIONS_STYLER);
				if (indexBracket > indexDash) {
					styledText.append(text.substring(indexDash, indexBracket), StyledString.QUALIFIER_STYLER);
					styledText.append(text.substring(indexBracket), StyledString.COUNTER_STYLER);
				} else {
					// A bracket that doesn't follow the dash stays inside the qualifier part.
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
