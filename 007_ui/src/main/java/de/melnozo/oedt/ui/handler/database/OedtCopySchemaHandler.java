/*
 * Turns the table behind the first selected element (a table, or the parent of a selected field or
 * index) into a DEFINE TEMP-TABLE statement named tt_ plus the table name, and copies it to the
 * clipboard. createTemptable first orders the fields, then measures the widest value of each
 * column so that a second pass can pad every FIELD line into aligned columns. It then adds one
 * INDEX line per table index before the closing period.
 */
package de.melnozo.oedt.ui.handler.database;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
import de.melnozo.oedt.core.database.model.IOedtDatabaseIndex;
import de.melnozo.oedt.core.database.model.IOedtDatabaseTable;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

public class OedtCopySchemaHandler extends AbstractHandler
{
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    String           tt          = "";
    IOedtKeywordCase keywordCase = OedtUIPlugin.getKeywordCase();    
    ISelection       selection   = HandlerUtil.getCurrentSelection(event);
    if(selection instanceof IStructuredSelection) {    
      
      Object structuredSelection = ((IStructuredSelection)selection).getFirstElement();      
      
      if(structuredSelection instanceof IOedtDatabaseTable) {
        tt = createTemptable((IOedtDatabaseTable) structuredSelection, keywordCase);
      }          
      else if(structuredSelection instanceof IOedtDatabaseField) {
        tt = createTemptable(((IOedtDatabaseField) structuredSelection).getParent(), keywordCase);
      }          
      else if(structuredSelection instanceof IOedtDatabaseIndex) {
        tt = createTemptable(((IOedtDatabaseIndex) structuredSelection).getParent(), keywordCase);
      }          
    }        
    
    // An empty result means the selection held none of the three element types, and the clipboard
    // is then left untouched.
    if(tt.isEmpty()) {
      return null;
    }
    
    Clipboard clipboard      = new Clipboard(Display.getDefault());
    TextTransfer textTransfer = TextTransfer.getInstance();
    
