/*
 * Handles a command by asking the active IOedtEditor for its ISourceViewer adapter. When that
 * viewer is a ProjectionViewer, which supports folding, it passes the fixed operation code 20 to
 * doOperation. Any other editor, or a viewer without projection, leaves the text as it is, and the
 * handler returns null.
 */
package de.melnozo.oedt.ui.handler.source;

import de.melnozo.oedt.ui.editor.IOedtEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtExpandAllHandler extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final IEditorPart activeEditor = HandlerUtil.getActiveEditor(event);
		if (activeEditor instanceof IOedtEditor) {
			final IOedtEditor oedtEditor = (IOedtEditor) activeEditor;
			// getAdapter may return null or a viewer of another kind; the instanceof test below
			// covers both cases.
			final ISourceViewer sourceViewer = (ISourceViewer) oedtEditor.getAdapter(ISourceViewer.class);
			if (sourceViewer instanceof ProjectionViewer) {
				((ProjectionViewer) sourceViewer).doOperation(20);
			}
		}
		return null;
	}
}
