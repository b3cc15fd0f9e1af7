package de.melnozo.oedt.ui.editor.strategy;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.member.IOedtFunction;
import de.melnozo.oedt.core.model.member.IOedtMemberContainer;
import de.melnozo.oedt.core.model.member.IOedtMethod;
import de.melnozo.oedt.core.model.member.IOedtParameter;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.util.List;

import org.antlr.runtime.Token;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextUtilities;

public class OedtDocAutoEditStrategy extends OedtAbstractAutoEditStrategy {

    private final IOedtEditor fEditor;

    public OedtDocAutoEditStrategy(final IOedtEditor editor) {
        fEditor = editor;
    }

    @Override
    public final void customizeDocumentCommand(final IDocument document, final DocumentCommand command) {
        final String text = command.text;

        // Only a single '<' as the whole command text is doubled.
        if (text.equals("<")) {
            command.text = "<>";
            command.caretOffset = command.offset + 1;
            command.shiftsCaret = false;
        }
        else if (TextUtilities.endsWith(document.getLegalLineDelimiters(), text) != -1) {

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
            final String spaces = getSpaces(document, startOffset, command.offset);
            final int slashOffset = spaces.length();
            // Text between the indentation and the caret; its prefix selects the branch below.
            final String text = document.get(startOffset + slashOffset, command.offset - startOffset - slashOffset);

            String lineText = "";
            if (line + 1 < document.getNumberOfLines()) {
                final int offset = document.getLineOffset(line + 1);
                final int len = document.getLineLength(line + 1);
                lineText = document.get(offset, len).trim();
            }

            if (text.startsWith("/**") && !lineText.startsWith("*")) {
                doBlockStart(document, command, spaces);
            }
            else if (text.startsWith("/**")) {
                command.text += spaces + " * ";
                command.caretOffset = command.offset + command.text.length();
                command.shiftsCaret = false;
            }
            // starts with * but does not start with */ (end of block comment)
            else if (text.startsWith("*") && !text.startsWith("*/")) {
                command.text += spaces + "* ";
                command.caretOffset = command.offset + command.text.length();
                command.shiftsCaret = false;
            }
            else {
                command.text += spaces;
                command.caretOffset = command.offset + command.text.length();
                command.shiftsCaret = false;
            }
        }
        catch (final BadLocationException e) {
        }
    }

    private void doBlockStart(final IDocument document, final DocumentCommand command, final String spaces) {
        // Without a source file nothing is added and the delimiter is inserted alone.
        final IOedtSourceFile sourceFile = fEditor.getSourceFile();

        if (sourceFile == null) {
            return;
        }

        final StringBuilder sb = new StringBuilder();

        sb.append(spaces);
        sb.append(" * Purpose:");
        sb.append(NEWLINE);

        sb.append(spaces);
        sb.append(" * Notes:");
        sb.append(NEWLINE);

        sb.append(spaces);
        sb.append(" * ");
        sb.append(NEWLINE);

        final int offset = command.offset;
        final int slashOffset = spaces.length();
        // Only the text from the caret to the document end is parsed, so its first token is the
        // declaration that follows the new comment.
        final IOedtCompilationUnit compilationUnit = parseDocument(document, offset, sourceFile);

        if (compilationUnit != null) {
            final IOedtMemberContainer container = getMemberContainer(compilationUnit);

            // Both helpers accept a null container, which yields no @param or @return lines.
            addParameterComments(container, sb, spaces);

            addReturnComments(container, sb, spaces);
        }

        // append end of comment
        sb.append(spaces);
        sb.append(" */");

        // place caret in the first comment line
        command.caretOffset = command.offset + command.text.length() + slashOffset + 3 + 8;

        // set whole text
        command.text += sb.toString();
        command.shiftsCaret = false;
    }

    private IOedtCompilationUnit parseDocument(final IDocument document, final int offset, final IOedtSourceFile sourceFile) {
        final int documentLength = document.getLength();
        IOedtCompilationUnit compilationUnit = null;

        try {

            // A BadLocationException leaves the result null, so no member tags are generated.
            final String content = document.get(offset, documentLength - offset);
            final IOedtSourceFileParser parser = OedtUIPlugin.getSourceFileParser();
            compilationUnit = parser.getCompilationUnit(sourceFile, content);
        }
        catch (final BadLocationException e) {
        }
        return compilationUnit;
    }

