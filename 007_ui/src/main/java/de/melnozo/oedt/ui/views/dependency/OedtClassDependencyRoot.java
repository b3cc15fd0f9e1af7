/*
 * Viewer input of the class dependency tree: getChildren returns a new one-element array holding
 * the element it was built with, so the tree has one top node.
 */
package de.melnozo.oedt.ui.views.dependency;

/**
 * Input of the Class-Dependency-Viewer
 */
public class OedtClassDependencyRoot {

	private final OedtClassDependencyElement fChild;

	public OedtClassDependencyRoot(OedtClassDependencyElement firstChild) {
		fChild = firstChild;
	}

	public final OedtClassDependencyElement[] getChildren() {
		return new OedtClassDependencyElement[] { fChild };
	}
}
