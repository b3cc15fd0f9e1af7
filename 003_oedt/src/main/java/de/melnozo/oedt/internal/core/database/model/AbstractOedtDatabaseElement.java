/*
 * Holds the name, a lowercased search name and the parent shared by every database model element.
 * All three are fixed at construction, and subclasses add their own children and details.
 */
package de.melnozo.oedt.internal.core.database.model;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.IOedtElement;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.PlatformObject;

/**
 * Internal implementation of an abstract database object
 */
public abstract class AbstractOedtDatabaseElement extends PlatformObject implements IOedtElement, IAdaptable {

	private final String		fName;
	private final String		fSearchName;
	private final IOedtElement	fParent;

	protected AbstractOedtDatabaseElement(final String name, final IOedtElement parent) {
		fName = name;
		// Computed once here, so lookups keyed by search name stay valid for the element's whole
		// lifetime.
		fSearchName = OedtString.toLowerCase(name);
		fParent = parent;
	}

	@Override
	public final String getName() {
		return fName;
	}

	@Override
	public final String getSearchName() {
		return fSearchName;
	}

	@Override
	public IOedtElement getParent() {
		return fParent;
	}
}
