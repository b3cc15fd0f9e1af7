/*
 * Forwards an open-declaration command to the active Oedt editor's source viewer, which is
 * obtained through the editor's ISourceViewer adapter.
 */
package de.melnozo.oedt.ui.handler.editor;

import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.editor.OedtSourceViewer;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtOpenDeclarationHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        final IEditorPart part = HandlerUtil.getActiveEditor(event);
        if (part != null && part instanceof IOedtEditor) {
            final IOedtEditor editor = (IOedtEditor) part;
            final ISourceViewer viewer = editor.getAdapter(ISourceViewer.class);
            // Only an OedtSourceViewer offers openDeclarationWithHyperlinksApi; any other viewer
            // or a null adapter makes the command do nothing.
            if(viewer instanceof OedtSourceViewer) {
                ((OedtSourceViewer)viewer).openDeclarationWithHyperlinksApi();
            }
        }
        return null;
    }
}
