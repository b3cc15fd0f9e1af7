/* Stand-in for PDSOE's com.openedge.core.otm.MethodInfo (PDSOE API, not available): a method or constructor of a type. */
package com.openedge.core.otm;

import com.openedge.core.ooabl.model.IMethodInfo;

public class MethodInfo extends MemberInfo implements IMethodInfo {

	MethodInfo() {
		super(1);
	}

	/** @return the return type, e.g. {@code System.String[]} or {@code VOID} */
	public String getReturnValue() {
		return fDataType;
	}
}
