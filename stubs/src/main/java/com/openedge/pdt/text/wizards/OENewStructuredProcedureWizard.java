/* Stand-in for PDSOE's com.openedge.pdt.text.wizards.OENewStructuredProcedureWizard (PDSOE API, not available): the new structured ABL procedure wizard (definitions and main block sections). */
package com.openedge.pdt.text.wizards;

public class OENewStructuredProcedureWizard extends AbstractNewABLFileWizard {

	public OENewStructuredProcedureWizard() {
		super("Structured Procedure", "p");
	}

	@Override
	protected String getSkeleton(String typeName, String fileName, String nl) {
		return "/* " + fileName + " */" + nl + nl + "/* Definitions */" + nl + nl + "BLOCK-LEVEL ON ERROR UNDO, THROW." + nl + nl + "/* Main block */" + nl + nl;
	}
}
