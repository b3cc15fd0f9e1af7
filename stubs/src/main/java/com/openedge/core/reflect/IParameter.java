/* Stand-in for PDSOE's com.openedge.core.reflect.IParameter (PDSOE API, not available): a parameter given to the templates. */
package com.openedge.core.reflect;

import com.openedge.core.metadata.ParameterType;

public interface IParameter {

	String getDataType();

	int getExtent();

	/** @return {@code INPUT}, {@code OUTPUT} or {@code INPUT-OUTPUT} */
	String getMode();

	String getName();

	ParameterType getParameterType();

	boolean isClassDataType();
}
