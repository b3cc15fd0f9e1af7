/*
 * Runs an on-demand syntax check of the active OpenEdge editor's current buffer and shows the
 * outcome. execute reads the document text, including unsaved edits, and passes it with the
 * editor's source file to the compile build's checkSyntax. It turns the resulting messages into
 * editor annotations and fires a syntax-check event on the source file. It then schedules a popup
 * over the editor that lists the messages.
 */
package de.melnozo.oedt.ui.handler.compile;

import com.openedge.pdt.project.builder.CompileUnit;
import com.openedge.pdt.project.builder.ICompileResult;
import com.openedge.pdt.project.builder.ICompilerMessage;
import com.openedge.pdt.text.actions.editor.CompilerAnnotationProcessor;
import com.openedge.pdt.text.actions.editor.IOESourceEditorActionsDataProvider;

import de.melnozo.oedt.core.project.EOedtSourceElementEvent;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.openedge.OedtSourceEditorActionsDataProviderAdapter;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtCheckSyntaxHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
        // If any other editor is active, or none is, the command does nothing and returns null.
        if (editorPart != null && editorPart instanceof IOedtEditor) {
            final IOedtEditor oedtEditor = (IOedtEditor) editorPart;

            // The text comes from the document, not the file on disk, so edits that are not yet
            // saved are checked too.
            final String text = oedtEditor.getDocument().get();

            CompileUnit compileUnit = OedtUIPlugin.getCompileBuild()
                    .checkSyntax(oedtEditor.getSourceFile(), text, false);

            // Without a compile unit or a compile result there is nothing to annotate or show, so
            // no event is fired and no popup opens.
            if (compileUnit != null && compileUnit.getCompilerResult() != null) {
                IOESourceEditorActionsDataProvider syntaxHelper = new OedtSourceEditorActionsDataProviderAdapter(
                        oedtEditor);
                CompilerAnnotationProcessor annotationProcessor = new CompilerAnnotationProcessor(syntaxHelper);

                ICompilerMessage[] compilerMessages = compileUnit.getCompileMessages();
                // The processor reaches the editor through the adapter and updates its compiler
                // annotations from these messages. NullProgressMonitor means no progress is
                // reported.
                annotationProcessor.updateAnnotations(compilerMessages, new NullProgressMonitor());
                oedtEditor.getSourceFile().fireEvent(EOedtSourceElementEvent.FILE_SYNTAX_CHECK);
                displayCheckSyntaxOverlay(compileUnit.getCompilerResult(), oedtEditor);
            }

        }
        return null;
    }

    private void displayCheckSyntaxOverlay(ICompileResult compileResult, IOedtEditor oedtEditor) {

        final Shell shell = oedtEditor.getSite().getShell();
        // asyncExec queues the popup on the UI thread, so it opens after execute has returned.
        shell.getDisplay().asyncExec(() -> {
            OedtCheckSyntaxPopupDialog info = new OedtCheckSyntaxPopupDialog(shell);
            Control editorControl = (Control) oedtEditor.getAdapter(Control.class);
            Rectangle editorSize = editorControl.getBounds();
            // Example: editor bounds of 1000 x 800 give a width of 800 and a height of min(300,
            // 400) = 300, while a 1000 x 400 editor gives a height of 200. The height is only a
            // starting value, because setInput refits the shell height to its content and keeps
            // this width.
            int width = (int) (editorSize.width * .8);
            int height = Math.min(300, editorSize.height / 2);

            info.getShell().setSize(width, height);

            Point editorOrigin = editorControl.toDisplay(new Point(0, 0));

            // Centres the popup horizontally over the editor: for an editor 1000 wide and a popup
            // 800 wide, x is the editor's screen x plus 100. y aligns the popup with the editor's
            // top edge.
            int x = editorOrigin.x + Math.round((editorSize.width - width) / 2);
            int y = editorOrigin.y;
            info.getShell().setLocation(x, y);

            // setInput runs before open because it builds the rows and sets the final height. This
            // works because the dialog's constructor has already created its shell.
            info.setInput(compileResult);
            info.open();

        });
    }
}
