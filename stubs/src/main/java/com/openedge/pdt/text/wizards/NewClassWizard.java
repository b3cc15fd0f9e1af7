/* Stand-in for PDSOE's com.openedge.pdt.text.wizards.NewClassWizard (PDSOE API, not available): the new ABL class wizard. */
package com.openedge.pdt.text.wizards;

public class NewClassWizard extends AbstractNewABLFileWizard {

	public NewClassWizard() {
		super("Class", "cls");
	}

	@Override
	protected String getSkeleton(String typeName, String fileName, String nl) {
		return "CLASS " + typeName + ":" + nl + nl + "END CLASS." + nl;
	}
}
