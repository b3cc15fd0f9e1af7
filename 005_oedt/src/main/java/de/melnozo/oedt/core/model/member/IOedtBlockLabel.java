/*
 * A code block that also carries a label string.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtBlockLabel extends IOedtCodeBlock {
	
	public String getLabel();

}
