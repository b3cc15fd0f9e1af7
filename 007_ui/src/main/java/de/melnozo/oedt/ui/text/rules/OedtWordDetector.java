/*
 * Detects words that start with a Java identifier start character, '&', '/' or '\' and continue
 * through identifier parts plus '-', '&', '\', '/', '#' and '%'.
 */
package de.melnozo.oedt.ui.text.rules;

import org.eclipse.jface.text.rules.IWordDetector;

public class OedtWordDetector implements IWordDetector
{
    public OedtWordDetector()
    {
        super();
    }

    @Override
    public boolean isWordStart(char c)
    {
        if (Character.isJavaIdentifierStart(c) || c == '&' || c == '/' || c == '\\')
        {
            return true;
        }

        return false;
    }

    @Override
    public boolean isWordPart(char c)
    {
        if (Character.isJavaIdentifierPart(c) && c != '(' || c == '-' || c == '&' || c == '\\' || c == '/' || c == '#' || c == '%')
        {
            return true;
        }

        return false;
    }
}
