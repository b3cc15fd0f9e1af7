/*
 * Base contract for assembly tree nodes: the owning workspace project, the model they belong to,
 * and whether they are marked as an OpenEdge library.
 */
package de.melnozo.oedt.core.assembly.model;

import de.melnozo.oedt.core.model.IOedtElement;

import org.eclipse.core.resources.IProject;

public interface IOedtAssemblyElement extends IOedtElement {

	public abstract IProject getResource();

	public abstract IOedtAssemblyModel getModel();

	public abstract boolean isOpenEdgeLibrary();

	/**
	 * Implementations that do not override this return an empty string whatever useWildCard is.
	 */
	default String getQualifiedUsingName(boolean useWildCard) {
		return "";
	}

}
