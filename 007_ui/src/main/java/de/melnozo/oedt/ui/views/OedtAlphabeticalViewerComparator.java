/*
 * Orders outline siblings. Fields go before indexes: database fields and temp-table fields before
 * database indexes, and temp-table fields before temp-table indexes. Two member-set elements are
 * ordered by the declaration order of their type in EOedtElement, and every other pair falls back
 * to ViewerComparator's default label comparison.
 */
package de.melnozo.oedt.ui.views;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyMemberSet;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibMemberSet;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class OedtAlphabeticalViewerComparator extends ViewerComparator {

	@Override
	public final int compare(Viewer viewer, Object e1, Object e2) {
		if (e1 instanceof IOedtElement && e2 instanceof IOedtElement) {
			EOedtElement t1 = ((IOedtElement) e1).getType();
			EOedtElement t2 = ((IOedtElement) e2).getType();
			// put index part after fields section
			if (t1 == EOedtElement.DATABASE_INDEX && t2 == EOedtElement.DATABASE_FIELD)
				return 1;
			if (t1 == EOedtElement.DATABASE_FIELD && t2 == EOedtElement.DATABASE_INDEX)
				return -1;

			if (t1 == EOedtElement.DATABASE_INDEX && t2 == EOedtElement.SOURCE_TEMPTABLE_FIELD)
				return 1;
			if (t1 == EOedtElement.SOURCE_TEMPTABLE_FIELD && t2 == EOedtElement.DATABASE_INDEX)
				return -1;

			if (t1 == EOedtElement.SOURCE_TEMPTABLE_INDEX && t2 == EOedtElement.SOURCE_TEMPTABLE_FIELD)
				return 1;
			if (t1 == EOedtElement.SOURCE_TEMPTABLE_FIELD && t2 == EOedtElement.SOURCE_TEMPTABLE_INDEX)
				return -1;

			boolean m1 = e1 instanceof IOedtSourceMemberSet || e1 instanceof IOedtAssemblyMemberSet
					|| e1 instanceof IOedtProclibMemberSet;
			boolean m2 = e2 instanceof IOedtSourceMemberSet || e2 instanceof IOedtAssemblyMemberSet
					|| e2 instanceof IOedtProclibMemberSet;
			// order members by type
			if (m1 && m2)
				return t1.ordinal() - t2.ordinal();

			// Pairs not covered above, and objects that aren't IOedtElements, are compared by
			// label text.
			return super.compare(viewer, e1, e2);
		}
		return super.compare(viewer, e1, e2);
	}
}
