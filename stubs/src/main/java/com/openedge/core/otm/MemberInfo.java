/* Stand-in for the common part of PDSOE's com.openedge.core.otm member infos (PDSOE API, not available), filled by OTM. */
package com.openedge.core.otm;

import com.openedge.core.ooabl.model.IMemberInfo;

import java.util.ArrayList;
import java.util.List;

abstract class MemberInfo implements IMemberInfo {

	private final int fElementType;
	String fName;
	/** 0 = public, 1 = protected, 2 = private */
	int fAccessMode;
	boolean fStatic;
	boolean fFinal;
	boolean fAbstract;
	boolean fOverride;
	String fDataType;
	int fExtent;
	final List<ParameterInfo> fParameters = new ArrayList<>();

	MemberInfo(int elementType) {
		fElementType = elementType;
	}

	@Override
	public final int getElementType() {
		return fElementType;
	}

	public final String getShortName() {
		return fName;
	}

	public final String getShortDisplayName() {
		return fName;
	}

	public final int getAccessMode() {
		return fAccessMode;
	}

	public final boolean isStatic() {
		return fStatic;
	}

	public final boolean isFinal() {
		return fFinal;
	}

	public final boolean isAbstract() {
		return fAbstract;
	}

	public final boolean isOverride() {
		return fOverride;
	}

	public final int getExtent() {
		return fExtent;
	}

	public final ParameterInfo[] getParameters() {
		return fParameters.toArray(new ParameterInfo[0]);
	}
}
