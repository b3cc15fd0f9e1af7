/*
 * Moves the active IOedtEditor to the next annotation by calling gotoAnnotation(true), while the
 * previous-annotation handler passes false. Because execute is final, subclasses keep this
 * behavior.
 */
package de.melnozo.oedt.ui.handler.source;

import de.melnozo.oedt.ui.editor.IOedtEditor;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtNextMarkerAnnotationHandler extends AbstractOedtSourceHandler {

	@Override
	public final Object execute(final ExecutionEvent event) throws ExecutionException {
		final IEditorPart activeEditor = HandlerUtil.getActiveEditor(event);
		if (activeEditor instanceof IOedtEditor) {
			final IOedtEditor openedgeEditor = (IOedtEditor) activeEditor;
			openedgeEditor.gotoAnnotation(true);
		}
		return null;
	}
}
