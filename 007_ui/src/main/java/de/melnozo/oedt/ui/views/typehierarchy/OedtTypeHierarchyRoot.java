package de.melnozo.oedt.ui.views.typehierarchy;

/**
 * Class to build Hierarchy model
 *
 */
public class OedtTypeHierarchyRoot {

	/**
	 * `getChildren` always returns a one-element array, even when this is null. `hasChildren`
	 * reports false in that case.
	 */
	private final OedtTypeHierarchyElement fChild;

	public OedtTypeHierarchyRoot(OedtTypeHierarchyElement firstChild) {
		fChild = firstChild;
	}

	/**
	 * Always return null because parent is always null
	 *
	 * @return null
	 */
	public final OedtTypeHierarchyElement getParent() {
		return null;
	}

	/**
	 * Method to return children for viewer. Always returns one child: the first element you open the viewer
	 *
	 * @return array of children
	 */
	public final OedtTypeHierarchyElement[] getChildren() {
		return new OedtTypeHierarchyElement[] { fChild };
	}

	/**
	 * Returns true if a child element is set
	 *
	 * @return true if it has children
	 */
	public final boolean hasChildren() {
		if (fChild != null) {
			return true;
		}

		return false;
	}
}
