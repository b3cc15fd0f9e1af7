/*
 * Shows the class dependency tree expanded to level 2: the class and its direct dependencies.
 */
package de.melnozo.oedt.ui.views.dependency;

public class OedtClassDependencyView extends AbstractOedtDependencyView {

	public static final String ID = "de.melnozo.oedt.ui.views.OedtClassDependencies";

	public void setInput(OedtClassDependencyRoot root) {
		setTreeInput(root, 2);
	}
}