    /**
     * Takes the first parsed entry of the list matching the first token's kind; returns null for
     * an empty token list, any other token type, or an empty list.
     */
    private IOedtMemberContainer getMemberContainer(final IOedtCompilationUnit compilationUnit) {
        final List<Token> tokens = compilationUnit.getDefaultTokenList();

        if (tokens == null || tokens.isEmpty()) {
            return null;
        }
        final Token firstToken = tokens.get(0);

        List<? extends IOedtMemberContainer> tmpContainerList;

        // token types: 317 method, 202 constructor, 272 function, 358 procedure
        switch (firstToken.getType()) {
            case 317:
                tmpContainerList = compilationUnit.getMethods();

                if (!tmpContainerList.isEmpty()) {
                    return tmpContainerList.get(0);
                }
                break;
            case 202:
                tmpContainerList = compilationUnit.getConstructors();

                if (!tmpContainerList.isEmpty()) {
                    return tmpContainerList.get(0);
                }
                break;
            case 272:
                tmpContainerList = compilationUnit.getFunctions();

                if (!tmpContainerList.isEmpty()) {
                    return tmpContainerList.get(0);
                }
                break;
            case 358:
                tmpContainerList = compilationUnit.getProcedures();

                if (!tmpContainerList.isEmpty()) {
                    return tmpContainerList.get(0);
                }
                break;
            default:
                break;
        }

        return null;
    }

    private void addParameterComments(final IOedtMemberContainer memberContainer, final StringBuilder sb, final String spaces) {
        List<IOedtParameter> parameters;
        // With this preference on, each tag also gets the parameter's mode and type from
        // getSignature.
        final boolean createParameterDatatypes = OedtUIPreferences.isWizardParameterDocGeneration();

        if (memberContainer != null) {
            parameters = memberContainer.getParameters();

            for (final IOedtParameter parameter : parameters) {
                sb.append(spaces);
                sb.append(" * ");
                sb.append("@param ");
                sb.append(parameter.getName());

                if (createParameterDatatypes) {
                    sb.append(getSignature(parameter));
                }
                sb.append(NEWLINE);
            }
        }
    }

    private void addReturnComments(final IOedtMemberContainer memberContainer, final StringBuilder sb, final String spaces) {
        // Methods get @return unless their datatype is VOID in any case; functions always get one;
        // constructors and procedures never do.
        if (!(memberContainer instanceof IOedtMethod) && !(memberContainer instanceof IOedtFunction)) {
            return;
        }

        if (memberContainer instanceof IOedtMethod) {
            final IOedtMethod method = (IOedtMethod) memberContainer;

            if (!method.getDatatype().equalsIgnoreCase("VOID")) {
                sb.append(spaces);
                sb.append(" * @return");
                sb.append(NEWLINE);
            }
        }
        else if (memberContainer instanceof IOedtFunction) {
            sb.append(spaces);
            sb.append(" * @return");
            sb.append(NEWLINE);
        }
    }

    private String getSignature(final IOedtParameter parameter) {
        final StringBuilder sb = new StringBuilder();

        sb.append(" : ");
        if (parameter.getInputType().equalsIgnoreCase("INPUT-OUTPUT")
                || parameter.getInputType().equalsIgnoreCase("OUTPUT")) {
            sb.append(OedtString.toLowerCase(parameter.getInputType()));
            sb.append(" ");
        }
        if (EOedtDatatype.getDatatype(parameter.getDatatype()) == EOedtDatatype.UNKNOWN) {
            sb.append(parameter.getDatatype());
        } else {
            sb.append(OedtString.toLowerCase(parameter.getDatatype()));
        }
        if (parameter.getExtent() != 0) {
            sb.append("[");
            if (parameter.getExtent() != -1) {
                sb.append(parameter.getExtent());
            }
            sb.append("]");
        }
        return sb.toString();
    }
}
