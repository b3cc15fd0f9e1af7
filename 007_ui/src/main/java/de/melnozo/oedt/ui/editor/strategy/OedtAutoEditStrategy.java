/*
 * Main auto-edit strategy for source code: on a separator, bracket or line delimiter it first
 * tries to expand a template or fix the case of the keyword just typed, then pairs brackets or
 * carries indentation. customizeDocumentCommand dispatches on the typed text; canDoCompletion
 * takes the word before the caret, expands a matching template through canDoTemplate, or else
 * parses the surrounding context to decide whether the word is a keyword or an identifier, with
 * checkCodeCompletion asking code assist for the latter. An applied template sets the command text
 * to null, which the dispatcher checks to stop any further edits.
 */
package de.melnozo.oedt.ui.editor.strategy;

import com.openedge.pdt.text.editor.templates.OETemplateCompletionProcessor;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.ui.OedtKeywordAsIdentifier;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.editor.codeassist.EOedtSearch;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtChainCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtDefaultCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtParseContext;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.CommonToken;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.templates.TemplateProposal;
import org.eclipse.swt.graphics.Point;

public class OedtAutoEditStrategy extends OedtAbstractAutoEditStrategy {

    private final IOedtEditor fEditor;

    private final ISourceViewer fViewer;

    /**
     * Answers keyword, datatype, attribute and method lookups and supplies abbreviation text.
     */
    private final IOedtKeywordModel fKeywordManager;

    public OedtAutoEditStrategy(final IOedtEditor editor, final ISourceViewer sourceViewer, final IOedtKeywordModel keywordManager) {
        fEditor = editor;
        fViewer = sourceViewer;
        fKeywordManager = keywordManager;
        fTemplateProcessor = new OETemplateCompletionProcessor();
    }

    @Override
    public final void customizeDocumentCommand(final IDocument document, final DocumentCommand command) {
        final String text = command.text;

        // These word-ending characters trigger keyword completion before the character itself is
        // inserted.
        if (" ".equals(text) || ".".equals(text) || ":".equals(text) || ",".equals(text) ||
                "(".equals(text) || "[".equals(text)) {
            canDoCompletion(document, command);

            // Null means a template was applied and the typed character was cancelled.
            if (command.text == null) {
                return;
            }
            if (OedtUIPreferences.isAutoBracketing()) {
                // If the command still holds just the bracket, the shared pairing logic applies;
                // otherwise canDoCompletion prefixed abbreviation text and the closing bracket is
                // appended here with the caret just before it, e.g. "xy(" becomes "xy()" with the
                // caret at offset + 3.
                if ("(".equals(command.text) || "[".equals(command.text)) {
                    doAutoBracket(document, command);
                } else if ("(".equals(text)) {
                    command.text += ")";
                    command.caretOffset = command.offset + command.text.length() - 1;
                    command.shiftsCaret = false;
                } else if ("[".equals(text)) {
                    command.text += "]";
                    command.caretOffset = command.offset + command.text.length() - 1;
                    command.shiftsCaret = false;
                }
            }
        }
        else if ("{".equals(text) || "}".equals(text) || ")".equals(text) || "]".equals(text)) {
            if (OedtUIPreferences.isAutoBracketing()) {
                doAutoBracket(document, command);
            }
        }
        else if ("\"".equals(text) || "'".equals(text)) {
            if (OedtUIPreferences.isAutoBracketingLiterals()) {
                doAutoBracket(document, command);
            }
        }
        else if (TextUtilities.endsWith(document.getLegalLineDelimiters(), text) != -1) {
            canDoCompletion(document, command);

            if (command.text == null) {
                return;
            }
            doSmartLine(document, command);
        }
    }

