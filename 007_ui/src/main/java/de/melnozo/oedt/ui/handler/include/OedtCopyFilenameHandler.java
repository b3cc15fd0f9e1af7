/*
 * Copies the names of the selected include-dependency entries to the system clipboard, one name
 * per line. The line delimiter comes from the active oedt editor's document when there is one, and
 * otherwise from IOedtKeywordCase.NEWLINE. Each selected entry whose source file exists and is not
 * temporary adds its signature if its package is on the propath, or its qualified name if not. The
 * clipboard is written once, after the whole selection is processed.
 */
package de.melnozo.oedt.ui.handler.include;

import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourcePackage;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.views.dependency.OedtIncludeDependencyElement;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler for copying filename in clipboard. Entries on the propath are copied
 * by signature, all others by qualified name.
 * 
 */
public class OedtCopyFilenameHandler extends AbstractHandler {

  @Override
  public final Object execute(final ExecutionEvent event) throws ExecutionException {
    String lineDelim = IOedtKeywordCase.NEWLINE;
    StringBuilder sb = new StringBuilder();
    IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
    if (editorPart instanceof IOedtEditor) {
      IOedtEditor oedtEditor = (IOedtEditor)editorPart;
      IDocument document = oedtEditor.getDocument();
      // Using the open document's delimiter lets the copied names be pasted there with matching
      // line endings.
      lineDelim = TextUtilities.getDefaultLineDelimiter(document);      
    }
    ISelection selection = HandlerUtil.getCurrentSelection(event);
    if (selection instanceof IStructuredSelection) {
      Object[] selectedElements = ((IStructuredSelection)selection).toArray();
      if (selectedElements != null) {
        for (Object selectedElement : selectedElements) {
          // Other element types in the selection are skipped.
          if (selectedElement instanceof OedtIncludeDependencyElement) {
            OedtIncludeDependencyElement oedtElement = (OedtIncludeDependencyElement)selectedElement;
            IOedtSourceFile oedtSourceFile = oedtElement.getElement();
            if (oedtSourceFile != null && !oedtSourceFile.isTempFile()) {
              IOedtSourcePackage parent = oedtSourceFile.getParent();
              if (parent.isOnPropath()) {
                sb.append(oedtSourceFile.getSignature());
              } else {
                sb.append(oedtSourceFile.getQualifiedName());
              }
              // The delimiter follows every name, including the last, so names a and b give a,
              // delimiter, b, delimiter.
              sb.append(lineDelim);
            }
          }
        }
      }
    }
    // TODO is this the correct usage of Display.getDefault()?
    Clipboard clipboard = new Clipboard(Display.getDefault());
    TextTransfer textTransfer = TextTransfer.getInstance();
    clipboard.setContents(new Object[] { sb.toString() }, new Transfer[] { textTransfer });
    // Disposing releases the operating-system resources held by this Clipboard instance.
    clipboard.dispose();
    return null;
  }
}
