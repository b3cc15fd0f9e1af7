/*
 * Corrects keyword casing in the active editor. execute fetches the plugin's smart keyword
 * handler, and compute runs that handler's correctKeywords over the editor's source file and
 * document inside a background job, so the command returns at once.
 */
package de.melnozo.oedt.ui.handler.source;

import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.handler.IOedtKeywordHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtCorrectKeywordHandler extends AbstractOedtSourceHandler {

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {

    IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
    if (editorPart instanceof IOedtEditor) {
      IOedtEditor oedtEditor = (IOedtEditor) editorPart;
      IOedtKeywordHandler handler = OedtUIPlugin.getSmartKeywordHandler();
      compute(handler, oedtEditor);
    }
    return null;
  }

  /**
   * The handler and editor are final because the anonymous Job uses them later, on a worker
   * thread, after execute has returned.
   */
  private void compute(final IOedtKeywordHandler keywordHandler, final IOedtEditor editor) {
    Job job = new Job("Compute Keyword Casing...") {
      @Override
      protected IStatus run(IProgressMonitor monitor) {
        // The source file and document are fetched when the job runs, not when the command fires,
        // so edits made in between are included.
        keywordHandler.correctKeywords(monitor, editor.getSourceFile(), editor.getDocument());
        monitor.done();
        return Status.OK_STATUS;
      }
    };
    // A short-priority system job with no scheduling rule runs without a progress dialog and is
    // not serialized against workspace-locking jobs.
    job.setUser(false);
    job.setPriority(Job.SHORT);
    job.setRule(null);
    job.schedule();
  }
}
