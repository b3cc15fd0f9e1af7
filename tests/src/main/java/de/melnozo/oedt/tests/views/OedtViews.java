package de.melnozo.oedt.tests.views;

import static de.melnozo.oedt.tests.OedtTests.page;
import static de.melnozo.oedt.tests.OedtTests.ui;
import static de.melnozo.oedt.tests.OedtTests.waitForJobs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.texteditor.ITextEditor;

import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.ui.editor.IOedtEditor;

/** Steps of the view and command tests: commands as a user runs them, tree contents, dialogs, the clipboard. */
final class OedtViews {

	private OedtViews() {
	}

	/** Runs the OEDT command through the workbench window's handler service and waits for its jobs. */
	static Object exec(String pCommand) throws Exception {
		Object result = ui(() -> page().getWorkbenchWindow().getService(IHandlerService.class)
				.executeCommand("de.melnozo.oedt.ui.command." + pCommand, null));
		waitForJobs();
		return result;
	}

	/** Waits for the workspace's auto-build (which starts after a delay) and then for all jobs. */
	static void built() throws Exception {
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		waitForJobs();
	}

	/**
	 * Runs the command, which opens a modal dialog, and hands the dialog's shell to the action, which closes it. A dialog
	 * that the action leaves open, or that opens after it (an error), is closed after a while, so that the test cannot hang.
	 */
	static <T> T execDialog(String pCommand, Function<Shell, T> pAction) throws Exception {
		List<T> result = new ArrayList<>();
		boolean[] done = new boolean[1];
		ui(() -> {
			Display display = Display.getDefault();
			Shell main = page().getWorkbenchWindow().getShell();
			display.timerExec(200, new Runnable() {
				private int fTries;
				private Shell fHandled;

				@Override
				public void run() {
					if (done[0]) {
						return;
					}
					for (Shell shell : display.getShells()) {
						if (!shell.isDisposed() && shell.getData() instanceof Window && shell != main && shell.isVisible()) {
							if (fHandled == null) {
								fHandled = shell;
								result.add(pAction.apply(shell));
							} else if (shell != fHandled || fTries > 50) {
								((Window) shell.getData()).close();
							}
						}
					}
					if (fTries++ < 60) {
						display.timerExec(200, this);
					}
				}
			});
			return null;
		});
		try {
			exec(pCommand);
		} finally {
			done[0] = true;
		}
		return result.isEmpty() ? null : result.get(0);
	}

	/** Presses the dialog's button with the label (without its mnemonic); returns whether there was one. */
	static boolean press(Composite pParent, String pLabel) {
		for (Control control : pParent.getChildren()) {
			if (control instanceof Button && ((Button) control).getText().replace("&", "").equals(pLabel)) {
				control.notifyListeners(SWT.Selection, new Event());
				return true;
			} else if (control instanceof Composite && press((Composite) control, pLabel)) {
				return true;
			}
		}
		return false;
	}

	/** The first element named so, the element itself or below it. */
	static IOedtElement find(IOedtElement pElement, String pName) {
		if (pName.equals(pElement.getName())) {
			return pElement;
		}
		for (IOedtElement child : pElement.getChildren()) {
			IOedtElement found = find(child, pName);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Puts the caret of the text editor before the first occurrence of the text. */
	static void caret(IEditorPart pEditor, String pText) throws Exception {
		ui(() -> {
			ITextEditor editor = (ITextEditor) pEditor;
			int offset = document(editor).get().indexOf(pText);
			editor.selectAndReveal(offset, 0);
			return null;
		});
	}

	/** Waits (at most 10 s) until the editor's reconciler has parsed its file. */
	static void reconciled(IEditorPart pEditor) throws Exception {
		for (int i = 0; i < 100 && ((IOedtEditor) pEditor).getSourceFile().getParseState() != EOedtParseState.EDITOR; i++) {
			Thread.sleep(100);
		}
	}

	static IDocument document(IEditorPart pEditor) {
		ITextEditor editor = (ITextEditor) pEditor;
		return editor.getDocumentProvider().getDocument(editor.getEditorInput());
	}

	/** Shows the Project Explorer with the elements selected, as a user selects them. */
	static void selectInExplorer(Object... pElements) throws Exception {
		ui(() -> {
			IViewPart view = page().showView(IPageLayout.ID_PROJECT_EXPLORER);
			((ISetSelectionTarget) view).selectReveal(new StructuredSelection(pElements));
			return null;
		});
	}

	/** The tree of a view (its selection provider). */
	static TreeViewer tree(IViewPart pView) {
		return (TreeViewer) pView.getSite().getSelectionProvider();
	}

	/** The labels of the view's tree items that are shown (expanded), depth first. */
	static List<String> labels(IViewPart pView) throws Exception {
		return ui(() -> {
			List<String> labels = new ArrayList<>();
			collect(tree(pView).getTree().getItems(), labels);
			return labels;
		});
	}

	private static void collect(TreeItem[] pItems, List<String> pLabels) {
		for (TreeItem item : pItems) {
			if (!item.getText().isEmpty()) {
				pLabels.add(item.getText());
			}
			if (item.getExpanded()) {
				collect(item.getItems(), pLabels);
			}
		}
	}

	/** The text on the clipboard. */
	static String clipboard() throws Exception {
		return ui(() -> {
			Clipboard clipboard = new Clipboard(Display.getDefault());
			try {
				return (String) clipboard.getContents(TextTransfer.getInstance());
			} finally {
				clipboard.dispose();
			}
		});
	}
}
