/*
 * Matches the start sequence, one or more word characters and the end sequence with nothing else
 * between. Otherwise every character read is unread and UNDEFINED returned, so other rules can try
 * the same place.
 */
package de.melnozo.oedt.ui.text.rules;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.PatternRule;
import org.eclipse.jface.text.rules.Token;

/**
 * Pattern rule which matches only if the text between start and end sequence is a single word,
 * e.g. the preprocessor reference <code>{&amp;NAME}</code>.
 */
public class OedtWordPatternRule extends PatternRule
{
    public OedtWordPatternRule(String startSequence, String endSequence, IToken token, char escapeCharacter,
            boolean breaksOnEOL)
    {
        super(startSequence, endSequence, token, escapeCharacter, breaksOnEOL);
    }

    @Override
    protected IToken doEvaluate(ICharacterScanner scanner, boolean resume)
    {
        int count = 0;
        if (!resume)
        {
            int c = scanner.read();
            if (c != fStartSequence[0] || !sequenceDetected(scanner, fStartSequence, false))
            {
                scanner.unread();
                return Token.UNDEFINED;
            }
            count = fStartSequence.length;
        }

        int length = 0;
        int c = scanner.read();
        while (isWordPart(c))
        {
            length++;
            c = scanner.read();
        }
        // The +1 counts the character that ended the word; e.g. for '{&AB x' count is 2+2+1, and
        // five unreads restore the position.
        count += length + 1;
        // length > 0 rejects an empty reference such as '{&}'.
        if (length > 0 && c == fEndSequence[0] && sequenceDetected(scanner, fEndSequence, false))
        {
            return fToken;
        }
        for (; count > 0; count--)
        {
            scanner.unread();
        }
        return Token.UNDEFINED;
    }

    private static boolean isWordPart(int c)
    {
        // Letters, digits and -, _, #, % and * belong to a word; EOF ends it.
        return c != ICharacterScanner.EOF
                && (Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '#' || c == '%' || c == '*');
    }
}
