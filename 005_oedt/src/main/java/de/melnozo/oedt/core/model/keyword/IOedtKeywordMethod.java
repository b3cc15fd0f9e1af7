/*
 * Describes a keyword method with a datatype element, a replacement string, and its arguments
 * returned as children.
 */
package de.melnozo.oedt.core.model.keyword;

import de.melnozo.oedt.core.model.IOedtElement;

import java.util.Collection;

public interface IOedtKeywordMethod extends IOedtElement {

	public IOedtElement getDatatype();
	
	public String getReplacement();
	
	@Override
	public Collection<IOedtKeywordArgument> getChildren();
}
