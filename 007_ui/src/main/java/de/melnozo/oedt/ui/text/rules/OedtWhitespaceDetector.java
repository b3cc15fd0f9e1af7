/*
 * Treats every character accepted by Character.isWhitespace, such as space, tab and line breaks,
 * as whitespace.
 */
package de.melnozo.oedt.ui.text.rules;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

public class OedtWhitespaceDetector implements IWhitespaceDetector
{
    @Override
    public final boolean isWhitespace(char c)
    {
        return Character.isWhitespace(c);
    }
}
