package de.melnozo.oedt.ui;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;

import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.graphics.Image;

/**
 * Builds icons for model elements and editors from a base image plus overlays for modifiers,
 * problem severity, test classes and linked or locked resources.
 */
public interface IOedtImageProvider {
	/**
	 * Returns a decorated image for the associated {@link IOedtElement} instance.
	 *
	 * @param element the element
	 * @return the image
	 */
	Image getImage(IOedtElement element);

	/**
	 * Returns a decorated imaged for the associated {@link IOedtSourceFile} instance.
	 *
	 * @param sourceFile      the source file
	 * @param annotationModel the annotation model
	 * @return the image
	 */
	Image getEditorImage(IOedtSourceFile sourceFile, IAnnotationModel annotationModel);

	/**
	 * Returns the image for quick fix annotations.
	 *
	 * @return the image
	 */
	Image getQuickFixAnnotationImage();

	/**
	 * Returns the error/warning/info image for the severity.
	 *
	 * @param severity the severity
	 * @return the image
	 */
	Image getSeverityImage(int severity);

	/**
	 * Returns a fake constructor image.
	 *
	 * @return the image
	 */
	Image getFakeConstructorImage();
}
