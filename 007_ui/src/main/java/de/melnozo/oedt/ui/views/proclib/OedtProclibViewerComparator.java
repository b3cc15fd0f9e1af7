/*
 * Orders siblings in the proclib tree by testing each pair against rules in a fixed order. Two
 * parameters keep their order, two database fields sort by their order value, two indexes by name,
 * and two member sets by the ordinal of their element type. Two members sort by name, as do two
 * elements whose types fall in a range of the element enum. Any other pair, including mixed kinds
 * and objects that are not model elements, compares as 0.
 */
package de.melnozo.oedt.ui.views.proclib;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyMemberSet;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibMemberSet;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class OedtProclibViewerComparator extends ViewerComparator {

    /**
     * Compares two model elements by type-specific rules: by field order, by name or by element type.
     */
    public final int compare(Viewer viewer, Object object1, Object object2) {
        if ((object1 instanceof IOedtElement) && (object2 instanceof IOedtElement)) {
            IOedtElement oedtElement1 = (IOedtElement) object1;
            IOedtElement oedtElement2 = (IOedtElement) object2;
            EOedtElement oedtType1 = oedtElement1.getType();
            EOedtElement oedtType2 = oedtElement2.getType();

            // Assembly and proclib parameters count alike, so a pair mixing the two also returns
            // 0.
            boolean p1 = ((oedtType1 == EOedtElement.ASSEMBLY_PARAMETER) || (oedtType1 == EOedtElement.PROCLIB_PARAMETER));
            boolean p2 = ((oedtType2 == EOedtElement.ASSEMBLY_PARAMETER) || (oedtType2 == EOedtElement.PROCLIB_PARAMETER));
            if ((p1 && p2)) {
                // Parameters are not sorted.
                return 0;
            } else if ((oedtType1 == EOedtElement.DATABASE_FIELD) && (oedtType2 == EOedtElement.DATABASE_FIELD)) {
                // Sort by file field order. 
                return ((IOedtDatabaseField) object1).getOrder() - ((IOedtDatabaseField) object2).getOrder();
            } else if ((oedtType1 == EOedtElement.DATABASE_INDEX) && (oedtType2 == EOedtElement.DATABASE_INDEX)) {
                // String.compareTo is case-sensitive, so "B" sorts before "a".
                return oedtElement1.getName().compareTo(oedtElement2.getName());
            } else {
                // Member sets are recognised by interface and ordered by their enum position;
                // ordinals 5 and 3 give 2, placing the first set after the second.
                boolean m1 = (object1 instanceof IOedtAssemblyMemberSet) || (object1 instanceof IOedtProclibMemberSet);
                boolean m2 = (object2 instanceof IOedtAssemblyMemberSet) || (object2 instanceof IOedtProclibMemberSet);
                if (m1 && m2) {
                    // Assembly member sets and proclib member sets are also hierarchically sorted.
                    return oedtType1.ordinal() - oedtType2.ordinal();
                } else {
                    boolean a1 = (object1 instanceof IOedtAssemblyMember) || (object1 instanceof IOedtProclibMember);
                    boolean a2 = (object2 instanceof IOedtAssemblyMember) || (object2 instanceof IOedtProclibMember);
                    // Assembly and proclib members are mixed freely and sorted by name alone.
                    if (a1 && a2) {
                        return oedtElement1.getName().compareTo(oedtElement2.getName());
                    } else {
                        // Covers types whose ordinal lies after SOURCE_MODEL up to and including
                        // DATABASE_TABLE, so which types sort by name depends on the declaration
                        // order of EOedtElement.
                        boolean f1 = (oedtType1.ordinal() > EOedtElement.SOURCE_MODEL.ordinal()) && (oedtType1.ordinal() <= EOedtElement.DATABASE_TABLE.ordinal());
                        boolean f2 = (oedtType2.ordinal() > EOedtElement.SOURCE_MODEL.ordinal()) && (oedtType2.ordinal() <= EOedtElement.DATABASE_TABLE.ordinal());
                        if (f1 && f2) {
                            return oedtElement1.getName().compareTo(oedtElement2.getName());
                        }
                    }
                }
            }
        }
        // Reached for every pair no rule claims, so the comparator never decides between such
        // elements.
        return 0;
    }
}
