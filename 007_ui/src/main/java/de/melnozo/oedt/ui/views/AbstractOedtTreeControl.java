/*
 * Provides a filterable popup tree. Typing in the search field in the title area schedules a
 * delayed UI-thread job. That job rebuilds the OedtTreeViewerFilter cache for the text, refreshes
 * and expands the tree, and preselects the first remaining leaf. Enter in the field, or a default
 * selection in the tree, passes the first selected element to openSelection, and the arrow keys
 * move focus from the field into the tree. Subclasses supply the providers, comparator, dialog
 * settings and initial expansion. The constructor already builds every widget, so setInput may
 * follow it directly, and close cancels a pending filter job before disposing the widgets.
 */
package de.melnozo.oedt.ui.views;

import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.progress.WorkbenchJob;

public abstract class AbstractOedtTreeControl extends PopupDialog {

	/**
	 * Lets the user leave the search field for the tree with the arrow keys. Enter opens the
	 * current tree selection, which the filter job sets to the first remaining leaf.
	 */
	private class OedtSearchFieldKeyListener implements KeyListener {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN)
				fTreeViewer.getControl().setFocus();
			else if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
				computeCurrentTreeSelection();
		}

		@Override
		public void keyReleased(KeyEvent e) {
			// not needed
		}
	}

	/**
	 * Debounces filtering: each edit cancels the pending job and schedules a new one 200 ms later.
	 * Typing "abc" quickly therefore leaves only the job for "abc" to run.
	 */
	private class OedtSearchFieldModifyListener implements ModifyListener {
		@Override
		public void modifyText(ModifyEvent e) {
			String text = ((Text) e.widget).getText();
			if (fFilterJob != null)
				fFilterJob.cancel();
			fFilterJob = createFilterJob(text);
			fFilterJob.schedule(200);
		}
	}

	/**
	 * Only a default selection opens an element, that is a double-click or Enter in the tree; a
	 * plain click just selects.
	 */
	private class OedtSelectionListener implements SelectionListener {
		@Override
		public void widgetSelected(SelectionEvent e) {
			// not needed
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			computeCurrentTreeSelection();
		}
	}

	private Job fFilterJob;

	private Text fSearchText;
	private TreeViewer fTreeViewer;
	private SelectionListener fSelectionListener;
	private ModifyListener fModifyListener;
	private KeyListener fSearchFieldKeyListener;
	private ToolBarManager fToolBarManager;
	private OedtTreeViewerFilter fTreeViewerFilter;

	/**
	 * create() runs here, so createTitleControl, createDialogArea and the subclass hooks they call
	 * (createActions, getLabelProvider, getContentProvider, getComparator, getTreeViewerFilter)
	 * all execute before any subclass field initializers run.
	 */
	public AbstractOedtTreeControl(Shell parent, String statusInfoText) {
		// The five true flags make the popup take focus on open, persist its size and location,
		// and show the dialog menu with its persist actions. There is no title text, and
		// statusInfoText goes into the info area.
		super(parent, SWT.NONE, true, true, true, true, true, null, statusInfoText);
		create();
	}

	@Override
	protected Control createTitleControl(Composite parent) {
		// Replaces the title area with a two-column row: the search field fills the first column
		// and a flat toolbar sits right-aligned in the second.
		Composite searchContent = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		searchContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		searchContent.setLayout(gridLayout);

		fSearchText = new Text(searchContent, SWT.SEARCH | SWT.BORDER);
		fSearchText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		fSearchText.setMessage("Enter filter pattern...");
		fModifyListener = new OedtSearchFieldModifyListener();
		fSearchFieldKeyListener = new OedtSearchFieldKeyListener();
		fSearchText.addModifyListener(fModifyListener);
		fSearchText.addKeyListener(fSearchFieldKeyListener);

		ToolBar toolBar = new ToolBar(searchContent, SWT.FLAT);
		toolBar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		fToolBarManager = new ToolBarManager(toolBar);
		// Subclasses add entries through createActions; update(false) then builds the tool items
		// for them.
		createActions(fToolBarManager);
		fToolBarManager.update(false);

		return searchContent;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogComposite = (Composite) super.createDialogArea(parent);
		GridData treeGrid = new GridData(SWT.FILL, SWT.FILL, true, true);

		fSelectionListener = new OedtSelectionListener();
		ILabelProvider labelProvider = getLabelProvider();
		ITreeContentProvider contentProvider = getContentProvider();
		// The filter is built from the same providers the tree uses, so it matches against exactly
		// the label text that is shown.
		fTreeViewerFilter = getTreeViewerFilter(contentProvider, labelProvider);

		fTreeViewer = new TreeViewer(dialogComposite, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		fTreeViewer.getTree().setLayoutData(treeGrid);
		fTreeViewer.setLabelProvider(labelProvider);
		fTreeViewer.setContentProvider(contentProvider);
		fTreeViewer.setComparator(getComparator());
		fTreeViewer.addFilter(fTreeViewerFilter);
		// Hash lookup serves the element-to-item lookups done by setExpandedState and setSelection
		// in the filter job, so elements need consistent equals and hashCode.
		fTreeViewer.setUseHashlookup(true);
		fTreeViewer.getTree().addSelectionListener(fSelectionListener);

		return dialogComposite;
	}

	@Override
	protected Point getDefaultSize() {
		// The shell's current size is overwritten, so the result is always 600 by 300.
		Point sizeHint = getShell().getSize();
		sizeHint.x = 600;
		sizeHint.y = 300;
		return sizeHint;
	}

	@Override
	protected Control getFocusControl() {
		return fSearchText;
	}

	protected void createActions(IToolBarManager toolBarManager) {
		Action collapse = new Action() {
			@Override
			public final void run() {
				// Collapsing everything and then expanding level 1 leaves only the top-level
				// elements open, whatever the filter had expanded.
				fTreeViewer.collapseAll();
				fTreeViewer.expandToLevel(1);
			}
		};
		collapse.setToolTipText("Collapse Outline");
		collapse.setImageDescriptor(OedtUIPlugin.getImageDescriptor("images/view/collapseall.png"));
		toolBarManager.add(collapse);
	}

	protected OedtTreeViewerFilter getTreeViewerFilter(ITreeContentProvider contentProvider,
			ILabelProvider labelProvider) {
		return new OedtTreeViewerFilter(contentProvider, labelProvider);
	}

	/**
	 * Only an empty search field triggers expandEmptySearch here; the filter cache itself is
	 * rebuilt only by the filter job.
	 */
	public void setInput(Object input) {
		fTreeViewer.setInput(input);

		// initially fill tree
		if (fSearchText.getText().isEmpty())
			expandEmptySearch(fTreeViewer);
	}

	@Override
	public boolean close() {
		// Cancelling first keeps a still-scheduled filter job from touching the widgets disposed
		// below.
		if (fFilterJob != null) {
			fFilterJob.cancel();
			fFilterJob = null;
		}
		if (fTreeViewer != null && fTreeViewer.getTree() != null) {
			fTreeViewer.getTree().removeSelectionListener(fSelectionListener);
			fTreeViewer.getTree().dispose();
		}
		if (fSearchText != null) {
			fSearchText.removeKeyListener(fSearchFieldKeyListener);
			fSearchText.removeModifyListener(fModifyListener);
			fSearchText.dispose();
		}
		if (fToolBarManager != null) {
			fToolBarManager.dispose();
		}
		fToolBarManager = null;
		fTreeViewer = null;
		fSearchText = null;
		return super.close();
	}

	protected abstract IDialogSettings getDialogSettings();

	/**
	 * Called for an empty search, from both setInput and the filter job, to decide which nodes
	 * start expanded.
	 */
	protected abstract void expandEmptySearch(TreeViewer treeViewer);

	protected abstract ILabelProvider getLabelProvider();

	protected abstract ITreeContentProvider getContentProvider();

	protected abstract ViewerComparator getComparator();

	protected abstract void openSelection(Object element);

	private void computeCurrentTreeSelection() {
		ISelection selection = fTreeViewer.getSelection();
		// The tree allows multiple selection, but only the first element is opened; an empty or
		// non-structured selection does nothing.
		if (selection instanceof IStructuredSelection structuredSelection && !structuredSelection.isEmpty()) {
			Object element = structuredSelection.getFirstElement();
			if (element != null)
				openSelection(element);
		}
	}

	/**
	 * Depth-first search over the tree items that return the data of the first item without child
	 * items; for roots A(B(C), D) it yields C.
	 */
	private Object getFirstFilteredLeaf(TreeItem[] items) {
		for (TreeItem item : items) {
			TreeItem[] children = item.getItems();
			if (children.length == 0)
				return item.getData();

			Object result = getFirstFilteredLeaf(children);
			if (result != null)
				return result;
		}
		return null;
	}

	private Job createFilterJob(final String search) {
		Job job = new WorkbenchJob("") {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				try {
					// Redraw stays off while the tree is rebuilt and expanded, and the finally
					// block turns it back on even when the job returns early as cancelled.
					getShell().setRedraw(false);

					// BUILD FILTER CACHE
					fTreeViewerFilter.buildFilterCache(fTreeViewer.getInput(), search);

					// CLEAN/REFRESH
					fTreeViewer.collapseAll();
					fTreeViewer.refresh();

					// if job was cancelled by another job started
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;

					// EXPAND
					if (search.isEmpty()) {
						expandEmptySearch(fTreeViewer);
					} else {
						// With a search, every element that survives the filter lies on a path to
						// a match, so expanding all remaining nodes reveals each match.
						expandTree(fTreeViewer.getTree().getItems(), monitor);

						// if job was cancelled by another job started
						if (monitor.isCanceled())
							return Status.CANCEL_STATUS;
					}

					// try to select first encountered element
					Object firstMatchedLeaf = getFirstFilteredLeaf(fTreeViewer.getTree().getItems());
					// A found leaf is selected and revealed so that Enter in the search field
					// opens it; otherwise the selection is cleared and Enter does nothing.
					if (firstMatchedLeaf != null)
						fTreeViewer.setSelection(new StructuredSelection(firstMatchedLeaf), true);
					else
						fTreeViewer.setSelection(new StructuredSelection(), false);
				} finally {
					getShell().setRedraw(true);
				}
				return Status.OK_STATUS;
			}
		};
		// With no scheduling rule and not marked as a user job, it neither waits on other jobs'
		// rules nor shows progress UI.
		job.setRule(null);
		job.setUser(false);
		return job;
	}

	private void expandTree(TreeItem[] items, IProgressMonitor monitor) {
		for (TreeItem item : items) {
			if (monitor.isCanceled())
				return;
			Object data = item.getData();
			// Skips items without data, items already expanded and items without children;
			// setExpandedState creates the child items before the recursion reads them.
			if (data != null && !item.getExpanded() && item.getItemCount() > 0) {
				fTreeViewer.setExpandedState(data, true);
				expandTree(item.getItems(), monitor);
			}
		}
	}
}
