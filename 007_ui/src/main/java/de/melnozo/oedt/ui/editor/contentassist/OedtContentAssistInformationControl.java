package de.melnozo.oedt.ui.editor.contentassist;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.ui.editor.hover.OedtHoverInformationControl;

import org.eclipse.swt.widgets.Shell;

/**
 * Information control for the additional information of the Oedt completion proposals.
 */
public class OedtContentAssistInformationControl extends OedtHoverInformationControl {

	public OedtContentAssistInformationControl(Shell parent, String statusFieldText) {
		super(parent, statusFieldText);
	}

	/**
	 * @param element the proposed element; its documentation is passed in as the input
	 */
	public OedtContentAssistInformationControl(Shell parent, String statusFieldText, IOedtElement element) {
		this(parent, statusFieldText);
	}
}
