package de.melnozo.oedt.ui;

import de.melnozo.oedt.ui.editor.EOedtToken;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.swt.graphics.Color;

/**
 * Maps each EOedtToken to the editor's colors, text attributes and scanner tokens. In
 * OedtColorManager the maps stay empty until initColorManager runs, so getColor and getToken
 * return null before that.
 */
public interface IOedtColorManager {
	/**
	 * Intitialize the color manager
	 */
	void initColorManager();

	/**
	 * Returns the {@link TextAttribute} associated for the {@link EOedtToken} instance.
	 *
	 * @param tokentype the token type
	 * @return the {@link TextAttribute} instance
	 */
	TextAttribute getTextAttribute(EOedtToken tokentype);

	/**
	 * Returns the {@link Color} associated for the {@link EOedtToken} instance.
	 *
	 * @param colortype the color type
	 * @return the {@link Color} instance
	 */
	Color getColor(EOedtToken colortype);

	/**
	 * Returns the {@link IToken} associated for the {@link EOedtToken} instance.
	 *
	 * @param tokentype the token type
	 * @return the {@link IToken} instance
	 */
	IToken getToken(EOedtToken tokentype);

	/**
	 * Returns the proposal replacement background color.
	 *
	 * @return the proposal replacement background color
	 * @see #getContentAssistReplaceForeground()
	 */
	Color getContentAssistReplaceBackground();

	/**
	 * Returns the proposal replacement foreground color.
	 *
	 * @return the proposal replacement foreground color
	 * @see #getContentAssistReplaceBackground()
	 */
	Color getContentAssistReplaceForeground();
}
