/*
 * Orders database tree elements for the alphabetic sort mode. Fields and indexes are sorted by
 * name, and index fields by their index order. Two elements of other types are sorted by name when
 * both type ordinals lie after SOURCE_MODEL and up to DATABASE_TABLE; otherwise they compare as
 * equal. It differs from OedtDatabaseViewerComparator only in the field-to-field case.
 */
package de.melnozo.oedt.ui.views.database;

import de.melnozo.oedt.core.database.model.IOedtDatabaseIndexField;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class OedtDatabaseAlphaViewerComparator extends ViewerComparator
{
  @Override
  public final int compare(Viewer viewer, Object e1, Object e2) 
  {
    if (e1 instanceof IOedtElement && e2 instanceof IOedtElement)
    {
      IOedtElement oedtElement1 = (IOedtElement)e1;
      IOedtElement oedtElement2 = (IOedtElement)e2;
      EOedtElement t1 = ((IOedtElement)e1).getType();
      EOedtElement t2 = ((IOedtElement)e2).getType();
      if (t1 == EOedtElement.DATABASE_FIELD && t2 == EOedtElement.DATABASE_FIELD)
      {
        // String.compareTo is case-sensitive, so "Zip" sorts before "amount".
        return oedtElement1.getName().compareTo(oedtElement2.getName());
      }
      else if (t1 == EOedtElement.DATABASE_INDEX_FIELD && t2 == EOedtElement.DATABASE_INDEX_FIELD)
      {
        // Index fields keep their positional order even in alphabetic mode; for orders 3 and 1 the
        // result is 2, so the second element comes first.
        return ((IOedtDatabaseIndexField)e1).getIndexOrder() - ((IOedtDatabaseIndexField)e2).getIndexOrder();
      }
      else if (t1 == EOedtElement.DATABASE_INDEX && t2 == EOedtElement.DATABASE_INDEX)
      {
        return oedtElement1.getName().compareTo(oedtElement2.getName());
      }
      else if (t1.ordinal() <= EOedtElement.SOURCE_MODEL.ordinal() || t1.ordinal() > EOedtElement.DATABASE_TABLE.ordinal() || t2.ordinal() <= EOedtElement.SOURCE_MODEL.ordinal() || t2.ordinal() > EOedtElement.DATABASE_TABLE.ordinal())
      {
        return 0;
      }
      else
      {
        // Two in-range types, which may differ, are sorted by name.
        return oedtElement1.getName().compareTo(oedtElement2.getName());
      }
    }
    // Elements that are not model elements all count as equal.
    return 0;
  }
}
