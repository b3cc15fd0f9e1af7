/* Stand-in for PDSOE's com.openedge.pdt.text.wizards.OENewCustomIncludeWizard (PDSOE API, not available): the new ABL include file wizard. */
package com.openedge.pdt.text.wizards;

public class OENewCustomIncludeWizard extends AbstractNewABLFileWizard {

	public OENewCustomIncludeWizard() {
		super("Include", "i");
	}

	@Override
	protected String getSkeleton(String typeName, String fileName, String nl) {
		return "/* " + fileName + " */" + nl + nl;
	}
}
