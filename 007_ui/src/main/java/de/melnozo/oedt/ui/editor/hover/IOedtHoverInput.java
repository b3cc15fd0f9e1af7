/*
 * Hover payload that pairs the hovered element with its rendered HTML.
 */
package de.melnozo.oedt.ui.editor.hover;

import de.melnozo.oedt.core.model.IOedtElement;

public interface IOedtHoverInput
{
	public IOedtElement getOedtElement();
	public String getHTML();
}
