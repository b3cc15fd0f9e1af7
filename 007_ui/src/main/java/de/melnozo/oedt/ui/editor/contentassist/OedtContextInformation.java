/*
 * Supplies the context information popup for one oedt element. It gives the signature as the
 * context line and the element's image from the plugin's image provider. Its longer text also adds
 * the documentation of source members, and the position given at construction is returned
 * unchanged.
 */
package de.melnozo.oedt.ui.editor.contentassist;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationExtension;
import org.eclipse.swt.graphics.Image;

public class OedtContextInformation implements IContextInformation, IContextInformationExtension {

	/**
	 * The platform's line.separator property is used, so the information text breaks lines the way
	 * the host system does.
	 */
	private static final String NEWLINE = System.getProperties().getProperty("line.separator"); //$NON-NLS-1$

	private final IOedtElement fOedtElement;
	private final int fPosition;

	/**
	 * Creates a new context information.
	 * 
	 * @param oedtElement Its context display string is the elements signature, its
	 *                    image the elements image.
	 * @param position    The context information position is set to
	 *                    <code>position</code>.
	 */
	public OedtContextInformation(IOedtElement oedtElement, int position) {
		this.fOedtElement = oedtElement;
		this.fPosition = position;
	}

	@Override
	public final int getContextInformationPosition() {
		return fPosition;
	}

	@Override
	public final String getContextDisplayString() {
		return fOedtElement.getSignature();
	}

	@Override
	public final Image getImage() {
		return OedtUIPlugin.getDefault().getImageProvider().getImage(fOedtElement);
	}

	@Override
	public final String getInformationDisplayString() {
		StringBuilder sb = new StringBuilder();
		sb.append(fOedtElement.getSignature());
		// For source members a line break follows the signature even when the doc is null, so the
		// text then ends with the separator.
		if (fOedtElement instanceof IOedtSourceMember) {
			sb.append(NEWLINE);
			String oedtDoc = ((IOedtSourceMember) fOedtElement).getOedtDoc();
			if (oedtDoc != null) {
				sb.append(oedtDoc);
			}
		}
		return sb.toString();
	}
}
