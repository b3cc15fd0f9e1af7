/*
 * Creates a cross-reference file for the active OpenEdge editor's source file in a background job
 * and opens it read-only. execute gives scheduleCompile the source file and the editor's shell.
 * The job gets the output path from the compile build's compileXRef, then moves to the UI thread
 * to either show a failure message or open the file.
 */
package de.melnozo.oedt.ui.handler.compile;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtXRefHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
        if (editorPart != null && editorPart instanceof IOedtEditor) {
            IOedtEditor oedtEditor = (IOedtEditor) editorPart;
            // Other editor types are ignored. The shell is captured here for the failure message
            // that may be shown later.
            scheduleCompile(oedtEditor.getSourceFile(), oedtEditor.getSite().getShell());
        }
        return null;
    }

    private void scheduleCompile(IOedtSourceFile sourceFile, Shell shell) {
        Job compileJob = new Job("Create XRef File") {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                IPath path = OedtUIPlugin.getCompileBuild().compileXRef(monitor, sourceFile);

                // The UI step is queued with asyncExec because the job runs on a worker thread. A
                // null path means the XRef file was not created.
                PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
                    if (path == null) {
                        MessageBox messageBox = new MessageBox(shell, SWT.OK | SWT.ICON_INFORMATION);
                        messageBox.setMessage("Creation of XREF file failed.");
                        messageBox.setText("XRef");
                        messageBox.open();
                    } else {
                        IEditorPart editorPart = OedtUIPlugin.getEditorRegistry().openEditor(path);
                        ISourceViewer sv = (ISourceViewer) editorPart.getAdapter(ISourceViewer.class);
                        if (sv != null) {
                            // The opened file becomes read-only when an ISourceViewer adapter
                            // exists.
                            sv.setEditable(false);
                        }
                    }
                });
                monitor.done();
                // OK is returned even after a failure, which is reported only through the message
                // box.
                return Status.OK_STATUS;
            }
        };
        // It runs as a system job with no rule and interactive priority, so it starts at once and
        // shows no progress dialog.
        compileJob.setUser(false);
        compileJob.setRule(null);
        compileJob.setPriority(Job.INTERACTIVE);
        compileJob.schedule();
    }

}
