/*
 * Mutable model element for a named widget whose type string is written through setWidgetType and
 * read back through getWidgetType.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtWidget;

/**
 * Default implementation of {@link IOedtWidget}.
 */
public class OedtWidget extends AbstractOedtMember implements IOedtWidget {

	private static final long serialVersionUID = -4903410943207808834L;
	/**
	 * Null until setWidgetType is called, and any value is stored unchecked.
	 */
	private String fWidgetType;
	
	/**
	 * @param name
	 *          name of the widget
	 */
	public OedtWidget(final String name) {
		super(name);
	}
	
	@Override
	public final String getWidgetType() {
		return fWidgetType;
	}
	
	
	public final void setWidgetType(final String widgetType) {
		fWidgetType = widgetType;
	}
}
