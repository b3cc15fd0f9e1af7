/*
 * Shows the messages of one compile result in a lightweight popup, with one row per message or a
 * single OK row when there are none. The dialog creates its shell in the constructor, so a caller
 * can size and place the shell and call setInput before open. setInput fills the scrolled dialog
 * area with CompileMessageComposite rows and fits the shell height to them. Clicking a row's line
 * link opens the message's file, highlights that line and closes the popup.
 */
package de.melnozo.oedt.ui.handler.compile;

import com.openedge.pdt.project.builder.ICompileResult;
import com.openedge.pdt.project.builder.ICompilerMessage;

import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.editor.IOedtEditorRegistry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControlExtension2;
import org.eclipse.jface.text.IRegion;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;

public class OedtCheckSyntaxPopupDialog extends PopupDialog implements IInformationControlExtension2 {

    public OedtCheckSyntaxPopupDialog(Shell parent) {
        // The arguments follow JFace PopupDialog's order: default shell style, take focus on open,
        // persist size, persist location, show the dialog menu, no persist actions, then the title
        // text and the info text.
        super(parent, SWT.NONE, true, true, true, true, false, "Check Syntax",
                "Press Escape to close or select a compile message.");
        // Creating the shell here rather than on open is what lets getShell and setInput be used
        // straight after construction.
        create();
    }

    @Override
    protected final Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);

        // The scrolled composite is returned as the dialog area. setInput later finds it through
        // getFocusControl, which in PopupDialog returns the dialog area, so both methods must keep
        // agreeing on this type or the cast there fails.
        ScrolledComposite scrolledComposite = new ScrolledComposite(composite, SWT.H_SCROLL | SWT.V_SCROLL);
        scrolledComposite.setLayout(new GridLayout());
        scrolledComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL
                | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
        return scrolledComposite;
    }

    @Override
    public final void setInput(Object input) {

        // input must be an ICompileResult; anything else fails with a ClassCastException.
        ICompileResult compileResult = (ICompileResult) input;
        ICompilerMessage[] compilerMessages = compileResult.getCompilerMessages();

        ScrolledComposite parent = (ScrolledComposite) getFocusControl();
        Composite content = new Composite(parent, SWT.NONE);
        content.setLayout(new GridLayout());
        content.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL
                | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
        // Every widget copies the popup's background so the rows blend into the dialog instead of
        // using the default colour.
        content.setBackground(getBackground());

        // The content is not set to expand, so it keeps its packed size and the scroll bars appear
        // when it is larger than the shell.
        parent.setContent(content);

        for (ICompilerMessage compilerMessage : compilerMessages) {
            CompileMessageComposite messageComposite = new CompileMessageComposite(content, SWT.SINGLE, compilerMessage);
            messageComposite.initialize();
        }

        // These are extra pixels added to the packed content height when sizing the shell: 70 when
        // there are messages and 50 for the OK row. Example: content packed to 120 pixels gives a
        // shell 190 high, or 170 when there are no messages.
        int offset = 70;
        if (compilerMessages.length == 0) {
            Composite ok = new Composite(content, SWT.SINGLE);
            ok.setBackground(getBackground());
            ok.setLayout(new GridLayout(2, false));
            Label imageLabel = new Label(ok, SWT.NONE);
            // Severity 0 selects the image shown next to the OK text.
            imageLabel.setImage(OedtUIPlugin.getDefault().getImageProvider()
                    .getSeverityImage(0));
            imageLabel.setBackground(getBackground());
            Label okMessage = new Label(ok, SWT.NONE);
            okMessage.setText("Syntax check: OK");
            okMessage.setBackground(getBackground());
            offset = 50;
        }

        content.pack(true);
        // Only the height changes here; the width set by the caller is kept.
        getShell().setSize(getShell().getSize().x, content.getSize().y + offset);

    }

    private void repositionToCompilerMessage(ICompilerMessage compilerMessage) {
        // The work is queued on the UI thread, so when a link triggers it, it runs after the
        // listener has closed the popup.
        getShell().getDisplay().asyncExec(() -> {
            // the location of the file containing the compile error
            IPath errorFilePath = compilerMessage.getFileName();

            // getFileForLocation maps an absolute file system path to a workspace file. A file
            // outside the workspace gives null, and then nothing is opened.
            IFile errorFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(errorFilePath);
            if (errorFile != null) {
                IOedtEditorRegistry editorRegistry = OedtUIPlugin.getEditorRegistry();
                IEditorPart editorPart = editorRegistry.openEditor(errorFile);

                if (editorPart instanceof IOedtEditor) {
                    IDocument document = ((IOedtEditor) editorPart).getDocument();
                    if (document != null) {
                        try {
                            // Message rows are 1-based while document lines are 0-based, so row 5
                            // selects line index 4. A row of 0 or one past the end throws
                            // BadLocationException, which is swallowed, and the editor stays open
                            // without a highlight.
                            IRegion region = document.getLineInformation(compilerMessage.getMessageRow() - 1);
                            // The range covers the whole line without its delimiter, and the true
                            // argument also moves the cursor there.
                            if (region != null) {
                                ((IOedtEditor) editorPart).setHighlightRange(region.getOffset(), region.getLength(),
                                        true);
                            }
                        } catch (BadLocationException e1) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds one grid row of three cells for a single message: the severity image, a "Line N" link
     * whose tooltip is the message's file path, and the message text. initialize must be called
     * after construction to build these cells.
     */
    private class CompileMessageComposite extends Composite {

        private final ICompilerMessage fCompilerMessage;

        public CompileMessageComposite(Composite parent, int style, ICompilerMessage compilerMessage) {
            super(parent, style);
            setBackground(OedtCheckSyntaxPopupDialog.this.getBackground());
            fCompilerMessage = compilerMessage;
        }

        public final void initialize() {
            setLayout(new GridLayout(3, false));
            Label imageLabel = new Label(this, SWT.NONE);
            imageLabel.setImage(
                    OedtUIPlugin.getDefault().getImageProvider().getSeverityImage(fCompilerMessage.getSeverity()));
            imageLabel.setBackground(OedtCheckSyntaxPopupDialog.this.getBackground());

            Link hyperlink = new Link(this, SWT.NONE);
            // The <a> tags make the whole "Line N" text the clickable part of the Link widget.
            hyperlink.setText("<a>" + "Line " + String.valueOf(fCompilerMessage.getMessageRow()) + "</a>");
            hyperlink.setToolTipText(fCompilerMessage.getFileName().toOSString());
            hyperlink.setBackground(OedtCheckSyntaxPopupDialog.this.getBackground());

            hyperlink.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    // Navigation is queued first and then the popup closes. The queued work runs
                    // afterwards and still holds the message it captured.
                    repositionToCompilerMessage(fCompilerMessage);
                    close();
                }
            });

            Label messageLabel = new Label(this, SWT.NONE);
            messageLabel.setText(fCompilerMessage.getFakeMessage());
            messageLabel.setBackground(OedtCheckSyntaxPopupDialog.this.getBackground());
        }

    }
}
