/*
 * Feeds the call hierarchy tree. The root yields its single call element, and each call element
 * yields its callers, which it computes on first request. hasChildren answers without computing,
 * so expanding a node is what starts the search.
 */
package de.melnozo.oedt.ui.views.hierarchy;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.custom.BusyIndicator;

public class OedtCallHierarchyContentProvider implements ITreeContentProvider {

	@Override
	public final Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	@Override
	public final Object[] getChildren(Object parentElement) {
		if (parentElement instanceof OedtCallRoot) {
			return ((OedtCallRoot) parentElement).getChildren();
		} else if (parentElement instanceof OedtCallElement) {
			OedtCallElement element = (OedtCallElement) parentElement;
			// A one-element array carries the result out of the lambda, which cannot assign a
			// local variable.
			Object[][] children = new Object[1][];
			// computing the callers searches the project
			BusyIndicator.showWhile(null, () -> children[0] = element.getChildren().toArray());
			return children[0];
		}

		return new Object[0];
	}

	@Override
	public final Object getParent(Object element) {
		if (element instanceof OedtCallElement) {
			return ((OedtCallElement) element).getParent();
		}

		return null;
	}

	@Override
	public final boolean hasChildren(Object element) {
		if (element instanceof OedtCallElement) {
			return ((OedtCallElement) element).hasChildren();
		}

		return element instanceof OedtCallRoot;
	}
}
