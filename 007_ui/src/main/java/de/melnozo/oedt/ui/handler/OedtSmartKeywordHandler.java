/*
 * Fixes the case of keywords and datatypes in a document and, if enabled, expands abbreviated
 * keywords. correctKeywords parses the text into a compilation unit, and computeMatches walks its
 * tokens to build a map from token to replacement text. change then applies all replacements as
 * one MultiTextEdit, asynchronously on the display thread. Tokens that name a member declaration
 * are left alone. When code assist finds exactly one matching element for a token, that element's
 * name is used instead of a case-converted form.
 */
package de.melnozo.oedt.ui.handler;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.OedtKeywordAsIdentifier;
import de.melnozo.oedt.ui.editor.codeassist.EOedtSearch;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtChainCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtDefaultCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtParseContext;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.DocumentRewriteSessionType;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.text.edits.TextEditProcessor;
import org.eclipse.ui.PlatformUI;

public class OedtSmartKeywordHandler implements IOedtKeywordHandler {

  private final IOedtSourceFileParser fFileParser;
  private final IOedtKeywordModel     fKeywordModel;
  private final boolean               fIsUpperCase;
  private final boolean               fIsLowerCase;

  public OedtSmartKeywordHandler(IOedtSourceFileParser parser, IOedtKeywordModel keywordModel, boolean isUpperCase, boolean isLowerCase) {
    this.fFileParser = parser;
    this.fKeywordModel = keywordModel;
    this.fIsUpperCase = isUpperCase;
    this.fIsLowerCase = isLowerCase;
  }

  @Override
  public final void correctKeywords(final IProgressMonitor monitor, final IOedtSourceFile sourceFile, final IDocument document) {
    // try to update model
    IOedtCompilationUnit compilationUnit = this.fFileParser.getCompilationUnit(sourceFile, document.get());
    if (compilationUnit == null) {
      return;
    }
    final List<Token> tokens = compilationUnit.getTokenList();
    if (tokens == null || tokens.isEmpty()) {
      return;
    }
    final Map<Token, String> matches = computeMatches(monitor, sourceFile, document, tokens);
    // Returning on cancel, even with partial matches, means nothing is applied unless the scan
    // finished.
    if (matches.isEmpty() || monitor.isCanceled()) {
      return;
    }
    change(document, matches);
  }

  private Map<Token, String> computeMatches(IProgressMonitor monitor, final IOedtSourceFile sourceFile, final IDocument document, final List<Token> tokens) {
    Map<Token, String> matches = new HashMap<>();
    monitor.beginTask("Analyse Document...", tokens.size());
    // prevTokenType starts at 81, the same code that is skipped below. Skipped tokens do not
    // update it, so it holds the last token that reached a decision.
    int prevTokenType = 81;
    for (Token token : tokens) {
      monitor.worked(1);
      if (monitor.isCanceled()) {
        break;
      }
      if (token.getType() == 81) {
        continue;
      }
      if (token.getType() == Token.EOF) {
        break;
      }
      // Type codes below 81, except 56, are not candidates. They only update prevTokenType.
      if (token.getType() < 81 && token.getType() != 56) {
        prevTokenType = token.getType();
        continue;
      }
      String text = token.getText();
      if (!(this.fKeywordModel.isKeyword(text) || this.fKeywordModel.isDatatype(text))) {
        prevTokenType = token.getType();
        continue;
      }
      // If the token is the name of the member declared at that offset, it is kept as written. The
      // comparison is case-sensitive.
      if (isMemberDeclarationName(sourceFile, text, ((CommonToken) token).getStartIndex())) {
        continue;
      }

      List<IOedtElement> possibleMatches = Collections.emptyList();
      if (OedtKeywordAsIdentifier.needsCodeAssistCheck(token, prevTokenType)) {
        possibleMatches = checkCodeCompletion(sourceFile, document, ((CommonToken) token).getStopIndex());
      }
      // Any code-assist result ends the handling of this token, but only a single unambiguous
      // result yields a replacement. prevTokenType is not updated on this path.
      if (!possibleMatches.isEmpty()) {
        if (possibleMatches.size() == 1) {
          IOedtElement match = possibleMatches.get(0);
          if (!text.equals(match.getName())) {
            matches.put(token, match.getName());
          }
        }
        continue;
      }

      String abbreviation = "";
      if (OedtUIPreferences.isExpandKeywordsCorrect()) {
        abbreviation = this.fKeywordModel.getAbbreviation(token);
        if (abbreviation == null) {
          abbreviation = "";
        }
      }

      // getAbbreviation supplies a suffix. For example, with text "var", suffix "iable" and upper
      // case set, the token becomes "VARIABLE".
      String fullKeyword = text + abbreviation;
      String upperCase = OedtString.toUpperCase(fullKeyword);
      String lowerCase = OedtString.toLowerCase(fullKeyword);

      // Upper case takes priority over lower case. If neither setting changes the token but a
      // suffix was added, the expanded text is used as written. After token codes 10 or 12, only
      // keywords that are known attributes or methods are changed.
      if (prevTokenType != 10 && prevTokenType != 12) {
        if (this.fIsUpperCase && !text.equals(upperCase)) {
          matches.put(token, upperCase);
        } else if (this.fIsLowerCase && !text.equals(lowerCase)) {
          matches.put(token, lowerCase);
        } else if (!abbreviation.isEmpty()) {
          matches.put(token, fullKeyword);
        }
      } else {
        if (this.fKeywordModel.isAttribute(fullKeyword) || this.fKeywordModel.isMethod(fullKeyword)) {
          if (this.fIsUpperCase && !text.equals(upperCase)) {
            matches.put(token, upperCase);
          } else if (this.fIsLowerCase && !text.equals(lowerCase)) {
            matches.put(token, lowerCase);
          } else if (!abbreviation.isEmpty()) {
            matches.put(token, fullKeyword);
          }
        }
      }
      prevTokenType = token.getType();
    }
    return matches;
  }

