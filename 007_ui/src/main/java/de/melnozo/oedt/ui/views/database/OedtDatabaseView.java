/*
 * Eclipse view that shows the database model as a tree, with a project combo and table and field
 * search boxes above it. createPartControl builds the widgets, then the context menu, project
 * list, toolbar actions and listeners, in that order; createActionListener needs the widgets and
 * fViewerFilter to exist first. Pressing Enter in any search control pushes all three values into
 * the OedtDatabaseViewerFilter and expands the tree to a depth chosen by which box is filled.
 * Model change events rebuild the input and the combo on the UI thread, and the sort toggle swaps
 * between the order-based and alphabetic comparators. dispose detaches these listeners.
 */
package de.melnozo.oedt.ui.views.database;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.database.IOedtDatabaseListener;
import de.melnozo.oedt.core.database.model.IOedtDatabaseModel;
import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.views.OedtContentProvider;
import de.melnozo.oedt.ui.views.OedtViewerComparer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class OedtDatabaseView extends ViewPart
{
  public final static String ID = "de.melnozo.oedt.ui.views.OedtDatabase";

  private TreeViewer fTreeViewer;

  private Text fTableText;
  private Text fFieldText;

  private Label fProjectLabel;
  private Label fTableLabel;
  private Label fFieldLabel;
  private Combo fProjectCombo;

  private Action fCollapse;
  private Action fSort;
  private IToolBarManager fToolbarManager;
  /**
   * Kept in a field so the key listener can hand it new search values after it has been added to
   * the viewer.
   */
  private OedtDatabaseViewerFilter fViewerFilter;
  /**
   * Both listeners are kept so dispose can remove exactly the instances that were registered.
   */
  private IOedtDatabaseListener fDatabaseListener;
  private KeyListener fKeyListener;
  private IOedtDatabaseModel fDatabaseModel;
  /**
   * Both comparators are built once, and the sort action swaps between them instead of creating
   * new ones.
   */
  private ViewerComparator fDefaultViewerComparator;
  private ViewerComparator fAlphaViewerComparator;

  @Override
  public void createPartControl(Composite parent) 
  {
    fDatabaseModel = OedtUIPlugin.getDatabaseModel();
    Composite searchContent = new Composite(parent, SWT.NONE);
    // Two columns, one label and one control per row; the tree spans both columns through
    // horizontalSpan.
    GridLayout gridLayout = new GridLayout(2, false);
    searchContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    searchContent.setLayout(gridLayout);

    fProjectLabel = new Label(searchContent, SWT.NONE);
    fProjectLabel.setText("Project: ");
    fProjectCombo = new Combo(searchContent, SWT.BORDER);
    fProjectCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    fTableLabel = new Label(searchContent, SWT.NONE);
    fTableLabel.setText("Search Table: ");
    fTableText = new Text(searchContent, SWT.SEARCH | SWT.BORDER);
    fTableText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    fFieldLabel = new Label(searchContent, SWT.NONE);
    fFieldLabel.setText("Search Field: ");
    fFieldText = new Text(searchContent, SWT.SEARCH | SWT.BORDER);
    fFieldText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    fTreeViewer = new TreeViewer(searchContent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
    GridData treeGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
    treeGrid.horizontalSpan = 2;
    fDefaultViewerComparator = new OedtDatabaseViewerComparator();
    fAlphaViewerComparator = new OedtDatabaseAlphaViewerComparator();
    fTreeViewer.getTree().setLayoutData(treeGrid);
    // Hash lookup uses OedtViewerComparer to decide element equality and hash codes.
    fTreeViewer.setUseHashlookup(true);
    fTreeViewer.setComparer(new OedtViewerComparer());
    fTreeViewer.setLabelProvider(new OedtDatabaseLabelProvider());
    fTreeViewer.setContentProvider(new OedtContentProvider());
    fTreeViewer.setComparator(fDefaultViewerComparator);
    fViewerFilter = new OedtDatabaseViewerFilter();
    fTreeViewer.addFilter(fViewerFilter);
    fTreeViewer.setInput(fDatabaseModel);
    // Opens the first two levels below the model input; the collapse action and the rebuild
    // restore this same depth.
    fTreeViewer.expandToLevel(2);
    fTreeViewer.refresh();
    createContextMenu();
    // Needs fDatabaseModel, which was set at the top of this method.
    createProjectCombo();    
    fToolbarManager = getViewSite().getActionBars().getToolBarManager();
    makeActions();
    // Must run after the widgets, the filter and the comparators exist, because the listeners and
    // actions refer to them.
    createActionListener();
    fToolbarManager.add(fCollapse);
    fToolbarManager.add(fSort);
    getSite().setSelectionProvider(fTreeViewer);
  }

  @Override
  public void setFocus() {
    fTreeViewer.getControl().setFocus();
  }
  
  @Override
  public void dispose()
  {
    // Removing the model listener stops the model from queuing more rebuilds for this view.
    fDatabaseModel.removeListener(fDatabaseListener);
    // The text and combo widgets may already be disposed when the part is, hence the checks.
    if (fTableText != null && !fTableText.isDisposed()) {
      fTableText.removeKeyListener(fKeyListener);
    }
    if (fFieldText != null && !fFieldText.isDisposed()) {
      fFieldText.removeKeyListener(fKeyListener);
    }
    if (fProjectCombo != null && !fProjectCombo.isDisposed()) {
      fProjectCombo.removeKeyListener(fKeyListener);
    }
    super.dispose();
  }

  private void createContextMenu()
  {
    MenuManager menuMgr = new MenuManager("#PopupMenu");
    // The menu is cleared each time it opens, and the contributors registered through
    // registerContextMenu fill it again.
    menuMgr.setRemoveAllWhenShown(true);
    Menu menu = menuMgr.createContextMenu(fTreeViewer.getTree());
    fTreeViewer.getTree().setMenu(menu);
    getSite().registerContextMenu(menuMgr, fTreeViewer);
  }
  
  private void createProjectCombo() 
  {
    // This method is also called on every model change, so clearing first avoids duplicate
    // entries.
    fProjectCombo.removeAll();
    List<String> projectNames = new ArrayList<>();
    for (IOedtDatabaseProject project : fDatabaseModel.getChildren())
    {
      // Projects without children are left out of the list.
      if (project.hasChildren()) {
        projectNames.add(project.getName());
      }
    }
    projectNames.sort(String::compareTo);
    for (String name : projectNames) {
      fProjectCombo.add(name);
    }
    // An empty entry is inserted at index 0 and selected, so the project search starts as an empty
    // string.
    fProjectCombo.add("", 0);
    fProjectCombo.select(0);
  }
  
  private void makeActions() 
  {
    fCollapse = new Action() {
      @Override
      public void run() {
        // Collapses everything, then reopens the same two levels used at creation.
        fTreeViewer.collapseAll();
        fTreeViewer.expandToLevel(2);
      }
    };
    fCollapse.setToolTipText("Collapse Databases");
    fCollapse.setImageDescriptor(OedtUIPlugin.getImageDescriptor("images/view/collapseall.png"));
    
    fSort = new Action("", Action.AS_CHECK_BOX) {
      @Override
      public void run() {
        // The checkbox state has already been toggled when run is called; the tooltip describes
        // what the next click will do.
        if (fSort.isChecked())
        {
          fTreeViewer.setComparator(fAlphaViewerComparator);
          fSort.setToolTipText("Sort fields by order number");
        }
        else
        {
          fTreeViewer.setComparator(fDefaultViewerComparator);
          fSort.setToolTipText("Sort fields by name");
        }
      }
    };
    fSort.setToolTipText("Sort fields by name");
    fSort.setImageDescriptor(OedtUIPlugin.getImageDescriptor("images/view/sort.png"));
  }
  
  private void createActionListener() 
  {
    // Model events may arrive off the UI thread, so the rebuild is moved to the display thread
    // with asyncExec; any exception it throws is caught and dropped.
    fDatabaseListener = event-> PlatformUI.getWorkbench().getDisplay().asyncExec(()-> {
      try {
        fTreeViewer.setInput(fDatabaseModel);
        // Rebuilding the combo resets its selection to the empty entry.
        createProjectCombo();
        fTreeViewer.expandToLevel(2);
        fTreeViewer.refresh();
      } catch (Exception e) {}
    });
    fDatabaseModel.addListener(fDatabaseListener);
    fKeyListener = new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent ke)
      {
        // Filtering happens only when Enter is released; typing alone changes nothing.
        if (ke.keyCode == SWT.CR || ke.keyCode == SWT.KEYPAD_CR)
        {
          // Collapsing first makes the later expansion reflect only the new search.
          fTreeViewer.collapseAll();
          // The project name is passed as shown, while the table and field texts are lowercased.
          fViewerFilter.setProjectSearch(getProjectComboSelection());
          fViewerFilter.setTableSearch(OedtString.toLowerCase(fTableText.getText()));
          fViewerFilter.setFieldSearch(OedtString.toLowerCase(fFieldText.getText()));
          // Filled field text gives depth 4 so that fields become visible, table text alone gives
          // 3, and otherwise 2; the checks use the raw text.
          if (!fFieldText.getText().isEmpty()) {
            fTreeViewer.expandToLevel(4);
          }
          else if (!fTableText.getText().isEmpty()) {
            fTreeViewer.expandToLevel(3);
          }
          else {
            fTreeViewer.expandToLevel(2);
          }
        }
      }
    };
    fProjectCombo.addKeyListener(fKeyListener);
    fTableText.addKeyListener(fKeyListener);
    fFieldText.addKeyListener(fKeyListener);
  }

  private String getProjectComboSelection() {
    // With no item selected the index is -1, which maps to an empty search.
    return fProjectCombo.getSelectionIndex() < 0 ? "" : fProjectCombo.getItem(fProjectCombo.getSelectionIndex());
  }
}