    /**
     * Expands a template or recases the keyword left of the caret, in that order; the document may
     * be changed directly and the command text may gain an abbreviation prefix.
     */
    private void canDoCompletion(final IDocument document, final DocumentCommand command) {
        final boolean templateCompletion = canDoTemplate(document, command);

        if (templateCompletion) {
            return;
        }

        final int offset = command.offset;
        final String text = command.text;
        // Word ending at the caret; startOffset marks where it begins so it can be replaced in
        // place.
        final String word = OedtDocumentUtil.getWordFromEnd(document, offset, false);
        int length = word.length();
        int startOffset = offset - length;

        final boolean isKeyword = fKeywordManager.isDatatype(word) || fKeywordManager.isKeyword(word);

        // Words that are neither keywords nor datatypes are left alone.
        if (!isKeyword) {
            return;
        }

        CommonToken currentToken = null;
        // create parse context
        final OedtParseContext context = new OedtParseContext(fEditor.getSourceFile(), offset, false);
        final IOedtSourceFileParser fileParser = OedtUIPlugin.getSourceFileParser();
        boolean isValid = context.parseDocumentPart(fileParser, document);

        if (isValid) {
            if (!context.getTokens().isEmpty()) {
                currentToken = context.getTokens().get(0);
            }

            // Inside a definition phrase a keyword may be used as a name, so recasing goes on only
            // for three particular token types; a missing token counts as type 0 and stops here.
            if (OedtKeywordAsIdentifier.isIdentifierInDefinitionPhrase(context.getContextTokenType())) {

                int type = currentToken == null ? 0 : currentToken.getType();

                if (type != 292 &&
                        type != 293 && type != 345) {
                    return;
                }
            }

            boolean needCodeAssistCheck = true;
            if (currentToken != null) {
                // With a current token the helper decides whether code assist must be asked;
                // without one it always is.
                needCodeAssistCheck = OedtKeywordAsIdentifier.needsCodeAssistCheck(currentToken, context.getContextTokenType());
            }
            if (needCodeAssistCheck) {
                boolean isNotIdentifier = checkCodeCompletion(context, document, offset);
                // False means a matching identifier exists, so the word stays as typed.
                if (!isNotIdentifier) {
                    return;
                }
            }
        }

        String abbreviation = "";
        String fullKeyword;
        // With keyword expansion on, the abbreviation is looked up by token when one was parsed,
        // otherwise by the raw word; null becomes empty so nothing extra is inserted.
        if (OedtUIPreferences.isExpandKeywordsTyping()) {
            if (currentToken != null) {
                abbreviation = fKeywordManager.getAbbreviation(currentToken);
            } else {
                abbreviation = fKeywordManager.getAbbreviation(word);
            }
            if (abbreviation == null) {
                abbreviation = "";
            } else {
                abbreviation = getCasedString(abbreviation);
            }
        }

        fullKeyword = abbreviation + word;

        // The character just before the word decides what happens: after '.' nothing, after ':'
        // recasing only for known attributes or methods, elsewhere for any keyword except
        // PROGRESS.
        final String preText = OedtDocumentUtil.getDocumentText(document, startOffset - 1, 1);

        if (".".equals(preText)) {
            return;
        }
        else if (":".equals(preText)) {
            if (fKeywordManager.isAttribute(fullKeyword) || fKeywordManager.isMethod(fullKeyword)) {
                // The word is recased in the document, and the command text gets the cased
                // abbreviation ahead of the typed character.
                doReplacement(document, startOffset, length, word);
                if (!abbreviation.isEmpty()) {
                    command.text = abbreviation + text;
                }
            }
        }
        else if (!"PROGRESS".equalsIgnoreCase(word)) {

            doReplacement(document, startOffset, length, word);

            if (!abbreviation.isEmpty()) {
                command.text = abbreviation + text;
            }
        }
    }

    /**
     * Asks the template processor for a proposal matching the word before the caret; on a match
     * the typed character is cancelled (text null, doit false), the template is applied at the
     * caret, and the caret moves to the end of the proposal's selection. The result is cast to
     * TemplateProposal, so the processor must return that type.
     */
    private boolean canDoTemplate(final IDocument document, final DocumentCommand command) {
        final int offset = command.offset;
        final String word = OedtDocumentUtil.getWordFromEnd(document, offset, false);
        final ICompletionProposal proposal = fTemplateProcessor.computeCompletionProposalsWithMatchPrefix(fViewer, offset, word);

        if (proposal != null) {
            final TemplateProposal pro = (TemplateProposal) proposal;
            command.text = null;
            command.doit = false;
            pro.apply(fViewer, '\0', 0, offset);

            final Point p = pro.getSelection(document);
            command.caretOffset = p.x + p.y;
            return true;
        }
        return false;
    }

    /**
     * Returns true when the word should be treated as a keyword. With smart casing off it always
     * does; otherwise it runs an exact-match code assist, the chain variant when the context has
     * separators, and returns false if any result's type precedes WIDGET in EOedtElement or is
     * KEYWORD_METHOD_EVENT. That test depends on the enum's declaration order, so reordering
     * EOedtElement changes which words count as identifiers.
     */
    private boolean checkCodeCompletion(final OedtParseContext context, final IDocument document,
            final int offset) {
        if (!OedtUIPreferences.isSmartKeywordCasing()) {
            return true;
            
        }
        IOedtCodeAssist ocp = null;
        if (context.getSeparators().isEmpty()) {
            ocp = new OedtDefaultCodeAssist(context, fKeywordManager);
        } else {
            ocp = new OedtChainCodeAssist(context, fKeywordManager);
        }
        List<IOedtComputer> computers = ocp.compute(EOedtSearch.EQUAL);
        List<IOedtElement> result = new ArrayList<IOedtElement>();

        for (final IOedtComputer computer : computers) {
            result.addAll(computer.getComputedResults());
        }
        for (final IOedtElement element : result) {
            final EOedtElement type = element.getType();
            if (type.ordinal() < EOedtElement.WIDGET.ordinal() || type == EOedtElement.KEYWORD_METHOD_EVENT) {
                // a matching element exists, so the word is used as an identifier
                return false;
            }
        }
        return true;
    }

    /**
     * Created in the constructor and used only by canDoTemplate.
     */
    private final OETemplateCompletionProcessor fTemplateProcessor;
}
