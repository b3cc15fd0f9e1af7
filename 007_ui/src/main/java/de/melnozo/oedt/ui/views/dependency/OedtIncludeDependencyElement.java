/*
 * Node of the include tree whose children are added from outside through addChild rather than
 * computed, so the tree shows exactly what its builder added. Children keep their insertion order.
 * The parent link is fixed at construction and is what the content provider's getParent returns.
 */
package de.melnozo.oedt.ui.views.dependency;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Element in Include-Dependency-Viewer: a file and, as children, the files that include it
 */
public class OedtIncludeDependencyElement {

	private final IOedtSourceFile fFile;
	private final OedtIncludeDependencyElement fParent;
	private final List<OedtIncludeDependencyElement> fChildren = new ArrayList<>();

	public OedtIncludeDependencyElement(IOedtSourceFile file, OedtIncludeDependencyElement parent) {
		fFile = file;
		fParent = parent;
	}

	public final void addChild(OedtIncludeDependencyElement child) {
		fChildren.add(child);
	}

	public final IOedtSourceFile getElement() {
		return fFile;
	}

	public final OedtIncludeDependencyElement getParent() {
		return fParent;
	}

	public final Object[] getChildren() {
		return fChildren.toArray();
	}

	public final boolean hasChildren() {
		return !fChildren.isEmpty();
	}
}
