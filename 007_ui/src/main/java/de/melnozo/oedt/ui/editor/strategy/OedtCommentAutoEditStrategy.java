/*
 * Auto-edit strategy for block comments that reacts only to a typed line delimiter. doSmartLine
 * looks at the current line's text after its indentation and at the trimmed next line to decide
 * whether to open a new comment body, continue with a '*' prefix, or just keep the indentation;
 * doBlockStart builds the opening case.
 */
package de.melnozo.oedt.ui.editor.strategy;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextUtilities;

public class OedtCommentAutoEditStrategy extends OedtAbstractAutoEditStrategy {

    
    
    @Override
    public final void customizeDocumentCommand(final IDocument document, final DocumentCommand command) {
        final String text = command.text;

        if (TextUtilities.endsWith(document.getLegalLineDelimiters(), text) != -1) {
            doSmartLine(document, command);
        }
    }
    
    @Override
    protected final void doSmartLine(final IDocument document, final DocumentCommand command) {
        
        // don't do anything if the document is empty
        if (document.getLength() == 0 || command.offset == -1) {
            return;
        }
        try {
            final int line = document.getLineOfOffset(command.offset);
            final int startOffset = document.getLineOffset(line);
            int len = document.getLineLength(line);
            String lineText = document.get(startOffset, len);
            final int endComment = lineText.indexOf("*/");
            final String spaces = getSpaces(document, startOffset, command.offset);
            final int slashOffset = spaces.length();
            // Text from the end of the indentation up to the caret; its prefix selects the branch
            // below.
            final String text = document.get(startOffset + slashOffset, command.offset - startOffset - slashOffset);

            lineText = "";
            if (line + 1 < document.getNumberOfLines()) {
                int offset = document.getLineOffset(line + 1);
                len = document.getLineLength(line + 1);
                lineText = document.get(offset, len).trim();
            }
            
            if (text.startsWith("/*") && !lineText.startsWith("*")) {
                doBlockStart(document, command, spaces, endComment);
            } else if (text.startsWith("/*")) {
                command.text += spaces + " * ";
                command.caretOffset = command.offset + command.text.length();
                command.shiftsCaret = false;
            } else if (text.startsWith("*") && !text.startsWith("*/")) {
                command.text += spaces + "* ";
                command.caretOffset = command.offset + command.text.length();
                command.shiftsCaret = false;
            } else {
                command.text += spaces;
                command.caretOffset = command.offset + command.text.length();
                command.shiftsCaret = false;
            }
            
        }
        catch (final BadLocationException e) {
        }
    }
    
    private void doBlockStart(IDocument document, DocumentCommand command, String spaces, int endComment) {
        StringBuilder sb = new StringBuilder();
        final int slashOffset = spaces.length();

        sb.append(spaces);
        sb.append(" * ");
        sb.append(NEWLINE);
        sb.append(spaces);
        if (endComment == -1) {
            sb.append(" */"); // add end of block
        }
        
        // place caret in the new comment line
        command.caretOffset = command.offset + command.text.length() + slashOffset + 3;
        command.text += sb.toString();
        command.shiftsCaret = false;
    }
}
