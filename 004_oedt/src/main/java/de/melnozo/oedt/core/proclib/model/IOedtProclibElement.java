/*
 * Base type for proclib model elements, tying each one to a workspace project and to the model
 * that owns it.
 */
package de.melnozo.oedt.core.proclib.model;

import de.melnozo.oedt.core.model.IOedtElement;

import org.eclipse.core.resources.IProject;

public interface IOedtProclibElement extends IOedtElement {

	IProject getResource();

	IOedtProclibModel getModel();

	/**
	 * The default appends nothing and returns an empty string whatever the flag is, so only an
	 * overriding type produces a real name.
	 */
	default String getQualifiedUsingName(final boolean endsWithWildcard) {
		StringBuilder qualifiedName = new StringBuilder();
		return qualifiedName.toString();
	}

}
