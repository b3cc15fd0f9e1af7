/*
 * Opens a Quick Outline popup for the active Oedt editor. An OedtQuickOutlineControl is created on
 * the editor site's shell, given the editor's source file as input and opened. The class extends
 * AbstractOedtSourceHandler but overrides execute with this flow.
 */
package de.melnozo.oedt.ui.handler.editor;

import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.editor.outline.OedtQuickOutlineControl;
import de.melnozo.oedt.ui.handler.source.AbstractOedtSourceHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * This opens the Quick Outline for the currently active editor.
 * @see OedtQuickOutlineControl
 * @see AbstractOedtSourceHandler
 */
public class OedtQuickOutlineHandler extends AbstractOedtSourceHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        final IEditorPart part = HandlerUtil.getActiveEditor(event);
        if (part != null && part instanceof IOedtEditor) {
            final IOedtEditor editor = (IOedtEditor) part;
            // The editor site's shell parents the popup, so the popup belongs to the editor's
            // window.
            final Shell parentShell = editor.getSite().getShell();
            final OedtQuickOutlineControl info = new OedtQuickOutlineControl(parentShell);
            // The input is the whole source file of the editor, independent of the caret position.
            info.setInput(editor.getSourceFile());
            info.open();
        }
        return null;
    }
}
