/*
 * Syntax-highlighting rule that reads one word from the scanner and picks a color token for it.
 * evaluate gathers the characters with the supplied word detector. checkToken then tries, in
 * order, datatype, keyword, database reference and the longest matching prefix from the prefix
 * map, and falls back to the default editor token. Database lookups happen only once
 * setDatabaseProject has supplied a non-null project.
 */
package de.melnozo.oedt.ui.text.rules;

import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.ui.IOedtColorManager;
import de.melnozo.oedt.ui.editor.EOedtToken;

import java.util.Map;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.Token;

public class OedtTokenRule implements IRule
{
    private final IOedtColorManager fColorManager;
    private final IWordDetector fDetector;
    private final IOedtKeywordModel fKeywordManager;
    private final Map<String, EOedtToken> fTokenPrefixMap;
    /**
     * Stays null until setDatabaseProject is called, and while it is null database references are
     * never checked.
     */
    private IOedtDatabaseProject fDatabaseProject;

    public OedtTokenRule(IOedtColorManager colorManager, IOedtKeywordModel keywordManager,
            IWordDetector detector, Map<String, EOedtToken> tokenPrefixMap)
    {
        fColorManager = colorManager;
        fDetector = detector;
        fKeywordManager = keywordManager;
        fTokenPrefixMap = tokenPrefixMap;
    }
    
    public final void setDatabaseProject(IOedtDatabaseProject databaseProject)
    {
        fDatabaseProject = databaseProject;
    }

    @Override
    public final IToken evaluate(ICharacterScanner scanner)
    {
        int p;
        int c;
        IToken token;
        StringBuilder sb = new StringBuilder();
        c = scanner.read();
        p = c;
        // If the first character cannot start a word, it is pushed back and UNDEFINED is returned,
        // so the next rule starts at the same place.
        if (fDetector.isWordStart((char) c))
        {
            // p trails c by one and holds the last character appended. Dots are accepted even if
            // the detector rejects them, and end of input stops the loop.
            do
            {
                sb.append((char) c);
                p = c;
                c = scanner.read();
                if (c == -1)
                {
                    break;
                }
            }
            while (fDetector.isWordPart((char) c) || c == '.');
            // A trailing dot is not kept: for "a.b. " the buffer becomes "a.b", and the extra
            // unread leaves the dot in the scanner.
            if (p == '.')
            {
                sb.deleteCharAt(sb.length() - 1);
                scanner.unread();
            }
            // Pushes back the character that ended the loop, end of input included, because it was
            // read but is not part of the word.
            scanner.unread();
            token = checkToken(sb.toString(), (char) c);
        }
        else
        {
            scanner.unread();
            token = Token.UNDEFINED;
        }
        return token;
    }

    private IToken checkToken(String token, char c)
    {
        EOedtToken bufferTemptableToken;

        if (fKeywordManager.isDatatype(token))
        {
            return fColorManager.getToken(EOedtToken.EDITOR_DATATYPE);
        }
        else
        {
            if (fKeywordManager.isKeyword(token))
            {
                return fColorManager.getToken(EOedtToken.EDITOR_KEYWORD);
            }
            else
            {
                // A word followed by '(' is never looked up as a database reference. c is the
                // character that ended the scan, which lies after the dot when one was dropped.
                if (fDatabaseProject != null && c != '(')
                {
                    if (fDatabaseProject.getElementProvider().isDatabaseReference(token))
                    {
                        return fColorManager.getToken(EOedtToken.EDITOR_DATABASE);
                    }
                }
                bufferTemptableToken = getBufferTemptableToken(token);
                if (bufferTemptableToken != null)
                {
                    return fColorManager.getToken(bufferTemptableToken);
                }
            }
        }
        return fColorManager.getToken(EOedtToken.EDITOR_DEFAULT);
    }

    /**
     * Returns the value of the longest key the token starts with, or null when no key matches.
     * With keys "t" and "tt_", the token "tt_a" gets the value for "tt_". Among matches of equal
     * length, the first in iteration order wins because the length test is strict.
     */
    private EOedtToken getBufferTemptableToken(String token)
    {
        int length;
        int maxLength = 0;
        EOedtToken oedtToken = null;
        for (Map.Entry<String, EOedtToken> entry : fTokenPrefixMap.entrySet())
        {
            length = entry.getKey().length();
            if (length > maxLength)
            {
                if (token.startsWith(entry.getKey()))
                {
                    maxLength = entry.getKey().length();
                    oedtToken = entry.getValue();
                }
            }
        }

        return oedtToken;
    }
}
