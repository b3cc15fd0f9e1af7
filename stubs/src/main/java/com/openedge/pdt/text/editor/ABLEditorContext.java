/* Stand-in for PDSOE's com.openedge.pdt.text.editor.ABLEditorContext (PDSOE API, not available): the ABL context of a text editor. */
package com.openedge.pdt.text.editor;

import org.eclipse.ui.texteditor.ITextEditor;

public class ABLEditorContext implements IABLContext {

	@SuppressWarnings("unused")
	private final ITextEditor editor;

	public ABLEditorContext(ITextEditor editor) {
		this.editor = editor;
	}
}
