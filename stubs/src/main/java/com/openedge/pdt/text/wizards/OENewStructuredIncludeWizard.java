/* Stand-in for PDSOE's com.openedge.pdt.text.wizards.OENewStructuredIncludeWizard (PDSOE API, not available): the new structured ABL include file wizard (definitions section). */
package com.openedge.pdt.text.wizards;

public class OENewStructuredIncludeWizard extends AbstractNewABLFileWizard {

	public OENewStructuredIncludeWizard() {
		super("Structured Include", "i");
	}

	@Override
	protected String getSkeleton(String typeName, String fileName, String nl) {
		return "/* " + fileName + " */" + nl + nl + "/* Definitions */" + nl + nl;
	}
}
