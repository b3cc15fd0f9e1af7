/*
 * Counts nesting: after the start sequence, each nested start raises a depth and each end sequence
 * lowers it, and the token ends only at an end sequence met at depth zero. The shorter constructor
 * uses the start sequence as the nested start. A line break ends the token when breaksOnEOL is
 * set; the end of input returns it with breaksOnEOF, otherwise unreads all read characters.
 */
package de.melnozo.oedt.ui.text.rules;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.PatternRule;
import org.eclipse.jface.text.rules.Token;

/**
 * Pattern rule for ABL constructs that nest, like comments <code>/* /* *&#47; *&#47;</code> and
 * include references <code>{file.i {&amp;arg}}</code>: each nested start sequence needs its own end
 * sequence before the pattern ends.
 */
public class OedtNestedPatternRule extends PatternRule
{
    private final char[] fNestedStartSequence;

    public OedtNestedPatternRule(String startSequence, String endSequence, IToken token, char escapeCharacter,
            boolean breaksOnEOL, boolean breaksOnEOF)
    {
        this(startSequence, endSequence, token, escapeCharacter, breaksOnEOL, breaksOnEOF, startSequence);
    }

    public OedtNestedPatternRule(String startSequence, String endSequence, IToken token, char escapeCharacter,
            boolean breaksOnEOL, boolean breaksOnEOF, String nestedStartSequence)
    {
        super(startSequence, endSequence, token, escapeCharacter, breaksOnEOL, breaksOnEOF);
        fNestedStartSequence = nestedStartSequence.toCharArray();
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
            // On resume the start sequence lies before the scanned range, so count stays at zero.
            count = fStartSequence.length;
        }

        int depth = 0;
        int c;
        while ((c = scanner.read()) != ICharacterScanner.EOF)
        {
            count++;
            if (c == fEscapeCharacter)
            {
                scanner.read();
                count++;
            }
            else if (c == fEndSequence[0] && sequenceDetected(scanner, fEndSequence, fBreaksOnEOF))
            {
                if (depth == 0)
                {
                    return fToken;
                }
                depth--;
                // sequenceDetected has consumed the rest of the sequence, so its remaining length
                // is added to count for a later unread.
                count += fEndSequence.length - 1;
            }
            else if (c == fNestedStartSequence[0] && sequenceDetected(scanner, fNestedStartSequence, false))
            {
                depth++;
                count += fNestedStartSequence.length - 1;
            }
            else if (fBreaksOnEOL && (c == '\n' || c == '\r'))
            {
                return fToken;
            }
        }
        if (fBreaksOnEOF)
        {
            return fToken;
        }
        // unread everything including the EOF
        for (; count >= 0; count--)
        {
            scanner.unread();
        }
        return Token.UNDEFINED;
    }
}
