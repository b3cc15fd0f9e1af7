/* Stand-in for PDSOE's com.openedge.core.otm.PropertyInfo (PDSOE API, not available): a property (or enum member) of a type. */
package com.openedge.core.otm;

public class PropertyInfo extends MemberInfo {

	boolean fGetter;
	boolean fSetter;
	int fGetterAccessMode;
	int fSetterAccessMode;

	PropertyInfo() {
		super(10);
	}

	public String getDataType() {
		return fDataType;
	}

	public boolean hasGetter() {
		return fGetter;
	}

	public boolean hasSetter() {
		return fSetter;
	}

	public int getGetterAccessMode() {
		return fGetterAccessMode;
	}

	public int getSetterAccessMode() {
		return fSetterAccessMode;
	}
}
