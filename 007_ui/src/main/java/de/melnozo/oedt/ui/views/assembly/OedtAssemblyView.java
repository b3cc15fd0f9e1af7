package de.melnozo.oedt.ui.views.assembly;

import de.melnozo.oedt.core.assembly.EOedtAssemblyElementEvent;
import de.melnozo.oedt.core.assembly.IOedtAssemblyElementEvent;
import de.melnozo.oedt.core.assembly.IOedtAssemblyElementListener;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyModel;
import de.melnozo.oedt.core.assembly.model.builder.IOedtAssemblyFileParser;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.views.OedtContentProvider;
import de.melnozo.oedt.ui.views.OedtLabelProvider;
import de.melnozo.oedt.ui.views.OedtViewerComparer;
import de.melnozo.oedt.ui.views.OedtViewerSorter;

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

/**
 * Content View to show the elements of the assembly model. You can see
 * all classes with the different called assemblies behind it.
 */
public class OedtAssemblyView extends ViewPart
{
   public static final String ID = "de.melnozo.oedt.ui.views.OedtAssembly";

   private TreeViewer fTreeViewer;

   private Text fClassText;
   private Label fClassLabel;

   private Action fRefresh;
   private Action fCollapse;

   private IToolBarManager fToolbarManager;
   private OedtAssemblyViewerFilter fViewerFilter;

   private IOedtAssemblyModel fAssemblyModel;
   private IOedtAssemblyFileParser fAssemblyParser;

   private IOedtAssemblyElementListener fAssemblyListener;
   private ISelectionChangedListener fSelectionListener;
   private KeyListener fKeyListener;

   private boolean fIgnoreAssemblyListener;

   /**
    * This is a selection changed listener. If a assembly class
    * will be selected on the tree viewer, it will be parsed
    * and the called assemblies appears in the tree view.
    */
   private class OedtSelectionChangedListener implements ISelectionChangedListener
   {
      /**
       * {@inheritDoc}
       */
      @Override
      public final void selectionChanged(SelectionChangedEvent event)
      {
         ISelection selection = fTreeViewer.getSelection();
         Object obj = ((IStructuredSelection)selection).getFirstElement();

         if (obj instanceof IOedtAssemblyFile)
         {
            IOedtAssemblyFile assemblyClass = (IOedtAssemblyFile)obj;
            if (assemblyClass.getParseState() == EOedtParseState.LIGHT)
            {
               parseAssemblyClass(assemblyClass);
            }
         }
      }
   }

   /**
    * Assembly Listener for updates in the assembly model (Model tree).
    */
   private class OedtAssemblyListener implements IOedtAssemblyElementListener
   {
      /**
       * Standard Assembly Listener handler method.
       * @param event the assembly listener handler event {@link IOedtAssemblyElementEvent}.
       */
      public final void elementChanged(IOedtAssemblyElementEvent event)
      {
         if (fIgnoreAssemblyListener)
         {
            return;
         }

         if (event.getType() == EOedtAssemblyElementEvent.FILE_PARSED)
         {
            refreshTree();
         }
         else
         {
            setInputTree();
         }
      }
   }

   /**
    * Key-Listener implementation for the Search-Edit-Field.
    * The filter will be started if you press enter or key-pad-enter.
    */
   private class OedtKeyLister implements KeyListener
   {
      /**
       * {@inheritDoc}
       */
      @Override
      public final void keyReleased(KeyEvent ke)
      {
         // only on release for return or key-pad-enter

         if (ke.keyCode == SWT.CR || ke.keyCode == SWT.KEYPAD_CR)
         {
            // refresh the tree filter here...
            fTreeViewer.collapseAll();

            fViewerFilter.setClassSearch(fClassText.getText());
            fTreeViewer.refresh();

            if (fClassText.getText().length() > 3)
            {
               fTreeViewer.expandToLevel(4);
            }
            else
            {
               fTreeViewer.expandToLevel(2);
            }
         }
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public final void keyPressed(KeyEvent e)
      {
         // do nothing...
      }
   }

