/*
 * Orders sibling elements in the tree through pairwise rules tried in order, and the first rule
 * that fits the two element types decides the result. Parameters and source members compare as
 * equal. Database fields follow their stored order number, indexes come after temp-table fields,
 * and member sets follow the declaration order of the element type enum. Assembly or proclib
 * members, pairs of indexes and a range of element types are sorted by label through the inherited
 * ViewerSorter comparison. Any pair no rule covers compares as 0.
 */
package de.melnozo.oedt.ui.views;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyMemberSet;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibMemberSet;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Oedt Viewer sorter to sort elements on trees.
 */
public class OedtViewerSorter extends ViewerSorter
{
   /**
    * {@inheritDoc}
    */
   @Override
   public final int compare(Viewer viewer, Object e1, Object e2)
   {
      if (e1 instanceof IOedtElement && e2 instanceof IOedtElement)
      {
         EOedtElement t1 = ((IOedtElement)e1).getType();
         EOedtElement t2 = ((IOedtElement)e2).getType();

         // A parameter is any of the three parameter types. Two parameters compare as 0, so they
         // are not sorted by name.
         boolean p1 = (t1 == EOedtElement.ASSEMBLY_PARAMETER || t1 == EOedtElement.PROCLIB_PARAMETER || t1 == EOedtElement.SOURCE_PARAMETER);
         boolean p2 = (t2 == EOedtElement.ASSEMBLY_PARAMETER || t2 == EOedtElement.PROCLIB_PARAMETER || t2 == EOedtElement.SOURCE_PARAMETER);
         if (p1 && p2)
         {
            return 0;
         }

         if (t1 == EOedtElement.DATABASE_FIELD && t2 == EOedtElement.DATABASE_FIELD)
         {
            // Subtracting the order numbers gives ascending order. Fields with orders 2 and 5 give
            // -3, so order 2 is listed first.
            return ((IOedtDatabaseField)e1).getOrder() - ((IOedtDatabaseField)e2).getOrder();
         }

         // Indexes go after temp-table fields, and both directions are handled so the result stays
         // symmetric.
         if (t1 == EOedtElement.DATABASE_INDEX && t2 == EOedtElement.SOURCE_TEMPTABLE_FIELD)
         {
            return 1;
         }

         if (t1 == EOedtElement.SOURCE_TEMPTABLE_FIELD && t2 == EOedtElement.DATABASE_INDEX)
         {
            return -1;
         }

         if (t1 == EOedtElement.DATABASE_INDEX && t2 == EOedtElement.DATABASE_INDEX)
         {
            // super.compare sorts by category and then by the label text from the viewer's label
            // provider.
            return super.compare(viewer, e1, e2);
         }

         boolean m1 = (e1 instanceof IOedtSourceMemberSet || e1 instanceof IOedtAssemblyMemberSet || e1 instanceof IOedtProclibMemberSet);
         boolean m2 = (e2 instanceof IOedtSourceMemberSet || e2 instanceof IOedtAssemblyMemberSet || e2 instanceof IOedtProclibMemberSet);
         if (m1 && m2)
         {
            // The ordinal difference orders member sets by the position of their types in
            // EOedtElement, so reordering the enum constants changes the display order.
            return t1.ordinal() - t2.ordinal();
         }

         if (e1 instanceof IOedtSourceMember && e2 instanceof IOedtSourceMember)
         {
            return 0;
         }

         boolean a1 = (e1 instanceof IOedtAssemblyMember || e1 instanceof IOedtProclibMember);
         boolean a2 = (e2 instanceof IOedtAssemblyMember || e2 instanceof IOedtProclibMember);
         if (a1 && a2)
         {
            return super.compare(viewer, e1, e2);
         }

         // Covers types declared after SOURCE_MODEL up to and including DATABASE_TABLE. The range
         // depends on the enum's declaration order.
         boolean f1 = (t1.ordinal() > EOedtElement.SOURCE_MODEL.ordinal() &&
                    t1.ordinal() <= EOedtElement.DATABASE_TABLE.ordinal());
         boolean f2 = (t2.ordinal() > EOedtElement.SOURCE_MODEL.ordinal() &&
                    t2.ordinal() <= EOedtElement.DATABASE_TABLE.ordinal());
         if (f1 && f2)
         {
            return super.compare(viewer, e1, e2);
         }
      }

      // Mixed pairs that no rule matches, and objects that are not elements, compare as equal.
      return 0;
   }
}
