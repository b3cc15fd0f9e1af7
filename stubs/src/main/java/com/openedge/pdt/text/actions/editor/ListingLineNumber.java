/*
 * Stand-in for PDSOE's com.openedge.pdt.text.actions.editor.ListingLineNumber (PDSOE API, not available): asks for a line of the
 * file's debug listing and goes to its source line. The compiler stand-in writes the debug listing line for line from the
 * source (includes are not expanded), so listing line n is source line n.
 */
package com.openedge.pdt.text.actions.editor;

import java.util.ResourceBundle;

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
		final int lines = document.getNumberOfLines();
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
			final IRegion line = document.getLineInformation(Integer.parseInt(dialog.getValue().trim()) - 1);
			dataProvider.selectAndReveal(line.getOffset(), 0);
		} catch (BadLocationException e) {
			// the document changed while the dialog was open
		}
	}
}
