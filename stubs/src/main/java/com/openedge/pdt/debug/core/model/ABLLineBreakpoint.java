/*
 * Stand-in for PDSOE's ABL line breakpoint (PDSOE API, not available): a standard line breakpoint on an ABL source line. Its
 * marker type and the breakpoint extension that restores it are declared in the stand-in's plugin.xml.
 */
package com.openedge.pdt.debug.core.model;

import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.LineBreakpoint;

public class ABLLineBreakpoint extends LineBreakpoint {

	public static final String MODEL_ID = "com.openedge.pdt.debug";
	public static final String MARKER_TYPE = "com.openedge.pdt.debug.ablLineBreakpointMarker";

	/** for the breakpoint manager, which restores breakpoints from their markers */
	public ABLLineBreakpoint() {
	}

	public ABLLineBreakpoint(IResource resource, int lineNumber) throws CoreException {
		setMarker(resource.createMarker(MARKER_TYPE, Map.of(IBreakpoint.ID, MODEL_ID, IBreakpoint.ENABLED, Boolean.TRUE,
				IMarker.LINE_NUMBER, lineNumber, IMarker.MESSAGE, "ABL line breakpoint: " + resource.getName() + " [line: " + lineNumber + "]")));
	}

	@Override
	public String getModelIdentifier() {
		return MODEL_ID;
	}
}
