/*
 * Reconciles an editor after edits by reparsing the whole document text on each pass. Depending on
 * the file kind and the preferences, it then starts background tasks for folding, unused-member
 * markers, override and implement markers, and syntax checking. The initial pass and later
 * dirty-region passes share internalProcess and differ only in whether the using block may be
 * collapsed. Each task stops its own previous run when restarted, and uninstall stops all four
 * before the base reconciler detaches.
 */
package de.melnozo.oedt.ui.editor.reconciler;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceCompilationUnit;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.ISourceViewer;

public class OedtReconciler extends AbstractOedtReconciler
{
    private final IOedtEditor fEditor;

    private final OedtProjectionTask fProjectionTask;

    private final OedtAnnotationTask fAnnotationTask;

    private final OedtCheckSyntaxTask fCheckSyntaxTask;

    private final OedtUnusedTask fNotUsedTask;

    private final IOedtSourceFileParser fSourceFileParser;


    /*************************************************************************************************/

    public OedtReconciler(final IOedtEditor editor)
    {
        super();

        fEditor = editor;
        fSourceFileParser = OedtUIPlugin.getSourceFileParser();
        fProjectionTask = new OedtProjectionTask();
        fCheckSyntaxTask = new OedtCheckSyntaxTask();
        fAnnotationTask = new OedtAnnotationTask();
        fNotUsedTask = new OedtUnusedTask();

        int delay = OedtUIPreferences.getUpdateDelay();

        // The update delay from the preferences is clamped to at least 50: a value of 20 becomes
        // 50, while 200 stays 200.
        if (delay < 50) {
            delay = 50;
        }

        setDelay(delay);
    }


    @Override
    protected final void initialProcess()
    {
        final IDocument document = getDocument();

        if (document == null) {
            return;
        }

        internalProcess(document.get(), true);
    }


    @Override
    protected final void process(final OedtDirtyRegion dirtyRegion)
    {
        // The whole document is reparsed on each pass, so any other queued dirty regions are
        // discarded instead of being handled one at a time.
        fDirtyRegionQueue.purgeQueue();

        final IDocument document = getDocument();

        if (document == null) {
            return;
        }

        internalProcess(document.get(), false);
    }


    private void internalProcess(final String content, final boolean initial)
    {
        final IOedtSourceFile sourceFile = fEditor.getSourceFile();

        try {
            final IOedtSourceCompilationUnit compilationUnit = fSourceFileParser
                    .parseEditorFile(sourceFile, content);

            // The using block can collapse only during initial processing, and only when the
            // preference asks for it.
            final boolean collapseUsing = initial && OedtUIPreferences.isCollapseUsingByDefault();

            fProjectionTask.runTask(getViewer(), compilationUnit, collapseUsing);

            fSourceFileParser.parseFileReferences(sourceFile);

            // Interface and temporary files get no unused markers, only class files get override
            // and implement markers, and syntax checking needs both the auto-check preference and
            // a compilable file.
            if (!sourceFile.isInterface() && !sourceFile.isTempFile()) {
                fNotUsedTask.runTask(sourceFile, getViewer().getAnnotationModel(),
                        compilationUnit.getMemberCalls());
            }

            if (sourceFile.isClass()) {
                fAnnotationTask.runTask(sourceFile, getViewer().getAnnotationModel());
            }

            if (OedtUIPreferences.isAutoCheckSyntax() && sourceFile.isCompilable()) {
                fCheckSyntaxTask.runTask(fEditor, getViewer().getAnnotationModel());
            }

            // The editor receives the same member call list that was given to the unused task.
            fEditor.setMemberCalls(compilationUnit.getMemberCalls());

        }
        catch (final Exception e) {
            // Any exception ends this pass silently: tasks already started keep their runs, and
            // the editor's member calls are not updated.
            return;
        }
    }


    private ISourceViewer getViewer()
    {
        return (ISourceViewer)getTextViewer();
    }


    @Override
    public final void uninstall()
    {
        // Each background task is interrupted and released before the base reconciler is
        // uninstalled.
        fProjectionTask.stopTask();
        fAnnotationTask.stopTask();
        fCheckSyntaxTask.stopTask();
        fNotUsedTask.stopTask();

        super.uninstall();
    }

}
