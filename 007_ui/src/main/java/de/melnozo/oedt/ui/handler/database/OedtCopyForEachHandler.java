/*
 * Copies a FOR EACH ... NO-LOCK query skeleton for a database table to the clipboard. execute
 * picks the table and index from the first selected element: a table or a field gets its table and
 * the index chosen by getIndex, while a selected index is used with its parent table.
 * createForEach writes one WHERE or AND line per index field, lines up the ' = ' signs and leaves
 * the compared values empty.
 */
package de.melnozo.oedt.ui.handler.database;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndex;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndexField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtCopyForEachHandler extends AbstractHandler
{
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    String tableName  = "";
    IOedtKeywordCase    keywordCase = OedtUIPlugin.getKeywordCase();
    ISelection          selection   = HandlerUtil.getCurrentSelection(event);
    
    if(selection instanceof IStructuredSelection) {
      Object structuredSelection = ((IStructuredSelection)selection).getFirstElement();
      
      if(structuredSelection instanceof IOedtDatabaseTable) {
        IOedtDatabaseTable table = (IOedtDatabaseTable) structuredSelection;
        IOedtDatabaseIndex index = getIndex(table);

        tableName  = createForEach(table, index, keywordCase);
      }
      else if(structuredSelection instanceof IOedtDatabaseField) {
        IOedtDatabaseTable table = ((IOedtDatabaseField) structuredSelection).getParent();
        IOedtDatabaseIndex index = getIndex(table);

        tableName  = createForEach(table, index, keywordCase);
      }
      else if(structuredSelection instanceof IOedtDatabaseIndex) {
        IOedtDatabaseIndex index = (IOedtDatabaseIndex)structuredSelection;

        tableName  = createForEach(index.getParent(), index, keywordCase);
      }
    }        
    
    // The clipboard is disposed right after its contents are set, so no clipboard handle outlives
    // the call.
    Clipboard clipboard      = new Clipboard(Display.getDefault());
    TextTransfer textTransfer = TextTransfer.getInstance();
    
    clipboard.setContents(new Object[] {tableName}, new Transfer[] {textTransfer});
    clipboard.dispose();
    return null;
  }

  
  /**
   * Returns the primary index, else the first index listed, or null when the table has none. For
   * indexes [a, b(primary), c] the loop stops at b; for [a, c] it returns a.
   */
  private IOedtDatabaseIndex getIndex(IOedtDatabaseTable table)
  {
    IOedtDatabaseIndex result = null;
    for(IOedtDatabaseIndex index : table.getIndexes())
    {
      if(result == null) result = index;
      if(index.isPrimary()) {
        result = index;
        break;
      }
    }
    return result;
  }
  
  
  private String createForEach(IOedtDatabaseTable table, IOedtDatabaseIndex index, IOedtKeywordCase keywordCase)
  {
    StringBuilder sb = new StringBuilder();

    sb.append(keywordCase.getAnyString("FOR "));
    sb.append(keywordCase.getAnyString("EACH "));
    sb.append(table.getSearchName());
    sb.append(" ");
    sb.append(keywordCase.getAnyString("NO-LOCK"));
    if(index != null) {
      // Finds the longest index field name; each name is then padded by its difference to it, e.g.
      // names cust (4) and name_x (6) give a pad count of 2 for cust and 0 for name_x.
      int length = 0;
      for(IOedtElement field : index.getChildren()) {
        if(field.getName().length() > length) {
          length = field.getName().length();
        }
      }
      boolean first = true;          
      for(IOedtDatabaseIndexField field : index.getChildren()) {
        sb.append(IOedtKeywordCase.NEWLINE);
        // WHERE is indented three spaces and AND five; since 'AND ' is two characters shorter than
        // 'WHERE ', all qualified field names start in the same column.
        if(first) {
          sb.append("   ");
          sb.append(keywordCase.getAnyString("WHERE "));
          first = false;
        }
        else {
          sb.append("     ");
          sb.append(keywordCase.getAnyString("AND "));
        }
        // Conditions use the table's plain name, while the FOR EACH header uses its search name.
        sb.append(table.getName());
        sb.append(".");
        sb.append(field.getName());
        sb.append(OedtString.padLeft(" ", length - field.getName().length()));
        sb.append(" = ");
      }
      sb.append(IOedtKeywordCase.NEWLINE);
    }
    // With an index the colon stands alone on the line after the last condition; without one it
    // follows NO-LOCK directly. An empty line is left between it and END.
    sb.append(":");          
    sb.append(IOedtKeywordCase.NEWLINE);
    sb.append(IOedtKeywordCase.NEWLINE);
    sb.append(keywordCase.getAnyString("END."));
    
    return sb.toString();
  }
}
