/*
 * Computes the include dependencies of a source file in a background job and shows them as a tree
 * in the include dependency view. execute picks the target file, which is the editor's file or the
 * file of the member at the selection offset. computeDependencies then schedules a job that asks
 * the project's dependency build for compile units and merges each unit's dependency chain into
 * one tree rooted at the target file. The job hands that root to openView, which moves to the UI
 * thread before showing the view.
 */
package de.melnozo.oedt.ui.handler.editor;

import de.melnozo.oedt.core.project.OedtProjectPlugin;
import de.melnozo.oedt.core.project.builder.IOedtCompileUnit;
import de.melnozo.oedt.core.project.builder.IOedtDependencyBuild;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.views.dependency.OedtIncludeDependencyElement;
import de.melnozo.oedt.ui.views.dependency.OedtIncludeDependencyRoot;
import de.melnozo.oedt.ui.views.dependency.OedtIncludeDependencyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtOpenIncludeDependenciesHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        final IEditorPart part = HandlerUtil.getActiveEditor(event);
        if (part != null && part instanceof IOedtEditor) {
            final IOedtEditor editor = (IOedtEditor) part;

            // default selection is the file itself
            IOedtSourceFile file = editor.getSourceFile();

            // compute selected offset
            final ISelectionProvider provider = editor.getSelectionProvider();
            final ISelection selection = provider.getSelection();
            // Without a non-empty text selection, the editor's own file stays the target.
            if (selection instanceof ITextSelection && !selection.isEmpty()) {
                final ITextSelection textSelection = (ITextSelection) selection;
                final int offset = textSelection.getOffset();
                if (offset != -1) {
                    // An offset in no member, or a member without a file, keeps the editor's file.
                    final IOedtSourceMember member = editor.getSourceFile().getSourceMemberProvider().findMember(offset);
                    if (member != null) {
                        final IOedtSourceFile memberFile = member.getFile();
                        if (memberFile != null) {
                            // use the file of member when the member is linked to a file
                            file = memberFile;
                        }
                    }
                }
            }

            // The page is captured here on the UI thread because the job later needs it off that
            // thread.
            final IWorkbenchPage page = HandlerUtil.getActiveWorkbenchWindow(event).getActivePage();
            computeDependencies(file, page);
        }
        return null;
    }

    private void computeDependencies(final IOedtSourceFile sourceFile, final IWorkbenchPage page) {
        final Job compileJob = new Job("Compute Dependencies") {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // compute dependencies
                final IOedtDependencyBuild build = OedtProjectPlugin.getDependencyBuild(sourceFile.getProject());
                // The build receives the job's monitor and returns the compile units whose include
                // chains are turned into tree paths below.
                final List<IOedtCompileUnit> units = build.getIncludeDependencies(monitor, sourceFile);

                // Maps each tree node to its children keyed by source file, so a path prefix
                // shared by several units becomes one branch instead of being duplicated.
                // IdentityHashMap keys on node identity, so the element class's equals plays no
                // part.
                Map<OedtIncludeDependencyElement, Map<IOedtSourceFile, OedtIncludeDependencyElement>> elements = new IdentityHashMap<>();
                // The root stands for the target file itself and has no parent.
                OedtIncludeDependencyElement root = new OedtIncludeDependencyElement(sourceFile, null);
                for (final IOedtCompileUnit unit : units) {
                    List<IOedtSourceFile> dependencies = unit.getDependencies();
                    List<IOedtSourceFile> sortedFiles = new ArrayList<>();
                    // reverse list
                    for (int i = dependencies.size(); i > 0; i--) {
                        final IOedtSourceFile dependencyFile = dependencies.get(i - 1);
                        if (dependencyFile.equals(sourceFile)) {
                            continue;
                        }
                        sortedFiles.add(dependencyFile);
                    }
                    // add parent
                    if (!unit.getSourceFile().equals(sourceFile)) {
                        sortedFiles.add(unit.getSourceFile());
                    }

                    // Each unit's path starts again at the root.
                    OedtIncludeDependencyElement parent = root;
                    for (int i = 0; i < sortedFiles.size(); i++) {
                        Map<IOedtSourceFile, OedtIncludeDependencyElement> map = null;
                        // create or get map for current parent
                        if (!elements.containsKey(parent)) {
                            map = new HashMap<>();
                            elements.put(parent, map);
                        } else {
                            map = elements.get(parent);
                        }
                        final IOedtSourceFile dependencyFile = sortedFiles.get(i);
                        // find existing element
                        OedtIncludeDependencyElement temp = map.get(dependencyFile);
                        // An existing child for this file is reused, so the walk continues down
                        // the shared branch. For example, a second unit V with [C, B] gives [B, C,
                        // V], which reuses node B and adds C under it.
                        if (temp != null) {
                            parent = temp;
                        } else {
                            // not existing create new one
                            OedtIncludeDependencyElement dependencyElement = new OedtIncludeDependencyElement(dependencyFile, parent);
                            parent.addChild(dependencyElement);
                            parent = dependencyElement;
                            map.put(dependencyFile, dependencyElement);
                        }
                    }
                }

                // Called on the job thread; openView defers the UI work itself.
                openView(page, root);

                monitor.done();
                return Status.OK_STATUS;
            }
        };
        // The job is not user-initiated, runs with no scheduling rule, and has INTERACTIVE
        // priority.
        compileJob.setUser(false);
        compileJob.setRule(null);
        compileJob.setPriority(Job.INTERACTIVE);
        // schedule returns at once, so execute finishes before the dependencies are known.
        compileJob.schedule();
    }

    private void openView(final IWorkbenchPage page, OedtIncludeDependencyElement root) {
        // asyncExec queues showView and setInput onto the display thread, because the job does not
        // run there.
        PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
            try {
                final IViewPart showView = page.showView("de.melnozo.oedt.ui.views.OedtIncludeDependencies");
                if (showView instanceof OedtIncludeDependencyView) {
                    ((OedtIncludeDependencyView) showView).setInput(new OedtIncludeDependencyRoot(root));
                }
            } catch (final PartInitException e) {
                // ignore
            }
        });
    }
}
