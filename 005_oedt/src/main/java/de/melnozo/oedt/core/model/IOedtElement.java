/*
 * Common view of model elements: names, icon path, element kind, and parent and children for
 * walking the model as a tree.
 */
package de.melnozo.oedt.core.model;

import java.util.Collection;

public interface IOedtElement {

	String getName();
	String getSearchName();
	String getSignature();
	String getImage();
	EOedtElement getType();
	IOedtElement getParent();
	Collection<? extends IOedtElement> getChildren();
	boolean hasChildren();
	
}
