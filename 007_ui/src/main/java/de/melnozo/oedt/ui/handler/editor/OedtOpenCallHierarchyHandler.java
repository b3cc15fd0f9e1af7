/*
 * Opens the call hierarchy view for the source member that encloses the selection offset in the
 * active Oedt editor. The offset is mapped to a member through the source file's member provider.
 * That member and its position are wrapped in an OedtCallElement, which becomes the root of an
 * OedtCallRoot. The root is set as input of the view with id
 * de.melnozo.oedt.ui.views.OedtCallHierarchy. Any failed check along the way ends the command
 * without action.
 */
package de.melnozo.oedt.ui.handler.editor;

import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.views.hierarchy.OedtCallElement;
import de.melnozo.oedt.ui.views.hierarchy.OedtCallHierarchyView;
import de.melnozo.oedt.ui.views.hierarchy.OedtCallRoot;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * This opens the Call Hierarchy view for the member at the selected offset
 * of the active editor.
 * @see OedtCallElement
 * @see OedtCallHierarchyView
 * @see OedtCallRoot
 */
public class OedtOpenCallHierarchyHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        final IEditorPart part = HandlerUtil.getActiveEditor(event);
        if (part != null && part instanceof IOedtEditor) {
            // compute selected offset
            final IOedtEditor editor = (IOedtEditor) part;
            final ISelectionProvider provider = editor.getSelectionProvider();
            final ISelection selection = provider.getSelection();
            // Without a non-empty text selection there is no offset to map, so nothing is opened.
            if (selection instanceof ITextSelection && !selection.isEmpty()) {
                final ITextSelection textSelection = (ITextSelection) selection;
                final int offset = textSelection.getOffset();
                // An offset of -1 is skipped because it cannot be mapped to a member.
                if (offset != -1) {
                    final IOedtSourceMember member = editor.getSourceFile().getSourceMemberProvider().findMember(offset);
                    // An offset that lies in no member ends the command before the view is
                    // touched.
                    if (member == null) {
                        return null;
                    }
                    final OedtMemberPosition position = member.getPosition();
                    // The root element carries the member's own start offset and start line from
                    // its position, not the caret offset.
                    final OedtCallElement rootElement = new OedtCallElement(member, position.getOffset(), position.getStartLine());
                    final IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
                    try {
                        // showView opens or activates the view in the active page; a
                        // PartInitException is swallowed, so a view that fails to open produces no
                        // error.
                        final IViewPart showView = window.getActivePage().showView("de.melnozo.oedt.ui.views.OedtCallHierarchy");
                        // setInput is only called when the returned part is the expected view
                        // class.
                        if(showView instanceof OedtCallHierarchyView) {
                            ((OedtCallHierarchyView)showView).setInput(new OedtCallRoot(rootElement));
                        }
                    } catch (final PartInitException e) {
                        // ignore
                    }
                }
            }
        }
        return null;
    }
}
