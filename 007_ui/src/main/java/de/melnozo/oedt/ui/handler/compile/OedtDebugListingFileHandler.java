/*
 * Creates a debug listing for the active OpenEdge editor's source file in a background job, strips
 * the first 12 characters of each line and opens the result read-only. The job gets the listing
 * path from the compile build and rewrites that file in place on the job thread. It then switches
 * to the UI thread to show a failure message or open the file.
 */
package de.melnozo.oedt.ui.handler.compile;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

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

public class OedtDebugListingFileHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
        if (editorPart != null && editorPart instanceof IOedtEditor) {
            IOedtEditor oedtEditor = (IOedtEditor) editorPart;
            // The shell is captured here, on the UI thread, for the failure message that may be
            // shown later.
            scheduleCompile(oedtEditor.getSourceFile(), oedtEditor.getSite().getShell());
        }
        return null;
    }

    private void scheduleCompile(IOedtSourceFile sourceFile, Shell shell) {
        Job compileJob = new Job("Create Debug Listing") {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                IPath path = OedtUIPlugin.getCompileBuild().compileDebugListing(monitor,
                        sourceFile);

                // Stripping happens on the job thread before the UI step is queued, so the editor
                // opens the already rewritten file.
                if (path != null) {
                    // clean debuglisting file
                    eleminateLineCounter(path.toFile());
                }

                // path is null when the listing was not created. asyncExec moves the editor and
                // dialog work onto the UI thread.
                PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
                    if (path == null) {
                        MessageBox messageBox = new MessageBox(shell, SWT.OK | SWT.ICON_INFORMATION);
                        messageBox.setMessage("Creation of DEBUG-LISTING file failed.");
                        messageBox.setText("Debuglisting");
                        messageBox.open();
                    } else {
                        IEditorPart editorPart = OedtUIPlugin.getEditorRegistry().openEditor(path);
                        ISourceViewer viewer = (ISourceViewer) editorPart.getAdapter(ISourceViewer.class);
                        if (viewer != null) {
                            // The listing opens read-only when the editor exposes an
                            // ISourceViewer.
                            viewer.setEditable(false);
                        }
                    }
                });
                monitor.done();
                // OK is returned even on failure, because the message box is what tells the user
                // about it.
                return Status.OK_STATUS;
            }
        };
        compileJob.setUser(false);
        compileJob.setRule(null);
        compileJob.setPriority(Job.INTERACTIVE);
        compileJob.schedule();
    }

    /*
     * Remove the first 12 characters (the line counter) from each line
     */
    private void eleminateLineCounter(File file) {

        // Lines are written back with the platform line separator, whatever line endings the file
        // had.
        String NEWLINE = System.getProperties().getProperty("line.separator");
        StringBuilder sb = new StringBuilder(1000);

        // read original lines
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            // The whole file is read into memory before anything is written, because the writer
            // below truncates the same file when it opens.
            while (br.ready()) {
                String line = br.readLine();
                if (line != null) {
                    // Example: a 20-character line keeps its last 8 characters. A line of 12
                    // characters or fewer becomes empty but still gets a separator, so the number
                    // of lines stays the same.
                    sb.append(line.length() > 12 ? line.substring(12) : "");
                    sb.append(NEWLINE);
                }
            }
            br.close();
        } catch (IOException e) {
        }

        // store shortened lines
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
            // The reader's try block has already finished, so the file is closed before it is
            // reopened for writing and overwritten with the shortened lines.
            bw.write(sb.toString());
            bw.close();
        } catch (IOException e) {
        }
    }

}
