/*
 * Base for proclib tree elements: it holds a fixed name, its lower-cased search form computed once
 * in the constructor, and the parent. The model is found through the plugin's default instance,
 * not by walking up the parents.
 */
package de.melnozo.oedt.internal.core.proclib.model;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.OedtProclibPlugin;
import de.melnozo.oedt.core.proclib.model.IOedtProclibElement;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.PlatformObject;

public abstract class AbstractOedtProclibElement extends PlatformObject implements IOedtProclibElement, IAdaptable {

	private final String fName;

	private final String fSearchName;

	private final IOedtElement fParent;

	protected AbstractOedtProclibElement(String name, IOedtElement parent) {
		fName = name;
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

	@Override
	public final OedtProclibModel getModel() {
		// The cast holds only while the plugin's model is an OedtProclibModel.
		return (OedtProclibModel) OedtProclibPlugin.getDefault().getModel();
	}
}
