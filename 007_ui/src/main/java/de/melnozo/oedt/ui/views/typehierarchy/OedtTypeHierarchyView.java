/*
 * Hosts a single tree that shows either the supertype or the subtype hierarchy of a start type,
 * swapping only the content provider while the same OedtTypeHierarchyRoot stays as input.
 * createPartControl must run before setInput, since it builds the viewer; it starts with the
 * supertype provider and the matching toolbar button checked. Rows are sorted by label, the tree
 * is the site's selection provider, and double-clicking a source file opens it in an editor.
 */
package de.melnozo.oedt.ui.views.typehierarchy;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditorRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.part.ViewPart;

public class OedtTypeHierarchyView extends ViewPart {

	public static final String ID = "de.melnozo.oedt.ui.views.OedtTypeHierarchy";

	private TreeViewer fTreeViewer;
	private IOedtEditorRegistry fEditorRegistry;
	private IDoubleClickListener fDoubleClickListener;
	private IToolBarManager fToolbarManager;
	private Action fCollapse;
	private Action fSubTypeAction;
	private Action fSuperTypeAction;

	/**
	 * Only source files that are not temporary are opened; proclib and assembly rows do nothing on
	 * double-click.
	 */
	private class OedtDoubleClickListener implements IDoubleClickListener {

		@Override
		public final void doubleClick(DoubleClickEvent event) {
			ISelection selection = fTreeViewer.getSelection();
			Object obj = ((IStructuredSelection) selection).getFirstElement();

			if (obj instanceof OedtTypeHierarchyElement) {
				OedtTypeHierarchyElement element = (OedtTypeHierarchyElement) obj;
				IOedtElement classOrInterface = element.getElement();

				if (classOrInterface instanceof IOedtSourceFile) {
					IOedtSourceFile sourceFile = (IOedtSourceFile) classOrInterface;

					if (sourceFile != null && !sourceFile.isTempFile()) {
						fEditorRegistry.openEditor(sourceFile);
					}
				}
			}
		}

	}

	/**
	 * Both providers keep no state, so one instance of each is made per view and swapped in by the
	 * toolbar actions.
	 */
	private final ITreeContentProvider fSuperTypeContentProvider = new OedtSuperTypeHierarchyContentProvider();
	private final ITreeContentProvider fSubTypeContentProvider = new OedtSubTypeHierarchyContentProvider();

	@Override
	public final void createPartControl(Composite parent) {
		fEditorRegistry = OedtUIPlugin.getEditorRegistry();
		fDoubleClickListener = new OedtDoubleClickListener();
		fTreeViewer = new TreeViewer(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);

		GridData treeGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
		fTreeViewer.getTree().setLayoutData(treeGrid);
		fTreeViewer.addDoubleClickListener(fDoubleClickListener);
		// Hash lookup lets the viewer map elements to tree items by equals and hashCode instead of
		// searching the tree.
		fTreeViewer.setUseHashlookup(true);
		fTreeViewer.setLabelProvider(new OedtTypeHierarchyLabelProvider());
		fTreeViewer.setContentProvider(fSuperTypeContentProvider);
		fTreeViewer.setComparator(new ViewerComparator());

		fToolbarManager = getViewSite().getActionBars().getToolBarManager();
		createContextMenu();
		createActions();
		fToolbarManager.add(fCollapse);
		fToolbarManager.add(fSuperTypeAction);
		fToolbarManager.add(fSubTypeAction);

		// Publishing the viewer as selection provider lets other workbench parts see which
		// hierarchy row is selected.
		getSite().setSelectionProvider(fTreeViewer);
	}

	@Override
	public final void setFocus() {
		fTreeViewer.getControl().setFocus();
	}

	@Override
	public final void dispose() {
		// The viewer is null if the part is disposed before its control was created.
		if (fTreeViewer != null) {
			fTreeViewer.removeDoubleClickListener(fDoubleClickListener);
		}

		super.dispose();
	}

	public void setInput(OedtTypeHierarchyRoot root) {
		fTreeViewer.setInput(root);
		// Opens several levels at once so the start type and the types below it are shown without
		// clicking.
		fTreeViewer.expandToLevel(3);
	}

	private void createActions() {
		fCollapse = new Action() {
			@Override
			public void run() {
				fTreeViewer.collapseAll();
				fTreeViewer.expandToLevel(3);
			}
		};

		fCollapse.setToolTipText("Collapse Tree");
		fCollapse.setImageDescriptor(OedtUIPlugin.getImageDescriptor("images/view/collapseall.png"));

		// The two radio actions sit next to each other on the toolbar, so checking one unchecks
		// the other.
		fSuperTypeAction = new Action(null, IAction.AS_RADIO_BUTTON) {
			@Override
			public void run() {
				fTreeViewer.collapseAll();
				// Setting the content provider makes the viewer rebuild from the same input, so no
				// new setInput is needed.
				fTreeViewer.setContentProvider(fSuperTypeContentProvider);
				fTreeViewer.expandToLevel(3);
			}
		};
		fSuperTypeAction.setChecked(true);
		fSuperTypeAction.setToolTipText("Supertype-Hierarchy");
		fSuperTypeAction.setImageDescriptor(OedtUIPlugin.getImageDescriptor("images/view/type_hierarchy_super.png"));

		fSubTypeAction = new Action(null, IAction.AS_RADIO_BUTTON) {
			@Override
			public void run() {
				fTreeViewer.collapseAll();
				fTreeViewer.setContentProvider(fSubTypeContentProvider);
				// The subtype view opens one level less than the supertype view and the collapse
				// action do.
				fTreeViewer.expandToLevel(2);
			}
		};
		fSubTypeAction.setToolTipText("Subtype-Hierarchy");
		fSubTypeAction.setImageDescriptor(OedtUIPlugin.getImageDescriptor("images/view/type_hierarchy_sub.png"));

	}

	private void createContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied before each showing so the contributions registered through the site
		// below are added afresh.
		menuMgr.setRemoveAllWhenShown(true);
		Menu menu = menuMgr.createContextMenu(fTreeViewer.getTree());
		fTreeViewer.getTree().setMenu(menu);

		getSite().registerContextMenu(menuMgr, fTreeViewer);
	}
}
