/*
 * Supplies the supertype tree: each node's children are the types returned by computeClassParents
 * of its source, proclib or assembly file, each wrapped with that node as its parent. Top-level
 * items come from the root, and any other object has no children. Nothing is cached, so each call
 * recomputes the parents.
 */
package de.melnozo.oedt.ui.views.typehierarchy;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class OedtSuperTypeHierarchyContentProvider implements ITreeContentProvider {

	public OedtSuperTypeHierarchyContentProvider() {
	}

	@Override
	public final void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public final Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	@Override
	public final Object[] getChildren(Object parentElement) {
		if (parentElement instanceof OedtTypeHierarchyRoot) {
			return ((OedtTypeHierarchyRoot) parentElement).getChildren();
		} else if (parentElement instanceof OedtTypeHierarchyElement) {
			OedtTypeHierarchyElement typeElement = (OedtTypeHierarchyElement) parentElement;
			IOedtElement element = typeElement.getElement();

			if (element instanceof IOedtSourceFile) {
				IOedtSourceFile sourceFile = (IOedtSourceFile) element;
				// The new nodes record typeElement as parent so getParent can walk back toward the
				// start type.
				return sourceFile.computeClassParents().stream()
						.map(e -> new OedtTypeHierarchyElement(e, typeElement)).toArray();
			} else if (element instanceof IOedtProclibFile) {
				IOedtProclibFile proclibFile = (IOedtProclibFile) element;
				return proclibFile.computeClassParents().stream().map(e -> new OedtTypeHierarchyElement(e, typeElement))
						.toArray();
			} else if (element instanceof IOedtAssemblyFile) {
				IOedtAssemblyFile assemblyFile = (IOedtAssemblyFile) element;
				return assemblyFile.computeClassParents().stream().map(e -> new OedtTypeHierarchyElement(e, typeElement))
						.toArray();
			}
		}

		return new Object[0];
	}

	@Override
	public final Object getParent(Object element) {
		if (element instanceof OedtTypeHierarchyElement) {
			return ((OedtTypeHierarchyElement) element).getParent();
		}

		return null;
	}

	@Override
	public final boolean hasChildren(Object element) {
		// Computes the full parent list only to test whether it is empty; the element's own
		// hasChildren is not used, as it always answers true.
		if (getChildren(element).length > 0) {
			return true;
		}

		return false;
	}

	@Override
	public final void dispose() {

	}

}
