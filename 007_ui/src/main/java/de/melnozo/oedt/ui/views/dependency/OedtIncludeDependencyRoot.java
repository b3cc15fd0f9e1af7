/*
 * Viewer input of the include tree: getChildren returns a new one-element array holding the
 * element it was built with, which becomes the single top node.
 */
package de.melnozo.oedt.ui.views.dependency;

/**
 * Input of the Include-Dependency-Viewer
 */
public class OedtIncludeDependencyRoot {

	private final OedtIncludeDependencyElement fChild;

	public OedtIncludeDependencyRoot(OedtIncludeDependencyElement firstChild) {
		fChild = firstChild;
	}

	public final OedtIncludeDependencyElement[] getChildren() {
		return new OedtIncludeDependencyElement[] { fChild };
	}
}
