/*
 * Flat content provider for a tree viewer of hyperlink targets: the input's elements form the only
 * level. A Collection is turned into an array, an Object[] is returned as is, and any other input
 * gives no elements. No element has children or a parent.
 */
package de.melnozo.oedt.ui.editor.hyperlink;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Flat content provider for a list of hyperlink targets or elements.
 */
public class OedtHyperlinkContentProvider implements ITreeContentProvider {

	@Override
	public final Object[] getElements(Object inputElement) {
		// A new array is created from the collection, so later changes to the collection are not
		// reflected until the viewer refreshes.
		if (inputElement instanceof Collection<?> collection) {
			return collection.toArray();
		}
		if (inputElement instanceof Object[] array) {
			return array;
		}
		return new Object[0];
	}

	@Override
	public final Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	@Override
	public final Object getParent(Object element) {
		return null;
	}

	@Override
	public final boolean hasChildren(Object element) {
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
