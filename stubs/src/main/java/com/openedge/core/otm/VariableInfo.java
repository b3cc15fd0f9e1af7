/* Stand-in for PDSOE's com.openedge.core.otm.VariableInfo (PDSOE API, not available): a variable (field) of a type. */
package com.openedge.core.otm;

public class VariableInfo extends MemberInfo {

	VariableInfo() {
		super(2);
	}

	public String getDataType() {
		return fDataType;
	}
}
