/* Stand-in for PDSOE's com.openedge.pdt.text.wizards.OENewCustomProcedureWizard (PDSOE API, not available): the new ABL procedure wizard. */
package com.openedge.pdt.text.wizards;

public class OENewCustomProcedureWizard extends AbstractNewABLFileWizard {

	public OENewCustomProcedureWizard() {
		super("Procedure", "p");
	}

	@Override
	protected String getSkeleton(String typeName, String fileName, String nl) {
		return "/* " + fileName + " */" + nl + nl;
	}
}
