package de.melnozo.oedt.ui.views.proclib;

import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.proclib.EOedtProclibElementEvent;
import de.melnozo.oedt.core.proclib.IOedtProclibElementEvent;
import de.melnozo.oedt.core.proclib.IOedtProclibElementListener;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibModel;
import de.melnozo.oedt.core.proclib.model.builder.IOedtProclibFileParser;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.views.OedtContentProvider;
import de.melnozo.oedt.ui.views.OedtViewerComparer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class OedtProclibView extends ViewPart {

    /**
     * The ID of the view as defined in plugin.xml
     */
    public static final String ID = "de.melnozo.oedt.ui.views.OedtProclib";

    /**
     * The tree viewer for the selected elements.
     */
    private TreeViewer fTreeViewer;

    /**
     * The class text field for search.
     */
    private Text fClassText;

    /**
     * The class label for search.
     */
    private Label fClassLabel;

    /**
     * The action for refreshing the tree.
     */
    private Action fRefresh;

    /**
     * The action for collapsing the tree.
     */
    private Action fCollapse;

    /**
     * The tool bar manager for the view.
     */
    private IToolBarManager fToolbarManager;

    /**
     * The class filter for the viewer.
     */
    private OedtProclibViewerFilter fViewerFilter;

    /**
     * The Oedt Proclib model.
     */
    private IOedtProclibModel fModel;

    /**
     * The Oedt Proclib file parser.
     */
    private IOedtProclibFileParser fFileParser;

    /**
     * The Oedt Proclib listener.
     */
    private IOedtProclibElementListener fListener;

    /**
     * This is the selection listener, which reacts on changes in the tree view.
     */
    private ISelectionChangedListener fSelectionListener;

    /**
     * The key lister which activates the filter.
     */
    private KeyListener fKeyListener;

    /**
     * Ignore changes in the Proclib model.
     */
    private boolean fIgnoreProclibListener;


    /**
     * This class is used as selection Listener. It reacts on changed selected
     * elements in the view.
     */
    private class OedtSelectionChangedListener implements ISelectionChangedListener {

        /**
         * Process a selection change.
         */
        public final void selectionChanged(SelectionChangedEvent event) {
            ISelection sel = fTreeViewer.getSelection();
            Object obj = ((IStructuredSelection) sel).getFirstElement();
            if (obj instanceof IOedtProclibFile) {
                IOedtProclibFile plFile = (IOedtProclibFile) obj;
                if (plFile.getParseState() == EOedtParseState.LIGHT) {
                    parsePLFile(plFile);
                }
            }
        }
    }


    /**
     * The Proclib model listener. Changes in the model are monitored and refreshes the tree viewer.
     */
    private class OedtProclibListener implements IOedtProclibElementListener {

        /**
         * {@inheritDoc}.
         */
        public final void elementChanged(IOedtProclibElementEvent event) {
            if (fIgnoreProclibListener) {
                return;
            }
            if (event.getType() == EOedtProclibElementEvent.FILE_PARSED) {
                refreshTree();
            } else {
                setInputTree();
            }
        }
    }


    /**
     * The listener for the Proclib text searches.
     */
    private class OedtKeyLister implements KeyListener {

        /**
         * Event whenever the keyboard key has been released.
         */
        public final void keyReleased(KeyEvent ke) {
            if ((ke.keyCode == SWT.CR) || (ke.keyCode == SWT.KEYPAD_CR)) {
                fTreeViewer.collapseAll();
                fViewerFilter.setClassSearch(fClassText.getText());
                fTreeViewer.refresh();
                if (fClassText.getText().length() > 3) {
                    fTreeViewer.expandToLevel(4);
                } else {
                    fTreeViewer.expandToLevel(3);
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        public final void keyPressed(KeyEvent e) {
            // nothing
        }
    }


    /**
     * The constructor.
     */
    public OedtProclibView() {
        // nothing
    }


    /**
     * This is a call-back that will allow us to create the viewer and initialize it.
     */
    public void createPartControl(Composite parent) {
        fModel = OedtUIPlugin.getPLModel();
        fFileParser = OedtUIPlugin.getPLFileParser();
        // Listener to the Proclib model
        fListener = new OedtProclibListener();
        fModel.addListener(fListener);
        // Listener to the tree selection
        fSelectionListener = new OedtSelectionChangedListener();
        // Listener for the key input fields
        fKeyListener = new OedtKeyLister();

        Composite searchContent = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout(2, false);
        searchContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        searchContent.setLayout(gridLayout);

        fClassLabel = new Label(searchContent, SWT.NONE);
        fClassLabel.setText("Search Class: ");
        fClassText = new Text(searchContent, SWT.BORDER | SWT.SEARCH);
        fClassText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        fClassText.addKeyListener(fKeyListener);

        fTreeViewer = new TreeViewer(searchContent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        GridData treeGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
        treeGrid.horizontalSpan = 2;
        fTreeViewer.getTree().setLayoutData(treeGrid);
        // Change the default comparison in the tree viewer.
        fTreeViewer.setUseHashlookup(true);
        fTreeViewer.setComparer(new OedtViewerComparer());
        fTreeViewer.setContentProvider(new OedtContentProvider());
        fTreeViewer.setComparator(new OedtProclibViewerComparator());
        fTreeViewer.setLabelProvider(new OedtProclibLabelProvider());
        fTreeViewer.addSelectionChangedListener(fSelectionListener);
        fViewerFilter = new OedtProclibViewerFilter();
        fTreeViewer.addFilter(fViewerFilter);
        fTreeViewer.setInput(fModel);
        fTreeViewer.expandToLevel(2);
        fTreeViewer.refresh();

        createContextMenu();
        fToolbarManager = getViewSite().getActionBars().getToolBarManager();
        makeActions();
        fToolbarManager.add(fCollapse);
        fToolbarManager.add(fRefresh);
        getSite().setSelectionProvider(fTreeViewer);

    }

    /**
     * Passing the focus request to the viewer's control.
     */
    public final void setFocus() {
        fTreeViewer.getControl().setFocus();
    }


    /**
     * Dispose the view.
     */
    public final void dispose() {
        if (fModel != null) {
            fModel.removeListener(fListener);
            fListener = null;
        }
        if (fTreeViewer != null) {
            fTreeViewer.removeSelectionChangedListener(fSelectionListener);
            fSelectionListener = null;
        }
        if ((fClassText != null) && (!fClassText.isDisposed())) {
            fClassText.removeKeyListener(fKeyListener);
            fKeyListener = null;
        }
        super.dispose();
    }


    private void createContextMenu() {
        // Create menu manager.
        MenuManager menuMgr = new MenuManager("#PopupMenu");
        menuMgr.setRemoveAllWhenShown(true);
        // Create menu.
        Menu menu = menuMgr.createContextMenu(fTreeViewer.getTree());
        fTreeViewer.getTree().setMenu(menu);
        // Register menu for extension.
        getSite().registerContextMenu(menuMgr, fTreeViewer);
    }


    private void makeActions() {
        fRefresh = new Action() {

            public final void run() {
                if (fTreeViewer != null) {
                    fTreeViewer.refresh();
                }
            }
        };
        fRefresh.setToolTipText("Refresh Assembly Tree");
        fRefresh.setImageDescriptor(OedtUIPlugin.getImageDescriptor("images/view/refresh.png"));

        fCollapse = new Action() {

            public final void run() {
                if (fTreeViewer != null) {
                    fTreeViewer.collapseAll();
                    fTreeViewer.expandToLevel(2);
                }
            }
        };
        fCollapse.setToolTipText("Collapse Assemblies");
        fCollapse.setImageDescriptor(OedtUIPlugin.getImageDescriptor("images/view/collapseall.png"));
    }


    private final void parsePLFile(IOedtProclibFile plFile) {
        Job job = new Job("Oedt Parse Procedure Libraries") {

            protected final IStatus run(IProgressMonitor monitor) {
                monitor.beginTask("Parse selected PL", IProgressMonitor.UNKNOWN);
                fIgnoreProclibListener = true;
                try {
                    fFileParser.parseFile(plFile);
                    fFileParser.parseFileReferences(plFile);
                } finally {
                    fIgnoreProclibListener = false;
                    refreshTree();
                }
                return Status.OK_STATUS;
            }
        };
        job.setUser(false);
        job.setPriority(Job.INTERACTIVE);
        job.setRule(fModel);
        job.schedule();
    }

    /**
     * Refresh the tree viewer.
     */
    private void refreshTree() {
        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

            public final void run() {
                if ((fTreeViewer != null) && (!fTreeViewer.getControl().isDisposed())) {
                    fTreeViewer.refresh();
                }
            }
        });
    }


    /**
     * Set the model input to the tree viewer, and refresh the viewer.
     */
    private void setInputTree() {
        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

            public final void run() {
                if ((fTreeViewer != null) && (!fTreeViewer.getControl().isDisposed())) {
                    fTreeViewer.setInput(fModel);
                    fTreeViewer.expandToLevel(2);
                    fTreeViewer.refresh();
                }
            }
        });
    }


}
