/* Stand-in for PDSOE's com.openedge.core.metadata.DataTypeProperty (PDSOE API, not available): a property for the
 * NewProperty template. Modes (access) as in MethodInfo. */
package com.openedge.core.metadata;

public class DataTypeProperty {

	private String fName;
	private String fType;
	private int fMode;
	private boolean fAbstract;
	private boolean fOverride;
	private boolean fStatic;
	private boolean fNoUndo;
	private int fExtent;
	private boolean fGet;
	private boolean fGetBody;
	private int fGetMode;
	private boolean fSet;
	private boolean fSetBody;
	private int fSetMode;

	public String getName() {
		return fName;
	}

	public void setName(String name) {
		fName = name;
	}

	public String getType() {
		return fType;
	}

	public void setType(String type) {
		fType = type;
	}

	public int getMode() {
		return fMode;
	}

	public void setMode(int mode) {
		fMode = mode;
	}

	public boolean isAbstract() {
		return fAbstract;
	}

	public void setAbstract(boolean isAbstract) {
		fAbstract = isAbstract;
	}

	public boolean isOverride() {
		return fOverride;
	}

	public void setOverride(boolean override) {
		fOverride = override;
	}

	public boolean isStatic() {
		return fStatic;
	}

	public void setStatic(boolean isStatic) {
		fStatic = isStatic;
	}

	public boolean isNoUndo() {
		return fNoUndo;
	}

	public void setNoUndo(boolean noUndo) {
		fNoUndo = noUndo;
	}

	/** @return the extent, 0 for none */
	public int getExtent() {
		return fExtent;
	}

	public void setExtent(int extent) {
		fExtent = extent;
	}

	public boolean isGet() {
		return fGet;
	}

	public void setGet(boolean get) {
		fGet = get;
	}

	public boolean isGetBody() {
		return fGetBody;
	}

	public void setGetBody(boolean getBody) {
		fGetBody = getBody;
	}

	public int getGetMode() {
		return fGetMode;
	}

	public void setGetMode(int getMode) {
		fGetMode = getMode;
	}

	public boolean isSet() {
		return fSet;
	}

	public void setSet(boolean set) {
		fSet = set;
	}

	public boolean isSetBody() {
		return fSetBody;
	}

	public void setSetBody(boolean setBody) {
		fSetBody = setBody;
	}

	public int getSetMode() {
		return fSetMode;
	}

	public void setSetMode(int setMode) {
		fSetMode = setMode;
	}
}
