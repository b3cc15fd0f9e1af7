/*
 * Hosts the call hierarchy tree. createPartControl sets up the viewer with the call hierarchy
 * providers, a collapse action and a context menu, and setInput shows a new root expanded to the
 * member and its direct callers. Double-clicking the top element opens its member. Double-clicking
 * a caller opens its file and selects the call's offset and length. The viewer, registry and
 * listener are set only in createPartControl, so setInput and double-click handling need it to
 * have run.
 */
package de.melnozo.oedt.ui.views.hierarchy;

import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditorRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.ITextEditor;

public class OedtCallHierarchyView extends ViewPart {

	public static final String ID = "de.melnozo.oedt.ui.views.OedtCallHierarchy";

	private TreeViewer fTreeViewer;
	private IOedtEditorRegistry fEditorRegistry;
	private IDoubleClickListener fDoubleClickListener;
	private Action fCollapse;

	private class OedtDoubleClickListener implements IDoubleClickListener {

		@Override
		public final void doubleClick(DoubleClickEvent event) {
			Object obj = ((IStructuredSelection) fTreeViewer.getSelection()).getFirstElement();

			if (obj instanceof OedtCallElement) {
				OedtCallElement element = (OedtCallElement) obj;
				IOedtSourceFile sourceFile = element.getFile();

				// Temp files and elements without a file are not opened.
				if (sourceFile == null || sourceFile.isTempFile()) {
					return;
				}

				// Only the top element has no parent, and its position was built with length 0, so
				// the member itself is opened instead of a selection.
				if (element.getParent() == null && element.getCaller() instanceof IOedtSourceMember) {
					// the member the hierarchy was opened for
					fEditorRegistry.openEditor((IOedtSourceMember) element.getCaller());
				} else {
					IEditorPart editor = fEditorRegistry.openEditor(sourceFile);
					OedtMemberPosition position = element.getCallPosition();

					// Editors that are not text editors are opened but not positioned on the call.
					if (editor instanceof ITextEditor) {
						((ITextEditor) editor).selectAndReveal(position.getOffset(), position.getLength());
					}
				}
			}
		}

	}

	@Override
	public final void createPartControl(Composite parent) {
		fEditorRegistry = OedtUIPlugin.getEditorRegistry();
		fDoubleClickListener = new OedtDoubleClickListener();
		fTreeViewer = new TreeViewer(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		fTreeViewer.addDoubleClickListener(fDoubleClickListener);
		fTreeViewer.setUseHashlookup(true);
		fTreeViewer.setLabelProvider(new OedtCallHierarchyLabelProvider());
		fTreeViewer.setContentProvider(new OedtCallHierarchyContentProvider());
		fTreeViewer.setComparator(new ViewerComparator());

		IToolBarManager toolbarManager = getViewSite().getActionBars().getToolBarManager();
		// The context menu needs the viewer created just above, and createActions must come before
		// the toolbar add because fCollapse is null until then.
		createContextMenu();
		createActions();
		toolbarManager.add(fCollapse);

		getSite().setSelectionProvider(fTreeViewer);
	}

	@Override
	public final void setFocus() {
		fTreeViewer.getControl().setFocus();
	}

	@Override
	public final void dispose() {
		if (fTreeViewer != null) {
			fTreeViewer.removeDoubleClickListener(fDoubleClickListener);
		}

		super.dispose();
	}

	public void setInput(OedtCallRoot root) {
		fTreeViewer.setInput(root);
		// Level 2 shows the member and its direct callers; deeper callers are searched only when
		// their node is expanded.
		fTreeViewer.expandToLevel(2);
	}

	private void createActions() {
		fCollapse = new Action() {
			@Override
			public void run() {
				fTreeViewer.collapseAll();
				fTreeViewer.expandToLevel(2);
			}
		};

		fCollapse.setToolTipText("Collapse Tree");
		fCollapse.setImageDescriptor(OedtUIPlugin.getImageDescriptor("images/view/collapseall.png"));
	}

	private void createContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);
		Menu menu = menuMgr.createContextMenu(fTreeViewer.getTree());
		fTreeViewer.getTree().setMenu(menu);

		getSite().registerContextMenu(menuMgr, fTreeViewer);
	}
}