  /**
   * Parses the document up to the token end and picks default or chain code assist depending on
   * whether separators were found. It keeps only exact matches that are the "log" keyword
   * function, have a type ordinal below WIDGET, or are method events.
   */
  private List<IOedtElement> checkCodeCompletion(IOedtSourceFile sourceFile, IDocument document, int offset) {
    OedtParseContext context = new OedtParseContext(sourceFile, offset, false);
    boolean isValid = context.parseDocumentPart(this.fFileParser, document);
    if (!isValid) {
      return Collections.emptyList();
    }
    IOedtCodeAssist codeAssist = null;
    if (context.getSeparators().isEmpty()) {
      codeAssist = new OedtDefaultCodeAssist(context, this.fKeywordModel);
    } else {
      codeAssist = new OedtChainCodeAssist(context, this.fKeywordModel);
    }
    List<IOedtComputer> computers = codeAssist.compute(EOedtSearch.EQUAL);
    List<IOedtElement> computedElements = new ArrayList<>();
    for (IOedtComputer computer : computers) {
      computedElements.addAll(computer.getComputedResults());
    }
    List<IOedtElement> result = new ArrayList<>();
    for (IOedtElement element : computedElements) {
      EOedtElement type = element.getType();
      if ("log".equals(element.getSearchName()) && type == EOedtElement.KEYWORD_FUNCTION
          || type.ordinal() < EOedtElement.WIDGET.ordinal() || type == EOedtElement.KEYWORD_METHOD_EVENT) {
        result.add(element);
      }
    }
    return result;
  }

  /**
   * Looks up the member block at the token's start offset and compares its name with the token
   * text exactly.
   */
  private boolean isMemberDeclarationName(IOedtSourceFile sourceFile, String text, int offset) {
    IOedtSourceMember member = sourceFile.getSourceMemberProvider().findMemberBlock(offset);
    if (member != null && member.getName().equals(text)) {
      return true;
    }
    return false;
  }

  private void change(final IDocument document, final Map<Token, String> matches) {
    // The edits run later on the UI thread, so this method returns before the document changes.
    PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
      final MultiTextEdit multiEdit = new MultiTextEdit();
      for (Map.Entry<Token, String> entry : matches.entrySet()) {
        Token token = entry.getKey();
        int offset = ((CommonToken) token).getStartIndex();
        // The length is taken from the token's start and stop indexes.
        int length = ((CommonToken) token).getStopIndex() - offset;
        multiEdit.addChild(new ReplaceEdit(offset, length, entry.getValue()));
      }
      DocumentRewriteSession session = null;
      try {
        // A rewrite session is opened only when the document supports it, and it is closed in
        // finally even if an edit fails.
        if (document instanceof IDocumentExtension4) {
          session = ((IDocumentExtension4) document).startRewriteSession(DocumentRewriteSessionType.UNRESTRICTED);
        }
        final TextEditProcessor processor = new TextEditProcessor(document, multiEdit, TextEdit.NONE);
        try {
          if (processor.canPerformEdits()) {
            processor.performEdits();
          }
        } catch (MalformedTreeException | BadLocationException allIgnore) {
          allIgnore.printStackTrace();
        }
      } finally {
        if (session != null) {
          ((IDocumentExtension4) document).stopRewriteSession(session);
        }
      }
    });
  }
}