   /**
    * {@inheritDoc}<br>
    * This is a callback that will allow us to create the viewer and initialize it.
    */
   @Override
   public void createPartControl(Composite parent)
   {
      fAssemblyModel = OedtUIPlugin.getAssemblyModel();
      fAssemblyParser = OedtUIPlugin.getAssemblyClassParser();
      fAssemblyListener = new OedtAssemblyListener();
      fAssemblyModel.addListener(fAssemblyListener);

      fSelectionListener = new OedtSelectionChangedListener();
      fKeyListener = new OedtKeyLister();

      // -------------------------------------------------------------------------

      Composite searchContent = new Composite(parent, SWT.NONE);
      GridLayout gridLayout = new GridLayout(2, false);
      searchContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      searchContent.setLayout(gridLayout);

      fClassLabel = new Label(searchContent, SWT.NONE);
      fClassLabel.setText("Search Class: ");

      fClassText = new Text(searchContent, SWT.SEARCH | SWT.BORDER);
      fClassText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      fClassText.addKeyListener(fKeyListener);

      fTreeViewer = new TreeViewer(searchContent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
      GridData treeGrid = new GridData(GridData.FILL, GridData.FILL, true, true);
      treeGrid.horizontalSpan = 2;
      fTreeViewer.getTree().setLayoutData(treeGrid);
      fTreeViewer.setUseHashlookup(true);
      fTreeViewer.setComparer(new OedtViewerComparer());
      fTreeViewer.setContentProvider(new OedtContentProvider());
      fTreeViewer.setComparator(new OedtViewerSorter());
      fTreeViewer.setLabelProvider(new OedtLabelProvider());
      fTreeViewer.addSelectionChangedListener(fSelectionListener);

      fViewerFilter = new OedtAssemblyViewerFilter();

      fTreeViewer.addFilter(fViewerFilter);
      fTreeViewer.setInput(fAssemblyModel);
      fTreeViewer.expandToLevel(2);
      fTreeViewer.refresh();

      //
      // Create the popup menu
      //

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
   @Override
   public final void setFocus()
   {
      fTreeViewer.getControl().setFocus();
   }

   /**
    * De-registers assembly listener, selection and key listeners.
    */
   @Override
   public final void dispose()
   {
      if (fAssemblyModel != null)
      {
         fAssemblyModel.removeListener(fAssemblyListener);
         fAssemblyListener = null;
      }

      if (fTreeViewer != null)
      {
         fTreeViewer.removeSelectionChangedListener(fSelectionListener);
         fSelectionListener = null;
      }

      if (fClassText != null && !fClassText.isDisposed())
      {
         fClassText.removeKeyListener(fKeyListener);
         fKeyListener = null;
      }

      super.dispose();
   }

   /**
    * Defines the context menu for the tree pages.
    * If you like to extend the actions, define them in the plugin.xml.
    */
   private void createContextMenu()
   {
      MenuManager menuMgr = new MenuManager("#PopupMenu");
      menuMgr.setRemoveAllWhenShown(true);
      Menu menu = menuMgr.createContextMenu(fTreeViewer.getTree());
      fTreeViewer.getTree().setMenu(menu);

      // Be sure to register it so that other plug-ins can add actions.
      getSite().registerContextMenu(menuMgr, fTreeViewer);
   }

   /**
    * Make actions for the tool-bar. Define what happen on execution.
    */
   private void makeActions()
   {
      // ---------------------------------------------------------------
      // Make Refresh Action
      // ---------------------------------------------------------------

      fRefresh = new Action()
      {
         @Override
         public final void run()
         {
            if (fTreeViewer != null)
            {
               fTreeViewer.refresh();
            }
         }
      };

      fRefresh.setToolTipText("Refresh Assembly Tree");
      fRefresh.setImageDescriptor(OedtUIPlugin.getImageDescriptor("images/view/refresh.png"));

      // ---------------------------------------------------------------
      // Make Collapse Action
      // ---------------------------------------------------------------

      fCollapse = new Action()
      {
         @Override
         public final void run()
         {
            if (fTreeViewer != null)
            {
               fTreeViewer.collapseAll();
               fTreeViewer.expandToLevel(2);
            }
         }
      };

      fCollapse.setToolTipText("Collapse Assemblies");
      fCollapse.setImageDescriptor(OedtUIPlugin.getImageDescriptor("images/view/collapseall.png"));
   }

   /**
    * Parse the assembly class asynchron in a backgroup-job and
    * refresh the screen if the class is parsed.
    * @param assemblyClass the assembly class file to parse.
    */
   private final void parseAssemblyClass(IOedtAssemblyFile assemblyClass)
   {
      Job job = new Job("Oedt Parse Assemblies")
      {
         protected final IStatus run(IProgressMonitor monitor)
         {
            monitor.beginTask("Parse selected Assembly", IProgressMonitor.UNKNOWN);
            fIgnoreAssemblyListener = true;
            try
            {
               fAssemblyParser.parseFile(assemblyClass);
               fAssemblyParser.parseFileReferences(assemblyClass);
            }
            finally
            {
               fIgnoreAssemblyListener = false;
               refreshTree();
            }

            return Status.OK_STATUS;
         }
      };

      job.setUser(false);
      job.setPriority(Job.INTERACTIVE);
      job.setRule(fAssemblyModel);
      job.schedule();
   }

   /**
    * Called from the model elementChanged listener. The
    * refresh-tree is done in the application thread.
    */
   private void refreshTree()
   {
      PlatformUI.getWorkbench().getDisplay().asyncExec(() ->
      {
         if (fTreeViewer != null && !fTreeViewer.getControl().isDisposed())
         {
            fTreeViewer.refresh();
         }
      });
   }

   /**
    * Called from the model elementChanged listener. The tree input
    * is set again in the application thread.
    */
   private void setInputTree()
   {
      PlatformUI.getWorkbench().getDisplay().asyncExec(() ->
      {
         if (fTreeViewer != null && !fTreeViewer.getControl().isDisposed())
         {
            fTreeViewer.setInput(fAssemblyModel);
            fTreeViewer.expandToLevel(2);
            fTreeViewer.refresh();
         }
      });
   }
}
