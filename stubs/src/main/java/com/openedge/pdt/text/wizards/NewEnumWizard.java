/* Stand-in for PDSOE's com.openedge.pdt.text.wizards.NewEnumWizard (PDSOE API, not available): the new ABL enum wizard. */
package com.openedge.pdt.text.wizards;

public class NewEnumWizard extends AbstractNewABLFileWizard {

	public NewEnumWizard() {
		super("Enum", "cls");
	}

	@Override
	protected String getSkeleton(String typeName, String fileName, String nl) {
		return "ENUM " + typeName + ":" + nl + nl + "END ENUM." + nl;
	}
}
