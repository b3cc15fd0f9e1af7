/*
 * Toggles the active editor between a class and its test class by adding or removing a trailing
 * "Test" on the qualified name. It then looks up the resulting class through the file's source
 * element provider and opens it in an editor. Nothing happens when the active editor is not an
 * IOedtEditor, when the file is null or not a class, or when the lookup does not return a source
 * file.
 */
package de.melnozo.oedt.ui.handler.editor;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * This jumps from the current class to its test class, or from a test class
 * back to the tested class.
 */
public class OedtJumpSourceTestHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        final IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
        if (editorPart instanceof IOedtEditor) {
            final IOedtEditor editor = (IOedtEditor) editorPart;
            final IOedtSourceFile sourceFile = editor.getSourceFile();
            if (sourceFile != null && sourceFile.isClass()) {
                final String qualifiedName = sourceFile.getQualifiedName();
                String jumpQualifiedName = "";
                // For example, a.b.FooTest becomes a.b.Foo, while a.b.Foo becomes a.b.FooTest
                // through the else branch.
                if (qualifiedName.endsWith("Test")) {
                    // strip only the trailing "Test" suffix
                    jumpQualifiedName = qualifiedName.substring(0, qualifiedName.length() - "Test".length());
                } else {
                    jumpQualifiedName = qualifiedName + "Test";
                }

                // The provider is chosen for this source file, so the lookup is made relative to
                // it.
                final IOedtSourceElementProvider provider = OedtUIPlugin.getSourceElementProvider(sourceFile);
                final IOedtElement element = provider.getClass(sourceFile, jumpQualifiedName);
                // Only a source-file result is opened; a null or any other element type is dropped
                // silently, so a missing counterpart gives no feedback.
                if(element instanceof IOedtSourceFile) {
                    final IOedtSourceFile jumpFile = (IOedtSourceFile) element;
                    OedtUIPlugin.getEditorRegistry().openEditor(jumpFile);
                }
            }
        }
        return null;
    }
}
