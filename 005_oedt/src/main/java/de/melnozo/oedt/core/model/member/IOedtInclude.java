/*
 * An include member exposing its parameter text through getIncludeParameter.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtInclude extends IOedtMember {

	public String getIncludeParameter();
}
