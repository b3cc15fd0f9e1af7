/*
 * Takes a source file, its text document and a set of using members, and hands back a separate
 * collection built inside the method.
 */
package de.melnozo.oedt.ui.text.using;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceUsing;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.text.IDocument;

public class OedtUnusedUsingEvaluator {

	public Collection<IOedtSourceUsing> removeUnusedUsings(IOedtSourceFile file, IDocument document, Collection<IOedtSourceUsing> usings) {
		// A fresh list is returned, so the caller's usings collection is never altered here.
		Collection<IOedtSourceUsing> result = new ArrayList<IOedtSourceUsing>();
		
		//TODO search all usings for occurances in the document and accounttypes
		
		return result;
	}

	
	
}
