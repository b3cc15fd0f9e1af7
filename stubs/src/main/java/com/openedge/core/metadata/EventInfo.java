/* Stand-in for PDSOE's com.openedge.core.metadata.EventInfo (PDSOE API, not available): an event for the NewEvent template.
 * Mode (access) as in MethodInfo. */
package com.openedge.core.metadata;

import com.openedge.core.reflect.IParameter;

public class EventInfo {

	private final String fName;
	private boolean fAbstract;
	private boolean fOverride;
	private boolean fStatic;
	private IParameter[] fParameters = new IParameter[0];
	private boolean fSignature;
	private int fMode;

	public EventInfo(String name) {
		fName = name;
	}

	public String getName() {
		return fName;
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

	public IParameter[] getParameters() {
		return fParameters;
	}

	public void setParameters(IParameter[] parameters) {
		fParameters = parameters;
	}

	/** @return whether the event is declared by a signature (SIGNATURE VOID (...)) */
	public boolean isSignature() {
		return fSignature;
	}

	public void setSignature(boolean signature) {
		fSignature = signature;
	}

	public int getMode() {
		return fMode;
	}

	public void setMode(int mode) {
		fMode = mode;
	}
}
