/*
 * Describes a keyword attribute element with a datatype element and a read-only flag.
 */
package de.melnozo.oedt.core.model.keyword;

import de.melnozo.oedt.core.model.IOedtElement;

public interface IOedtKeywordAttribute extends IOedtElement {
	
	public IOedtElement getDatatype();
	
	public boolean isReadOnly();
}
