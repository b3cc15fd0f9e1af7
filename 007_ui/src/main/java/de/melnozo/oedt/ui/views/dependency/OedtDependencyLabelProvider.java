/*
 * Labels each dependency node with its source file's qualified name and image, found through
 * AbstractOedtDependencyView.getFile; objects without a file get an empty text and no image.
 */
package de.melnozo.oedt.ui.views.dependency;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class OedtDependencyLabelProvider extends LabelProvider {

	@Override
	public final Image getImage(Object element) {
		IOedtSourceFile file = AbstractOedtDependencyView.getFile(element);

		return file != null ? OedtUIPlugin.getDefault().getImageProvider().getImage(file) : null;
	}

	@Override
	public final String getText(Object element) {
		IOedtSourceFile file = AbstractOedtDependencyView.getFile(element);

		return file != null ? file.getQualifiedName() : "";
	}
}
