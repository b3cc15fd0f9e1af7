/* Stand-in for PDSOE's com.openedge.pdt.text.wizards.NewInterfaceWizard (PDSOE API, not available): the new ABL interface wizard. */
package com.openedge.pdt.text.wizards;

public class NewInterfaceWizard extends AbstractNewABLFileWizard {

	public NewInterfaceWizard() {
		super("Interface", "cls");
	}

	@Override
	protected String getSkeleton(String typeName, String fileName, String nl) {
		return "INTERFACE " + typeName + ":" + nl + nl + "END INTERFACE." + nl;
	}
}
