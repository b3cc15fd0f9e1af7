/*
 * Collapses every folding region in the active editor. This works only when that editor is an
 * IOedtEditor whose ISourceViewer adapter is a ProjectionViewer; otherwise the command does
 * nothing and returns null.
 */
package de.melnozo.oedt.ui.handler.source;

import de.melnozo.oedt.ui.editor.IOedtEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtCollapseAllHandler extends AbstractHandler {

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
    if (editorPart instanceof IOedtEditor) {
      IOedtEditor oedtEditor = (IOedtEditor) editorPart;
      ISourceViewer sourceViewer = (ISourceViewer) oedtEditor.getAdapter(ISourceViewer.class);

      // Folding operations exist only on ProjectionViewer, so other viewers, or a null adapter,
      // are skipped.
      if (sourceViewer instanceof ProjectionViewer) {
        ProjectionViewer projectionViewer = (ProjectionViewer) sourceViewer;
        projectionViewer.doOperation(ProjectionViewer.COLLAPSE_ALL);
      }
    }
    return null;
  }
}
