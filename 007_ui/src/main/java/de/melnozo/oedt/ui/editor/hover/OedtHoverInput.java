/*
 * Fixed pair of a hovered element and its HTML, returned by the preprocessor hover's
 * getHoverInfo2.
 */
package de.melnozo.oedt.ui.editor.hover;

import de.melnozo.oedt.core.model.IOedtElement;

public class OedtHoverInput implements IOedtHoverInput
{
	private final IOedtElement fOedtElement;
	private final String fHTML;
	
	public OedtHoverInput(IOedtElement oedtElement, String html)
	{
		fOedtElement = oedtElement;
		fHTML = html;
	}
	
	@Override
	public IOedtElement getOedtElement()
	{
		return fOedtElement;
	}

	@Override	
	public String getHTML()
	{
		return fHTML;
	}
	
	/**
	 * getHoverInfo depends on this, since it turns the hover object into a string with toString.
	 */
	@Override
	public String toString()
	{
		return getHTML();
	}
}
