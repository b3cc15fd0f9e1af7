/*
 * Shows the class dependency view for the active Oedt editor's source file, or for the file of the
 * member at the selection offset when that member has one. Only class files are passed on. For
 * them, the view with id de.melnozo.oedt.ui.views.OedtClassDependencies is shown and given an
 * OedtClassDependencyRoot that wraps an OedtClassDependencyElement for the file. Failures to open
 * the view are ignored.
 */
package de.melnozo.oedt.ui.handler.editor;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.views.dependency.OedtClassDependencyElement;
import de.melnozo.oedt.ui.views.dependency.OedtClassDependencyRoot;
import de.melnozo.oedt.ui.views.dependency.OedtClassDependencyView;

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
 * This implements showing class dependencies view for the currently active
 * editor.
 * @see OedtClassDependencyView
 * @see OedtClassDependencyElement
 * @see OedtClassDependencyRoot
 */
public class OedtOpenClassDependencyHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        final IEditorPart part = HandlerUtil.getActiveEditor(event);
        if (part instanceof IOedtEditor) {
            final IOedtEditor editor = (IOedtEditor) part;
            // retrieve source file
            IOedtSourceFile file = editor.getSourceFile();

            // compute selected offset
            final ISelectionProvider provider = editor.getSelectionProvider();
            final ISelection selection = provider.getSelection();
            // Without a non-empty text selection, the editor's own source file stays the target.
            if (selection instanceof ITextSelection && !selection.isEmpty()) {
                final ITextSelection textSelection = (ITextSelection) selection;
                final int offset = textSelection.getOffset();
                if (offset != -1) {
                    // The lookup always uses the editor's file; an offset outside any member
                    // yields null and keeps that file as the target.
                    final IOedtSourceMember member = editor.getSourceFile().getSourceMemberProvider().findMember(offset);
                    if (member != null) {
                        // A member with no file of its own leaves the editor's file in place.
                        final IOedtSourceFile memberFile = member.getFile();
                        if (memberFile != null) {
                            // use the file of member when the member is linked to a file
                            file = memberFile;
                        }
                    }
                }
            }

            // Non-class files end the command without showing the view.
            if (file.isClass()) {
                final IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
                try {
                    // showView opens or activates the view; a PartInitException is swallowed, so
                    // failure is silent.
                    final IViewPart showView = window.getActivePage().showView("de.melnozo.oedt.ui.views.OedtClassDependencies");
                    if(showView instanceof OedtClassDependencyView) {
                        ((OedtClassDependencyView)showView).setInput(new OedtClassDependencyRoot(new OedtClassDependencyElement(file)));
                    }
                } catch (final PartInitException e) {
                    // ignore
                }
            }
        }
        return null;
    }
}
