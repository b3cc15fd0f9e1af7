/* Stand-in for PDSOE's com.openedge.pdt.text.format.DefaultOECodeFormatter (PDSOE API, not available): PDSOE's standard ABL formatter, here the block indentation of OECodeFormatter. */
package com.openedge.pdt.text.format;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

public class DefaultOECodeFormatter extends OECodeFormatter {

	public DefaultOECodeFormatter(IDocument document, IRegion region) {
		super(document, region);
	}
}
