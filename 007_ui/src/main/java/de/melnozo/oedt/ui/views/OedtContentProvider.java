/*
 * Adapts the IOedtElement model to a JFace tree. The viewer input is not shown itself: its
 * children become the roots, and children, parent and has-children answers come from the element's
 * own methods. Any object that isn't an IOedtElement counts as childless and parentless.
 */
package de.melnozo.oedt.ui.views;

import de.melnozo.oedt.core.model.IOedtElement;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class OedtContentProvider implements ITreeContentProvider {

	@Override
	public final Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	@Override
	public final Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IOedtElement)
			return ((IOedtElement) parentElement).getChildren().toArray();

		return new Object[0];
	}

	@Override
	public final Object getParent(Object element) {
		if (element instanceof IOedtElement)
			return ((IOedtElement) element).getParent();
		return null;
	}

	@Override
	public final boolean hasChildren(Object element) {
		if (element instanceof IOedtElement)
			return ((IOedtElement) element).hasChildren();
		return false;
	}

	@Override
	public final void dispose() {
		// not needed
	}

	@Override
	public final void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// not needed
	}

}
