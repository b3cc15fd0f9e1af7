/*
 * Shows the type hierarchy view for a class, which is either the active Oedt editor's source file
 * or the file of the member at the selection offset when that member has one. A class file becomes
 * an OedtTypeHierarchyElement. That element is wrapped in an OedtTypeHierarchyRoot and set as
 * input of the view with id de.melnozo.oedt.ui.views.OedtTypeHierarchy. Non-class files and
 * failures to open the view end the command without effect.
 */
package de.melnozo.oedt.ui.handler.editor;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.views.typehierarchy.OedtTypeHierarchyElement;
import de.melnozo.oedt.ui.views.typehierarchy.OedtTypeHierarchyRoot;
import de.melnozo.oedt.ui.views.typehierarchy.OedtTypeHierarchyView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtOpenTypeHierarchyHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        final IEditorPart part = HandlerUtil.getActiveEditor(event);
        if (part instanceof IOedtEditor) {
            final IOedtEditor editor = (IOedtEditor) part;

            // default selection is the file itself
            IOedtSourceFile file = editor.getSourceFile();

            // compute selected offset
            final ISelectionProvider provider = editor.getSelectionProvider();
            final ISelection selection = provider.getSelection();
            // Only a non-empty text selection can redirect the target away from the editor's file.
            if (selection instanceof ITextSelection && !selection.isEmpty()) {
                final ITextSelection textSelection = (ITextSelection) selection;
                final int offset = textSelection.getOffset();
                if (offset != -1) {
                    // The lookup always uses the editor's file; an offset in no member, or a
                    // member without a file, keeps that file as the target.
                    final IOedtSourceMember member = editor.getSourceFile().getSourceMemberProvider().findMember(offset);
                    if (member != null) {
                        final IOedtSourceFile memberFile = member.getFile();
                        if (memberFile != null) {
                            // use the file of member when the member is linked to a file
                            file = memberFile;
                        }
                    }
                }
            }

            // Files that are not classes have no type hierarchy to show, so nothing is opened.
            if (file.isClass()) {
                final OedtTypeHierarchyElement root = new OedtTypeHierarchyElement(file, null);
                final IWorkbenchPage page = HandlerUtil.getActiveWorkbenchWindow(event).getActivePage();
                try {
                    // showView opens or activates the view; a PartInitException is swallowed, so
                    // failure is silent.
                    final IViewPart showView = page.showView("de.melnozo.oedt.ui.views.OedtTypeHierarchy");
                    if(showView instanceof OedtTypeHierarchyView) {
                        ((OedtTypeHierarchyView)showView).setInput(new OedtTypeHierarchyRoot(root));
                    }
                } catch (final PartInitException e) {
                    // ignore
                }
            }
        }
        return null;
    }
}
