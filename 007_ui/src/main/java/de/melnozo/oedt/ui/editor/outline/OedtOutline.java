/*
 * Shows the parsed structure of one source file as a tree in an outline page and keeps it current.
 * setInput moves the source listener from the old file to the new one. When that file reports
 * FILE_PARSED, the listener posts a refresh to the UI thread, and the first refresh after each new
 * input expands the procedure, function, method and property sets. createControl builds the
 * viewer, toolbar actions and context menu, then applies stored preferences and any input given
 * earlier, so setInput may be called before or after it. Double-clicking a member or a file asks
 * the editor registry to open it.
 */
package de.melnozo.oedt.ui.editor.outline;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.project.EOedtSourceElementEvent;
import de.melnozo.oedt.core.project.IOedtSourceElementEvent;
import de.melnozo.oedt.core.project.IOedtSourceElementListener;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditorRegistry;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.views.OedtAlphabeticalViewerComparator;
import de.melnozo.oedt.ui.views.OedtContentProvider;
import de.melnozo.oedt.ui.views.OedtLabelProvider;
import de.melnozo.oedt.ui.views.OedtViewerComparer;
import de.melnozo.oedt.ui.views.OedtViewerSorter;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

public class OedtOutline extends ContentOutlinePage {
	private final IOedtEditorRegistry fEditorRegistry;
	// default sorting of the outline
	private final OedtViewerSorter fViewerSorter;
	// sorts only alphabetically
	private final OedtAlphabeticalViewerComparator fLabelSorter;
	/**
	 * Registered only on the current source file; it is removed before the file changes, so an old
	 * file cannot keep refreshing this page.
	 */
	private final IOedtSourceElementListener fSourceListener;

	/**
	 * Null until setInput is first called; if set before createControl, the viewer receives it at
	 * the end of createControl.
	 */
	private IOedtSourceFile fSourceFile;
	private TreeViewer fTreeViewer;
	private IToolBarManager fToolbarManager;
	private Action fSortNames;
	private Action fSyncWithEditor;
	private Action fSingleIncludeCompile;
	private Action fCollapse;
	private Action fRefresh;

	/**
	 * Mirrors the link checkbox, updated only by that action's run, and is read by callers through
	 * isSyncWithEditor.
	 */
	private boolean fIsSyncWithEditor;
	/**
	 * Reset to false on each setInput so the member sets are expanded once per new file, after its
	 * first parse refresh; later refreshes leave the user's expansion as it is.
	 */
	private boolean fMemberSetsExpanded;

	public OedtOutline(IOedtEditorRegistry editorRegistry) {
		fEditorRegistry = editorRegistry;
		fViewerSorter = new OedtViewerSorter();
		fLabelSorter = new OedtAlphabeticalViewerComparator();
		fSourceListener = new OedtSourceListener();
	}
	
	@Override
	public final void createControl(Composite parent) {
		super.createControl(parent);

		fTreeViewer = getTreeViewer();
		// With hash lookup on, JFace uses the comparer set below for hashing and equality when
		// matching model elements to tree items.
		fTreeViewer.setUseHashlookup(true);
		fTreeViewer.setComparer(new OedtViewerComparer());
		fTreeViewer.setLabelProvider(new OedtLabelProvider());
		fTreeViewer.setContentProvider(new OedtContentProvider());
		fTreeViewer.setComparator(fViewerSorter);
		fTreeViewer.addDoubleClickListener(fDoubleClickListener);

		fToolbarManager = getSite().getActionBars().getToolBarManager();

		// The actions must exist before they are added to the toolbar and before the preference
		// steps below call run on them.
		createActions();
		fToolbarManager.add(fCollapse);
		fToolbarManager.add(fSyncWithEditor);
		fToolbarManager.add(fSortNames);
		fToolbarManager.add(fSingleIncludeCompile);
		fToolbarManager.add(fRefresh);
		createContextMenu();

		// setChecked does not call run, so run is invoked explicitly to apply the comparator or
		// sync flag that the checked state stands for.
		if (OedtUIPreferences.isOutlineSortAlphabetical()) {
			fSortNames.setChecked(true);
			fSortNames.run();
		}
		if (OedtUIPreferences.isLinkEditorWithOutline()) {
			fSyncWithEditor.setChecked(true);
			fSyncWithEditor.run();
		}

		// Applies input handed to setInput before the control existed, since setInput skips the
		// viewer while it is null.
		if (fSourceFile != null) {
			setInput(fSourceFile);
		}
	}

	public final boolean isSyncWithEditor() {
		return fIsSyncWithEditor;
	}

	public final void setInput(IOedtSourceFile editorFile) {
		if (fSourceFile != null) {
			fSourceFile.removeListener(fSourceListener);
		}

		fSourceFile = editorFile;
		// The argument must be non-null; the old listener is already removed when this line runs.
		fSourceFile.addListener(fSourceListener);
		fMemberSetsExpanded = false;

		// Before createControl the viewer is null, and createControl passes fSourceFile to it
		// later.
		if (fTreeViewer != null) {
			fTreeViewer.setInput(fSourceFile);
		}
	}
	
	@Override
	public final void dispose() {
		if (fTreeViewer != null) {
			fTreeViewer.removeDoubleClickListener(fDoubleClickListener);
		}
		if (fSourceFile != null) {
			fSourceFile.removeListener(fSourceListener);
		}
		super.dispose();
	}

