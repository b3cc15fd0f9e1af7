/*
 * Serves both dependency trees from one provider by delegating on the node type. Roots and
 * elements of the class and include trees supply their own children and parents. Any other object
 * gets no children and no parent. getElements treats the viewer input like any parent, so a root's
 * single child becomes the top node.
 */
package de.melnozo.oedt.ui.views.dependency;

import org.eclipse.jface.viewers.ITreeContentProvider;

public class OedtDependencyContentProvider implements ITreeContentProvider {

	@Override
	public final Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	@Override
	public final Object[] getChildren(Object parentElement) {
		if (parentElement instanceof OedtClassDependencyRoot) {
			return ((OedtClassDependencyRoot) parentElement).getChildren();
		} else if (parentElement instanceof OedtClassDependencyElement) {
			return ((OedtClassDependencyElement) parentElement).getChildren();
		} else if (parentElement instanceof OedtIncludeDependencyRoot) {
			return ((OedtIncludeDependencyRoot) parentElement).getChildren();
		} else if (parentElement instanceof OedtIncludeDependencyElement) {
			return ((OedtIncludeDependencyElement) parentElement).getChildren();
		}

		return new Object[0];
	}

	@Override
	public final Object getParent(Object element) {
		if (element instanceof OedtClassDependencyElement) {
			return ((OedtClassDependencyElement) element).getParent();
		} else if (element instanceof OedtIncludeDependencyElement) {
			return ((OedtIncludeDependencyElement) element).getParent();
		}

		return null;
	}

	@Override
	public final boolean hasChildren(Object element) {
		if (element instanceof OedtClassDependencyElement) {
			return ((OedtClassDependencyElement) element).hasChildren();
		} else if (element instanceof OedtIncludeDependencyElement) {
			return ((OedtIncludeDependencyElement) element).hasChildren();
		}

		// Roots fall through to here and report children because their array always has one entry.
		return getChildren(element).length > 0;
	}
}
