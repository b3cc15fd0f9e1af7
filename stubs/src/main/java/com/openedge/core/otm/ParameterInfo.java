/* Stand-in for PDSOE's com.openedge.core.otm.ParameterInfo (PDSOE API, not available): a parameter of a member. */
package com.openedge.core.otm;

public class ParameterInfo {

	private final String fName;
	private final String fDataType;
	private final String fMode;
	private final int fExtent;

	ParameterInfo(String name, String dataType, String mode, int extent) {
		fName = name;
		fDataType = dataType;
		fMode = mode;
		fExtent = extent;
	}

	public String getName() {
		return fName;
	}

	public String getDataType() {
		return fDataType;
	}

	/** @return {@code INPUT}, {@code OUTPUT} or {@code INPUT-OUTPUT} */
	public String getMode() {
		return fMode;
	}

	public int getExtent() {
		return fExtent;
	}
}