    clipboard.setContents(new Object[] {tt}, new Transfer[] {textTransfer});
    clipboard.dispose();
    return null;
  }

  
  private String createTemptable(IOedtDatabaseTable table, IOedtKeywordCase keywordCase)
  {
    StringBuilder sb = new StringBuilder();

    sb.append(keywordCase.getAnyString("DEFINE "));
    sb.append(keywordCase.getAnyString("TEMP-TABLE "));
    sb.append("tt_" + table.getName() + " ");
    sb.append(keywordCase.getAnyString("NO-UNDO"));
    sb.append(IOedtKeywordCase.NEWLINE);
    
    // sort the fields
    List<IOedtDatabaseField> fields = new ArrayList<>(table.getFields());
    // Fields are listed by ascending order value instead of the sequence getFields returns; only
    // the copied list is sorted, so the table's own list stays as it was.
    Collections.sort(fields, (f1, f2) -> f1.getOrder() - f2.getOrder());
    
    // calculate widths
    int maxName   = 0;
    int maxFormat = 0;
    int maxLabel  = 0;
    int maxColumn = 0;
    int maxData   = 0;
    int maxExtent = 0;
    
    // This indentation comes from the UI preferences and starts every FIELD and INDEX line.
    String ident = OedtUIPreferences.getIndentationString();
    
    for(IOedtDatabaseField field : fields)
    {
      // An empty label or column label falls back to the field name, both here for measuring and
      // below for output, so the two loops must keep the same rule or the columns drift.
      String label  = field.getLabel().isEmpty()       ? field.getName() : field.getLabel();
      String column = field.getColumnLabel().isEmpty() ? field.getName() : field.getColumnLabel();
      
      maxName   = Math.max(maxName, field.getName().length());
      maxData   = Math.max(maxData, field.getDatatype().toString().length());
      maxLabel  = Math.max(maxLabel, label.length());
      maxFormat = Math.max(maxFormat, field.getFormat().length());
      maxColumn = Math.max(maxColumn, column.length());
      maxExtent = Math.max(maxExtent, field.getExtent());
    }
    // Converts the largest extent into its digit count, so 12 becomes 2; if no field has an extent
    // it stays 0 and the EXTENT column is left out entirely.
    if(maxExtent > 0) {
      maxExtent = String.valueOf(maxExtent).length();
    }
    
    for(IOedtDatabaseField field : fields)
    {
      String label  = field.getLabel().isEmpty()       ? field.getName() : field.getLabel();
      String column = field.getColumnLabel().isEmpty() ? field.getName() : field.getColumnLabel();

      sb.append(ident);
      sb.append(keywordCase.getAnyString("FIELD "));
      sb.append(field.getName());
      sb.append(OedtString.padLeft(" ", maxName - field.getName().length()));
      sb.append(" ");
      sb.append(keywordCase.getAnyString("AS "));
      sb.append(keywordCase.getDatatype(field.getDatatype()));
      // Padding is measured on the datatype's toString length, the same measure used for maxData.
      sb.append(OedtString.padLeft(" ", maxData - field.getDatatype().toString().length()));
      if(maxExtent > 0) {
        if(field.getExtent() != 0) {
          sb.append(" ");
          sb.append(keywordCase.getAnyString("EXTENT "));
          sb.append(field.getExtent());
          sb.append(OedtString.padLeft(" ", maxExtent - String.valueOf(field.getExtent()).length()));
        }
        else {
          // A field without an extent gets blanks as wide as ' EXTENT ' (8 characters) plus the
          // extent digits. The count is maxExtent + 9 − 1, because String.valueOf(0) has one
          // character. With maxExtent 2 that gives 10, the same width as ' EXTENT 5' plus one pad.
          sb.append(OedtString.padLeft(" ", maxExtent + 9 - String.valueOf(field.getExtent()).length()));
        }
      }
      sb.append(" ");
      sb.append(keywordCase.getAnyString("FORMAT \""));
      sb.append(field.getFormat() + "\"");
      sb.append(OedtString.padLeft(" ", maxFormat - field.getFormat().length()));
      sb.append(" ");
      sb.append(keywordCase.getAnyString("LABEL \""));
      sb.append(label + "\"");
      sb.append(OedtString.padLeft(" ", maxLabel - label.length()));
      sb.append(" ");
      sb.append(keywordCase.getAnyString("COLUMN-LABEL \""));
      sb.append(column + "\"");
      sb.append(OedtString.padLeft(" ", maxColumn - column.length()));
      sb.append(IOedtKeywordCase.NEWLINE);
    }
    
    for(IOedtDatabaseIndex index : table.getIndexes())
    {
      sb.append(ident);
      sb.append(keywordCase.getAnyString("INDEX "));
      sb.append(index.getName());
      sb.append(" ");
      // A primary index is written as IS PRIMARY UNIQUE, another unique index as IS UNIQUE, and
      // any other index with no qualifier.
      if(index.isPrimary()) {
        sb.append(keywordCase.getAnyString("IS "));
        sb.append(keywordCase.getAnyString("PRIMARY "));
        sb.append(keywordCase.getAnyString("UNIQUE "));            
      }
      else if(index.isUnique()) {
        sb.append(keywordCase.getAnyString("IS "));
        sb.append(keywordCase.getAnyString("UNIQUE "));            
      }

      // Brackets are removed from the index field list and commas turned into spaces, so '[a,b]'
      // becomes 'a b'.
      sb.append(index.getFields().replace("[", "").replace("]", "").replace(",", " "));
      sb.append(IOedtKeywordCase.NEWLINE);
    }
    // The single period after the last INDEX or FIELD line ends the whole DEFINE statement.
    sb.append("." + IOedtKeywordCase.NEWLINE);
    
    return sb.toString();
  }

}
