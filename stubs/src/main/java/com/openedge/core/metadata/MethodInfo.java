/* Stand-in for PDSOE's com.openedge.core.metadata.MethodInfo (PDSOE API, not available): a method for the NewMethod template.
 * Access: 0 = PRIVATE, 1 = PACKAGE-PRIVATE, 2 = PROTECTED, 3 = PACKAGE-PROTECTED, 4 = PUBLIC. */
package com.openedge.core.metadata;

import com.openedge.core.reflect.IParameter;

public class MethodInfo {

	private final String fName;
	private final IParameter[] fParameters;
	private final int fAccess;
	private final boolean fFinal;
	private final boolean fAbstract;
	private final String fReturnType;
	private final boolean fStatic;
	private final boolean fGenerateCatch;
	private final boolean fGenerateFinally;
	private int fExtent;

	public MethodInfo(String name, IParameter[] params, int access, boolean isFinal, boolean isAbstract, String returnType,
			boolean isStatic, boolean genCatch, boolean genFinally) {
		fName = name;
		fParameters = params;
		fAccess = access;
		fFinal = isFinal;
		fAbstract = isAbstract;
		fReturnType = returnType;
		fStatic = isStatic;
		fGenerateCatch = genCatch;
		fGenerateFinally = genFinally;
	}

	public String getName() {
		return fName;
	}

	public IParameter[] getParameters() {
		return fParameters;
	}

	public int getAccess() {
		return fAccess;
	}

	public boolean isFinal() {
		return fFinal;
	}

	public boolean isAbstract() {
		return fAbstract;
	}

	/** @return the return type, {@code VOID} for none */
	public String getReturnType() {
		return fReturnType;
	}

	public boolean isStatic() {
		return fStatic;
	}

	public boolean isGenerateCatch() {
		return fGenerateCatch;
	}

	public boolean isGenerateFinally() {
		return fGenerateFinally;
	}

	/** @return the extent of the return value, 0 for none */
	public int getExtent() {
		return fExtent;
	}

	public void setExtent(int extent) {
		fExtent = extent;
	}
}
