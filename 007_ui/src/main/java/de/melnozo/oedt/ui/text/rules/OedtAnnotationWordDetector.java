/*
 * Detects words that begin with '@' and continue through Java identifier characters and dots, so a
 * dotted annotation name stays one word.
 */
package de.melnozo.oedt.ui.text.rules;

import org.eclipse.jface.text.rules.IWordDetector;

public class OedtAnnotationWordDetector implements IWordDetector
{
    @Override
    public final boolean isWordStart(char c)
    {
        return c == '@';
    }

    @Override
    public final boolean isWordPart(char c)
    {
        return Character.isJavaIdentifierPart(c) || c == '.';
    }
}
