/*
 * A preprocessor member exposing its definition text.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtPreprocessor extends IOedtMember {
	
	public String getDefinition();

}
