/*
 * Declares a keyword argument element whose datatype is itself an IOedtElement.
 */
package de.melnozo.oedt.core.model.keyword;

import de.melnozo.oedt.core.model.IOedtElement;

public interface IOedtKeywordArgument extends IOedtElement {
	
	public IOedtElement getDatatype();
}
