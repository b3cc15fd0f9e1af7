/*
 * A member that reports its widget type as a string.
 */
package de.melnozo.oedt.core.model.member;

public interface IOedtWidget extends IOedtMember {

	public String getWidgetType();
}
