/*
 * Compiles the active OpenEdge editor's source file in a background job through the compile build.
 */
package de.melnozo.oedt.ui.handler.compile;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtCompileFileHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
        // Nothing happens unless the active editor is an IOedtEditor.
        if (editorPart != null && editorPart instanceof IOedtEditor) {
            scheduleCompile(((IOedtEditor) editorPart).getSourceFile());
        }
        return null;

    }

    public void scheduleCompile(IOedtSourceFile sourceFile) {
        Job compileJob = new Job("Compile File") {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // The compile outcome is not inspected here; the job returns OK once compileFile
                // returns.
                OedtUIPlugin.getCompileBuild().compileFile(monitor, sourceFile);
                monitor.done();
                return Status.OK_STATUS;
            }
        };
        // It runs as a system job with no scheduling rule and interactive priority, so it starts
        // promptly and shows no progress dialog.
        compileJob.setUser(false);
        compileJob.setRule(null);
        compileJob.setPriority(Job.INTERACTIVE);
        compileJob.schedule();
    }
}
