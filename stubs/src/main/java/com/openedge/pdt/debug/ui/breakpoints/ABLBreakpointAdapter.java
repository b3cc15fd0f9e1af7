/* Stand-in for PDSOE's com.openedge.pdt.debug.ui.breakpoints.ABLBreakpointAdapter (PDSOE API, not available): toggles ABL line breakpoints in a text editor. */
package com.openedge.pdt.debug.ui.breakpoints;

import com.openedge.pdt.debug.core.model.ABLLineBreakpoint;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.texteditor.ITextEditor;

public class ABLBreakpointAdapter {

	/** Removes the ABL line breakpoint on the selection's (0-based) start line of the editor's file, or adds one there. */
	public void toggleLineBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
		if (!(part instanceof ITextEditor editor) || !(selection instanceof ITextSelection textSelection)) {
			return;
		}
		final IResource resource = editor.getEditorInput().getAdapter(IResource.class);
		if (resource == null) {
			return;
		}
		final int lineNumber = textSelection.getStartLine() + 1;
		final IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		for (IBreakpoint breakpoint : manager.getBreakpoints(ABLLineBreakpoint.MODEL_ID)) {
			if (breakpoint instanceof ILineBreakpoint lineBreakpoint && resource.equals(breakpoint.getMarker().getResource())
					&& lineBreakpoint.getLineNumber() == lineNumber) {
				breakpoint.delete();
				return;
			}
		}
		manager.addBreakpoint(new ABLLineBreakpoint(resource, lineNumber));
	}
}
