package de.melnozo.oedt.ui.views.hierarchy;

/**
 * Input of the Call-Hierarchy-Viewer
 */
public class OedtCallRoot {

	private final OedtCallElement fChild;

	public OedtCallRoot(OedtCallElement firstChild) {
		fChild = firstChild;
	}

	/**
	 * Always returns one child: the member the viewer was opened for
	 *
	 * @return array of children
	 */
	public final OedtCallElement[] getChildren() {
		return new OedtCallElement[] { fChild };
	}
}
