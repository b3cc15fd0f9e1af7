/*
 * Sorts assembly tree siblings by pairwise rules tried in order. Two assembly parameters compare
 * as equal, and assembly member sets follow the declaration order of their EOedtElement types.
 * Assembly members, and element types after SOURCE_MODEL up to DATABASE_TABLE, are ordered by
 * name. All other pairs compare as 0.
 */
package de.melnozo.oedt.ui.views.assembly;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyMemberSet;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Viewer Comparator to sort assemblies <br>
 * By Type, Name
 */
public class OedtAssemblyViewerComparator extends ViewerComparator
{
   /**
    * {@inheritDoc}
    */
   @Override
   public final int compare(Viewer viewer, Object e1, Object e2)
   {
      if (e1 instanceof IOedtElement && e2 instanceof IOedtElement)
      {
         IOedtElement oedt1 = (IOedtElement)e1;
         IOedtElement oedt2 = (IOedtElement)e2;

         EOedtElement t1 = oedt1.getType();
         EOedtElement t2 = oedt2.getType();

         if (t1 == EOedtElement.ASSEMBLY_PARAMETER && t2 == EOedtElement.ASSEMBLY_PARAMETER)
         {
            return 0;
         }

         if (e1 instanceof IOedtAssemblyMemberSet && e2 instanceof IOedtAssemblyMemberSet)
         {
            return t1.ordinal() - t2.ordinal();
         }

         if (e1 instanceof IOedtAssemblyMember && e2 instanceof IOedtAssemblyMember)
         {
            // String.compareTo is case-sensitive and compares char values, so "Z" sorts before
            // "a".
            return oedt1.getName().compareTo(oedt2.getName());
         }

         // The upper bound is inclusive: DATABASE_TABLE itself is in the range, but SOURCE_MODEL
         // is not.
         boolean f1 = (t1.ordinal() > EOedtElement.SOURCE_MODEL.ordinal() && t1.ordinal() <= EOedtElement.DATABASE_TABLE.ordinal());
         boolean f2 = (t2.ordinal() > EOedtElement.SOURCE_MODEL.ordinal() && t2.ordinal() <= EOedtElement.DATABASE_TABLE.ordinal());

         if (f1 && f2)
         {
            return oedt1.getName().compareTo(oedt2.getName());
         }
      }

      return 0;
   }
}
