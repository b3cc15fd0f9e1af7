package de.melnozo.oedt.ui.views.dependency;

import org.eclipse.jface.viewers.AbstractTreeViewer;

public class OedtIncludeDependencyView extends AbstractOedtDependencyView {

	public static final String ID = "de.melnozo.oedt.ui.views.OedtIncludeDependencies";

	public void setInput(OedtIncludeDependencyRoot root) {
		// the include chains are computed completely: show them all
		setTreeInput(root, AbstractTreeViewer.ALL_LEVELS);
	}
}
