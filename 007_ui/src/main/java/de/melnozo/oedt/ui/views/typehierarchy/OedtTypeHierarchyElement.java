package de.melnozo.oedt.ui.views.typehierarchy;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;

/**
 * Element in Class-Hierarchy-Viewer
 */
public class OedtTypeHierarchyElement {

	/**
	 * Only source, proclib and assembly files produce children. Any other element yields none.
	 */
	private final IOedtElement fClassOrInterface;
	private final OedtTypeHierarchyElement fParent;

	public OedtTypeHierarchyElement(IOedtElement classOrInterface, OedtTypeHierarchyElement parent) {
		fClassOrInterface = classOrInterface;
		fParent = parent;
	}

	/**
	 * Returns the class or interface file this element represent
	 *
	 * @return element with class or interface data
	 */
	public final IOedtElement getElement() {
		return fClassOrInterface;
	}

	/**
	 * Returns the parent element in the tree. If this element was created without a parent the method returns null
	 *
	 * @return parent element
	 */
	public final OedtTypeHierarchyElement getParent() {
		return fParent;
	}

	/**
	 * Returns the child elements in the inheritance hierarchy. This method does not determine all subclasses of this
	 * element but all extended superclasses
	 *
	 * @return array of children
	 */
	public final Object[] getChildren() {
		// The children are supertypes, not subtypes, matching what the supertype content provider
		// returns.
		if (fClassOrInterface instanceof IOedtSourceFile) {
			IOedtSourceFile sourceFile = (IOedtSourceFile) fClassOrInterface;

			return sourceFile.computeClassParents().stream()
					.map(e -> new OedtTypeHierarchyElement(e, this)).toArray();
		} else if (fClassOrInterface instanceof IOedtProclibFile) {
			IOedtProclibFile proclibFile = (IOedtProclibFile) fClassOrInterface;

			return proclibFile.computeClassParents().stream().map(e -> new OedtTypeHierarchyElement(e, this))
					.toArray();
		} else if (fClassOrInterface instanceof IOedtAssemblyFile) {
			IOedtAssemblyFile assemblyFile = (IOedtAssemblyFile) fClassOrInterface;

			return assemblyFile.computeClassParents().stream().map(e -> new OedtTypeHierarchyElement(e, this))
					.toArray();
		}

		return new Object[0];
	}

	/**
	 * Always returns true
	 *
	 * @return true
	 */
	public final boolean hasChildren() {
		// This returns true even when `getChildren` would return an empty array.
		return true;
	}

}
