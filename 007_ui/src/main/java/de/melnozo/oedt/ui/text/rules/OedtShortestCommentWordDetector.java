package de.melnozo.oedt.ui.text.rules;

import org.eclipse.jface.text.rules.IWordDetector;

public class OedtShortestCommentWordDetector implements IWordDetector
{
    @Override
    public boolean isWordStart(char c)
    {
        return c == '/';
    }

    @Override
    public boolean isWordPart(char c)
    {
        return c == '*' || c == '/';
    }
}
