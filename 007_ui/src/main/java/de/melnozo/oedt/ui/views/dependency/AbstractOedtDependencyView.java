/*
 * Base of the class and include dependency views. It builds a tree viewer with the shared
 * dependency content and label providers, a collapse toolbar action and a context menu registered
 * with the site. Double-clicking a node opens that node's source file in an editor. Subclasses
 * pass their root to setTreeInput, which needs createPartControl to have run first. The static
 * getFile maps either element kind to its file and is also used by the label provider.
 */
package de.melnozo.oedt.ui.views.dependency;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.part.ViewPart;

/**
 * Tree view of the class and include dependencies; double-click opens the file
 */
public abstract class AbstractOedtDependencyView extends ViewPart {

	private TreeViewer fTreeViewer;
	private IDoubleClickListener fDoubleClickListener;

	@Override
	public final void createPartControl(Composite parent) {
		// Only the first selected element is used; the root and other objects without a file, as
		// well as temp files, open nothing.
		fDoubleClickListener = event -> {
			IOedtSourceFile file = getFile(((IStructuredSelection) fTreeViewer.getSelection()).getFirstElement());

			if (file != null && !file.isTempFile()) {
				OedtUIPlugin.getEditorRegistry().openEditor(file);
			}
		};
		fTreeViewer = new TreeViewer(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		fTreeViewer.addDoubleClickListener(fDoubleClickListener);
		fTreeViewer.setUseHashlookup(true);
		fTreeViewer.setLabelProvider(new OedtDependencyLabelProvider());
		fTreeViewer.setContentProvider(new OedtDependencyContentProvider());
		fTreeViewer.setComparator(new ViewerComparator());

		Action collapse = new Action() {
			@Override
			public void run() {
				fTreeViewer.collapseAll();
				// The input's single top node is level 1, so level 2 leaves the root element and
				// its direct children visible.
				fTreeViewer.expandToLevel(2);
			}
		};
		collapse.setToolTipText("Collapse Tree");
		collapse.setImageDescriptor(OedtUIPlugin.getImageDescriptor("images/view/collapseall.png"));
		getViewSite().getActionBars().getToolBarManager().add(collapse);

		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);
		Menu menu = menuMgr.createContextMenu(fTreeViewer.getTree());
		fTreeViewer.getTree().setMenu(menu);
		getSite().registerContextMenu(menuMgr, fTreeViewer);
		// Publishing the viewer as selection provider lets the registered context menu and other
		// parts see the selected nodes.
		getSite().setSelectionProvider(fTreeViewer);
	}

	@Override
	public final void setFocus() {
		fTreeViewer.getControl().setFocus();
	}

	@Override
	public final void dispose() {
		// The viewer is null when the part is disposed before its control was ever created.
		if (fTreeViewer != null) {
			fTreeViewer.removeDoubleClickListener(fDoubleClickListener);
		}

		super.dispose();
	}

	protected final void setTreeInput(Object root, int level) {
		fTreeViewer.setInput(root);
		// Levels count from the input; AbstractTreeViewer.ALL_LEVELS expands the whole tree.
		fTreeViewer.expandToLevel(level);
	}

	static IOedtSourceFile getFile(Object element) {
		if (element instanceof OedtClassDependencyElement) {
			return ((OedtClassDependencyElement) element).getElement();
		} else if (element instanceof OedtIncludeDependencyElement) {
			return ((OedtIncludeDependencyElement) element).getElement();
		}

		return null;
	}
}
