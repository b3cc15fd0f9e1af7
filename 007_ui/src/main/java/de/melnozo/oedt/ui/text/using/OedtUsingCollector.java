/*
 * Gathers a source file's using statements by reading its using member set and casting each child
 * to a using member.
 */
package de.melnozo.oedt.ui.text.using;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceUsing;

import java.util.ArrayList;
import java.util.Collection;

public class OedtUsingCollector {

	public Collection<IOedtSourceUsing> getUsingStatements(IOedtSourceFile sourceFile) {
		Collection<IOedtSourceUsing> usings = new ArrayList<IOedtSourceUsing>();
		IOedtSourceMemberSet set = sourceFile.getMemberSet(EOedtElement.SOURCE_USING_SET);
		// A file without a using set yields an empty list rather than null, so callers can iterate
		// directly.
		if(set == null) {
			return usings;
		}
		for (IOedtSourceMember member : set.getChildren()) {
			// The cast expects every child of this set to be a using; any other member type raises
			// ClassCastException.
			usings.add((IOedtSourceUsing) member);
		}
		
		return usings;
	}

	
	
}
