/*
 * Takes the first element of the current structured selection. If it is a source member and the
 * active editor is an Oedt editor, its position range in the editor's document is replaced with an
 * empty string inside a sequential rewrite session.
 */
package de.melnozo.oedt.ui.handler.editor;

import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.DocumentRewriteSessionType;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Removes the source member selected in the outline from the source code of
 * the active editor.
 */
public class OedtOutlineDeleteElementHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        final ISelection selection = HandlerUtil.getCurrentSelection(event);
        if (selection instanceof IStructuredSelection) {
            // Only the first selected element is used; any further selected members are left
            // untouched.
            final Object firstElement = ((IStructuredSelection) selection).getFirstElement();
            // Non-member elements, or an active editor that is not an Oedt editor, end the command
            // with no edit.
            if (firstElement instanceof IOedtSourceMember) {
                final IOedtSourceMember member = (IOedtSourceMember) firstElement;
                final IEditorPart part = HandlerUtil.getActiveEditor(event);
                if (part instanceof IOedtEditor) {
                    final IOedtEditor editor = (IOedtEditor) part;

                    DocumentRewriteSession stackSession = null;
                    try {
                        // The cast requires the editor's document to implement
                        // IDocumentExtension4.
                        final IDocumentExtension4 docEx = (IDocumentExtension4) editor.getDocument();
                        // The rewrite session brackets the replacement, so the document sees the
                        // removal as one sequential batch edit.
                        stackSession = docEx.startRewriteSession(DocumentRewriteSessionType.SEQUENTIAL);
                        OedtDocumentUtil.replace(editor.getDocument(), member.getPosition(), "");
                    } finally {
                        // The session is stopped in finally, so the document leaves rewrite mode
                        // even if the replacement throws; stackSession is still null if starting
                        // the session failed.
                        final IDocumentExtension4 docEx = (IDocumentExtension4) editor.getDocument();
                        docEx.stopRewriteSession(stackSession);
                    }

                }
            }
        }
        return null;
    }

}
