/*
 * Stand-in for PDSOE's com.openedge.pdt.text.actions.editor.ListingLineNumber (PDSOE API, not available): asks for a line of the
 * file's debug listing and goes to its source line (for a line of an include file: the line of its reference), as the
 * runtime stand-in of the file's OpenEdge project expands the includes; without one, listing line n is source line n.
 */
package com.openedge.pdt.text.actions.editor;

import com.openedge.core.runtime.AVMClient;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.OEProjectPlugin;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.stream.IntStream;

import org.eclipse.core.resources.IResource;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.texteditor.ResourceAction;

public class ListingLineNumber extends ResourceAction {

	private final IOESourceEditorActionsDataProvider dataProvider;

	public ListingLineNumber(ResourceBundle bundle, String prefix, IOESourceEditorActionsDataProvider dataProvider) {
		super(bundle, prefix);
		this.dataProvider = dataProvider;
	}

	@Override
	public void run() {
		final IDocument document = dataProvider.getDocument();
		final int[] sourceLines = sourceLines(document);
		final int lines = sourceLines.length;
		final InputDialog dialog = new InputDialog(dataProvider.getShell(), "Go to Listing Line",
				"Debug listing line (1.." + lines + "):", "", text -> {
					try {
						final int line = Integer.parseInt(text.trim());
						return line >= 1 && line <= lines ? null : "Line out of range";
					} catch (NumberFormatException e) {
						return "Not a line number";
					}
				});
		if (dialog.open() != Window.OK) {
			return;
		}
		try {
			final IRegion line = document.getLineInformation(sourceLines[Integer.parseInt(dialog.getValue().trim()) - 1] - 1);
			dataProvider.selectAndReveal(line.getOffset(), 0);
		} catch (BadLocationException e) {
			// the document changed while the dialog was open
		}
	}

	/** @return per line of the file's debug listing, its line in the source */
	private int[] sourceLines(IDocument document) {
		final IResource resource = dataProvider.getResource();
		final IOpenEdgeProject project = resource == null ? null
				: OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(resource.getProject());
		if (project != null && project.getRuntime() instanceof AVMClient avm && resource.getLocation() != null) {
			try {
				return avm.getDebugListSourceLines(resource.getLocation().toFile());
			} catch (IOException e) {
				// line for line
			}
		}
		return IntStream.rangeClosed(1, document.getNumberOfLines()).toArray();
	}
}