	private final IDoubleClickListener fDoubleClickListener = new IDoubleClickListener() {
		@Override
		public void doubleClick(DoubleClickEvent event) {
			// Only the first selected element is opened; elements that are neither members nor
			// files are ignored.
			IStructuredSelection sel = (IStructuredSelection) fTreeViewer.getSelection();
			Object element = sel.getFirstElement();

			if (element instanceof IOedtSourceMember member) {
				fEditorRegistry.openEditor(member);
			} else if (element instanceof IOedtSourceFile sourceFile) {
				fEditorRegistry.openEditor(sourceFile);
			}
		}
	};
	
	private class OedtSourceListener implements IOedtSourceElementListener {

		@Override
		public final void elementChanged(IOedtSourceElementEvent event) {
			// Only FILE_PARSED redraws the tree; every other event type is ignored.
			if (event.getType() == EOedtSourceElementEvent.FILE_PARSED) {
				refreshOutline();
			}
		}
	};
	
	private void refreshOutline() {
		// SWT widgets may only be touched on the display thread, so the update is posted there;
		// the dispose check covers a page closed before the runnable runs.
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			if (fTreeViewer != null && !fTreeViewer.getControl().isDisposed()) {
				fTreeViewer.refresh();

				if (!fMemberSetsExpanded) {
					expandMemberSet();
				}
			}
		});
	}
	
	private void expandMemberSet() {
		// Each of the four sets the file has is expanded and a null set is skipped; if the input
		// is not a source file, the flag stays false and expansion is tried again on the next
		// refresh.
		Object input = fTreeViewer.getInput();
		if (input instanceof IOedtSourceFile sourceFile) {
			IOedtSourceMemberSet memberSet = sourceFile.getMemberSet(EOedtElement.SOURCE_PROCEDURE_SET);
			if (memberSet != null) {
				fTreeViewer.setExpandedState(memberSet, true);
			}
			memberSet = sourceFile.getMemberSet(EOedtElement.SOURCE_FUNCTION_SET);
			if (memberSet != null) {
				fTreeViewer.setExpandedState(memberSet, true);
			}
			memberSet = sourceFile.getMemberSet(EOedtElement.SOURCE_METHOD_SET);
			if (memberSet != null) {
				fTreeViewer.setExpandedState(memberSet, true);
			}
			memberSet = sourceFile.getMemberSet(EOedtElement.SOURCE_PROPERTY_SET);
			if (memberSet != null) {
				fTreeViewer.setExpandedState(memberSet, true);
			}

			fMemberSetsExpanded = true;
		}
	}

	private void createActions() {
		fCollapse = new Action() {
			@Override
			public void run() {
				// Collapses everything, then reopens the first level so the top-level children
				// stay visible.
				fTreeViewer.collapseAll();
				fTreeViewer.expandToLevel(1);
			}
		};
		fCollapse.setToolTipText("Collapse Outline");
		fCollapse.setImageDescriptor(OedtUIPlugin.getImageDescriptor("images/view/collapseall.png"));
		
		fSortNames = new Action("", IAction.AS_CHECK_BOX) {
			@Override
			public void run() {
				// Checked selects the purely alphabetical comparator and unchecked restores the
				// default sorter; the tooltip names the mode a click would switch to.
				if (fSortNames.isChecked()) {
					fTreeViewer.setComparator(fLabelSorter);
					fSortNames.setToolTipText("Sort By Line");	
				} else {
					fTreeViewer.setComparator(fViewerSorter);
					fSortNames.setToolTipText("Sort By Name");
				}
			}
		};
		fSortNames.setToolTipText("Sort By Name");
		fSortNames.setImageDescriptor(OedtUIPlugin.getImageDescriptor("images/view/sort.png"));
		
		fSyncWithEditor = new Action("", IAction.AS_CHECK_BOX) {
			@Override
			public final void run() {
				if (fSyncWithEditor.isChecked()) {
					fIsSyncWithEditor = true;
				} else {
					fIsSyncWithEditor = false;
				}
			}
		};
		fSyncWithEditor.setToolTipText("Link with Editor");
		fSyncWithEditor.setImageDescriptor(OedtUIPlugin.getImageDescriptor("images/view/synced.png"));
		
		fSingleIncludeCompile = new Action("", IAction.AS_CHECK_BOX) {
			@Override
			public final void run() {
				// Passes the checkbox state to the current source file; with no source-file input,
				// a click changes only the button.
				Object input = fTreeViewer.getInput();
				if (input instanceof IOedtSourceFile sourceFile) {
					sourceFile.setIsIncludeSingleCompile(fSingleIncludeCompile.isChecked());
				}
			}
		};
		fSingleIncludeCompile.setToolTipText("Single Include Dependency Compile");
		fSingleIncludeCompile.setImageDescriptor(OedtUIPlugin.getImageDescriptor("images/view/single.png"));
		
		fRefresh = new Action() {
			@Override
			public void run() {
				// A manual refresh leaves fMemberSetsExpanded untouched, so it does not re-expand
				// the member sets.
				fTreeViewer.refresh();
			}
		};
		fRefresh.setToolTipText("Refresh Outline");
		fRefresh.setImageDescriptor(OedtUIPlugin.getImageDescriptor("images/view/refresh.png"));
	}
	
	private void createContextMenu() {
		// The menu is emptied before each showing, so contributors registered under the id below
		// fill it anew every time.
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);

		Menu menu = menuMgr.createContextMenu(fTreeViewer.getTree());
		fTreeViewer.getTree().setMenu(menu);
		getSite().registerContextMenu("de.melnozo.oedt.ui.editor.outline.menu", menuMgr, fTreeViewer);
	}
}
