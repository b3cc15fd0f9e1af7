/*
 * Groups a keyword object's attributes and its methods as two separate collections.
 */
package de.melnozo.oedt.core.model.keyword;

import de.melnozo.oedt.core.model.IOedtElement;

import java.util.Collection;

public interface IOedtKeywordObject extends IOedtElement {

	public Collection<IOedtKeywordAttribute> getAttributes();
	
	public Collection<IOedtKeywordMethod> getMethods();
}
