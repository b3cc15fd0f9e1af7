/*
 * Decides which nodes of the database tree stay visible, based on a project name and two search
 * patterns given through the setters. select dispatches on the node type and judges each container
 * by walking down into it. A project or database is kept when any table under it passes
 * checkTable. A table is kept when its search name matches and, if a field search is set, any of
 * its fields matches. An empty search disables its test, and the matchers exist only after the
 * matching setter has run.
 */
package de.melnozo.oedt.ui.views.database;

import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndex;
import de.melnozo.oedt.core.database.model.IOedtDatabaseInstance;
import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;
import de.melnozo.oedt.ui.views.OedtTreeViewerFilter;

import java.util.regex.Matcher;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filters the database tree by the selected project and the table and field searches ("" = all). Projects and
 * databases are kept when they hold a matching table, tables when they hold a matching field.
 */
public class OedtDatabaseViewerFilter extends ViewerFilter
{
  private String  fProjectSearch = "";
  private String  fTableSearch = "";
  private String  fFieldSearch = "";
  /**
   * Built by setTableSearch and reset onto each table's search name; it is read only while
   * fTableSearch is not empty.
   */
  private Matcher fTableMatcher;
  private Matcher fFieldMatcher;

  public void setProjectSearch(String search) {
    fProjectSearch = search;
  }

  public void setTableSearch(String search) {
    fTableSearch = search;
    fTableMatcher = OedtTreeViewerFilter.convertSearchToPattern(search);
  }

  public void setFieldSearch(String search) {
    fFieldSearch = search;
    fFieldMatcher = OedtTreeViewerFilter.convertSearchToPattern(search);
  }

  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element) 
  {
    if (element instanceof IOedtDatabaseProject)
    {
      IOedtDatabaseProject project = (IOedtDatabaseProject)element;
      // The project name is compared as a whole and ignoring case, not as a pattern: "Sales" keeps
      // "sales" but hides "sales2".
      if (!fProjectSearch.isEmpty() && !fProjectSearch.equalsIgnoreCase(project.getName())) {
        return false;
      }
      for (IOedtDatabaseInstance database : project.getChildren()) {
        if (checkDatabase(database)) {
          return true;
        }
      }
      // Reached when no database passes, including a project with no databases; such a project
      // stays visible only while both searches are empty.
      return isSearchEmpty();
    }
    else if (element instanceof IOedtDatabaseInstance)
    {
      return checkDatabase((IOedtDatabaseInstance)element);
    }
    else if (element instanceof IOedtDatabaseTable)
    {
      return checkTable((IOedtDatabaseTable)element);
    }
    else if (element instanceof IOedtDatabaseField)
    {
      return checkField(((IOedtDatabaseField)element).getSearchName());
    }
    else if (element instanceof IOedtDatabaseIndex)
    {
      // An index has no field name to match, so indexes disappear as soon as a field search is
      // active.
      return fFieldSearch.isEmpty();
    }
    return true;
  }

  private boolean isSearchEmpty() {
    return fTableSearch.isEmpty() && fFieldSearch.isEmpty();
  }

  private boolean checkDatabase(IOedtDatabaseInstance database) {
    if (isSearchEmpty()) {
      return true;
    }
    for (IOedtDatabaseTable table : database.getChildren()) {
      if (checkTable(table)) {
        return true;
      }
    }
    return false;
  }

  private boolean checkTable(IOedtDatabaseTable table) {
    // matches() needs the whole search name to fit the pattern, not just a part of it.
    if (!fTableSearch.isEmpty() && !fTableMatcher.reset(table.getSearchName()).matches()) {
      return false;
    }
    if (fFieldSearch.isEmpty()) {
      return true;
    }
    for (IOedtDatabaseField field : table.getFields()) {
      if (checkField(field.getSearchName())) {
        return true;
      }
    }
    return false;
  }

  private boolean checkField(String fieldName) {
    return fFieldSearch.isEmpty() || fFieldMatcher.reset(fieldName).matches();
  }
}
