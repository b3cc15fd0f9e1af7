/*
 * Shared helpers for the editor's auto-edit strategies, which rewrite a pending DocumentCommand
 * before JFace applies it. Subclasses call doSmartLine to carry indentation onto a new line,
 * doAutoBracket to pair brackets and quotes, and doReplacement with getCasedString to rewrite
 * keywords in the case the UI preferences choose. getSpaces is the indentation measure used both
 * here and by the overriding doSmartLine versions in subclasses.
 */
package de.melnozo.oedt.ui.editor.strategy;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;

public abstract class OedtAbstractAutoEditStrategy implements IAutoEditStrategy {

    /**
     * Platform line separator, used by subclasses to build multi-line insertions; it may differ
     * from the delimiter the user actually typed.
     */
    protected static final String NEWLINE = System.getProperties().getProperty("line.separator");

    /**
     * Appends the current line's leading whitespace, measured from line start up to the caret, to
     * the command text so the new line starts at the same indentation. Offset -1 means no
     * position, and a BadLocationException leaves the command unchanged.
     */
    protected void doSmartLine(final IDocument document, final DocumentCommand command) {

        // don't do anything if the document is empty
        if (document.getLength() == 0 || command.offset == -1) {
            return;
        }
        try {
            final int line = document.getLineOfOffset(command.offset);
            final int startOffset = document.getLineOffset(line);
            final String spaces = getSpaces(document, startOffset, command.offset);

            command.text += spaces;

        }
        catch (final BadLocationException e) {
        }
    }

    /**
     * Setzt automatisch ein schliessendes Klammerzeichen hinter ein &quot;(&quot;, &quot;{&quot; oder
     * &quot;[&quot;. Hat diese bereits ein schliessendes Zeichen, passiert nichts.
     * 
     * @param doc
     * @param command
     */
    protected final void doAutoBracket(final IDocument doc, final DocumentCommand command) {
        // Only the first typed character is used; the command text is later set to that character
        // alone or to it plus its partner.
        char currentChar = command.text.charAt(0);
        char nextChar = '\0';
        char prevChar = '\0';
        char insertChar = '\0';

        int offset = command.offset;

        // Both reads share one try, so if the next character cannot be read (caret at document
        // end) the previous one is not read either and both stay '\0'; at offset 0 only prevChar
        // stays '\0'.
        try {
            nextChar = doc.getChar(offset);
            prevChar = doc.getChar(offset - 1);
        } catch (BadLocationException ble) {
        }

        switch (currentChar) {
            case '"':
            case '\'':
                // Quotes are paired only when both neighbours are whitespace or the listed
                // delimiters: typing '"' between a space and ')' gives two quotes, after a letter
                // just one; a '\0' neighbour never qualifies.
                boolean nextCharIsSpace = nextChar == ' ' || nextChar == '\t' || nextChar == '\r' || nextChar == '\n' || nextChar == '.' || nextChar == ')';
                boolean prevCharIsSpace = prevChar == ' ' || prevChar == '\t' || prevChar == '\r' || prevChar == '\n' || prevChar == '(';
                if (nextCharIsSpace && prevCharIsSpace) {
                    insertChar = currentChar;
                }
                break;
            case '[':
                // No partner is added when the next character is already the same bracket kind,
                // open or closed.
                if (nextChar != ']' && nextChar != '[') {
                    insertChar = ']';
                }
                break;
            case '{':
                if (nextChar != '}' && nextChar != '{') {
                    insertChar = '}';
                }
                break;
            case '(':
                if (nextChar != ')' && nextChar != '(') {
                    insertChar = ')';
                }
                break;
            // Closing brackets and any other character end up here and are inserted alone.
            default:
                insertChar = '\0';
                break;
        }

        if (insertChar != '\0') {
            command.text = "" + currentChar + insertChar;
        } else {
            command.text = "" + currentChar;
        }
        // Caret goes right after the typed character, so between the pair when one was added;
        // shiftsCaret false keeps JFace from moving it past the inserted text.
        command.caretOffset = command.offset + 1;
        command.shiftsCaret = false;
    }

    /**
     * Stops at the first non-whitespace character and emits one space per whitespace character, so
     * tabs shrink to single spaces: for a line "\t  x" with end past x the result is three spaces.
     */
    protected final String getSpaces(final IDocument document, int start, final int end) throws BadLocationException {
        final StringBuilder spaces = new StringBuilder();
        char c;
        for (; start < end; start++) {
            c = document.getChar(start);

            if (!Character.isWhitespace(c)) {
                return spaces.toString();
            }
            spaces.append(" ");
        }
        return spaces.toString();
    }

    /**
     * Changes the document directly rather than through the command, after applying the keyword
     * case preference; a bad location is ignored.
     */
    protected final void doReplacement(final IDocument document, final int offset, final int length, final String replacement) {
        final String replace = getCasedString(replacement);

        try {
            document.replace(offset, length, replace);
        }
        catch (final BadLocationException e) {
        }
    }

    /**
     * Upper case wins when both preferences are set; with neither, the text comes back unchanged.
     */
    protected final String getCasedString(String keywordPart) {
        if (OedtUIPreferences.isKeywordUpperCase())
            keywordPart = keywordPart.toUpperCase();
        else if (OedtUIPreferences.isKeywordLowerCase())
            keywordPart = OedtString.toLowerCase(keywordPart);
        return keywordPart;
    }
}
