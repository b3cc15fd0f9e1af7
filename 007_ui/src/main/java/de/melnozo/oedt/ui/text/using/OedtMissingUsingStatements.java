/*
 * Collects unqualified class names referenced by a compilation unit that resolve, through a class
 * reference, to at least one element, skipping database references and keywords. Results are
 * stored in one map keyed by name that analyze only adds to, so repeated calls accumulate and an
 * already recorded name is not resolved again. The two getters then split that map by how many
 * candidates each name has.
 */
package de.melnozo.oedt.ui.text.using;

import de.melnozo.oedt.core.database.IOedtDatabaseElementProvider;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.project.IOedtClassReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OedtMissingUsingStatements {

	private final IOedtKeywordModel fKeywordModel;
	private final IOedtDatabaseElementProvider fDatabaseElementProvider;
	/**
	 * Simple class name to its candidate elements; names with no candidates are never stored.
	 */
	private final Map<String, List<IOedtElement>> fMissingUsings;
	
	public OedtMissingUsingStatements(IOedtKeywordModel keywordModel, IOedtDatabaseElementProvider databaseElementProvider) {
		fKeywordModel = keywordModel;
		fDatabaseElementProvider = databaseElementProvider;
		fMissingUsings = new HashMap<String, List<IOedtElement>>();
	}
	
	public final void analyze(IOedtCompilationUnit compilationUnit, IOedtClassReference classReference) {
		Set<String> classStringReferences = compilationUnit.getClassReferences();
		for (String className : classStringReferences) {
			// Names containing a dot are already qualified, so only plain names can lack a using.
			if (!className.contains(".")) {
				if (!fMissingUsings.containsKey(className)) {
					if (!isDatabaseReference(className) && !isKeyword(className)) {
						List<IOedtElement> classes = classReference.getElements(className);
						if (!classes.isEmpty()) {
							fMissingUsings.put(className, classes);
						}
					}
				}
			}
		}		
	}
	
	private boolean isDatabaseReference(String name) {
		// Without a provider no name counts as a database reference.
		return fDatabaseElementProvider == null ? false : fDatabaseElementProvider.isDatabaseReference(name);
	}
	
	private boolean isKeyword(String name) {
		return fKeywordModel.isKeyword(name);
	}

	public final List<IOedtElement> getUniqueMissingUsingElements() {
		List<IOedtElement> result = new ArrayList<IOedtElement>();
		for (List<IOedtElement> element : fMissingUsings.values()) {
			// Exactly one candidate makes the name unambiguous, e.g. "Foo" resolving to one
			// element yields that element here.
			if (element.size() == 1) {
				result.add(element.get(0));
			}
		}
		return result;
	}
	
	public final Map<String, List<IOedtElement>> getNonUniqueMissingUsingElements() {
		Map<String, List<IOedtElement>> result = new HashMap<String, List<IOedtElement>>();
		for (Map.Entry<String, List<IOedtElement>> element : fMissingUsings.entrySet()) {
			// A name with two or more candidates is returned with its whole list and never appears
			// in the unique list.
			if (element.getValue().size() > 1) {
				result.put(element.getKey(), element.getValue());
			}
		}
		return result;
	}
	
}
