package de.melnozo.oedt.ui.editor.contentassist;

import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.editor.codeassist.EOedtSearch;
import de.melnozo.oedt.ui.editor.codeassist.OedtAnnotationCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtParseContext;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;

import java.util.List;

import org.antlr.runtime.CommonToken;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

/**
 * The {@link OedtAnnotationContentAssistProcessor} is a {@link OedtContentAssistProcessor}
 * that computes the proposals inside annotations.
 * 
 */
public class OedtAnnotationContentAssistProcessor extends OedtContentAssistProcessor
{
  /**
   * Constructor of a {@link OedtAnnotationContentAssistProcessor}.
   * 
   * @param editor
   *          The base editor.
   * @param keywordManager
   *          The keyword manager.
   * @param assistant
   *          The content assistant.
   */
  public OedtAnnotationContentAssistProcessor(final IOedtEditor editor, 
                                              final IOedtKeywordModel keywordManager, 
                                              final ContentAssistant assistant)
  {
    super(editor, keywordManager, assistant);
  }

  /**
   * Proposals are offered only for the word directly before the cursor. That word is wrapped in a
   * single token so the annotation code assist can match against it.
   */
  @Override
  public final ICompletionProposal[] computeCompletionProposals(final ITextViewer viewer, 
                                                                final int offset)
  {
    // initialize parse context
    OedtParseContext context = new OedtParseContext(this.getSourceFile(), offset, this.isAutoActivated());

    // test if we can do auto completion
    String text = this.getWord(viewer.getDocument(), offset - 1, offset);
    // Only a word that is exactly ":" or "." is rejected. An empty word, as after whitespace or at
    // offset 0, still runs a search.
    if ((text != null) && !text.equals(":") && !text.equals(".")) //$NON-NLS-1$ //$NON-NLS-2$
    {
      // fake token of lexer type 56 holding the word.
      context.getTokens().add(new CommonToken(56, text));

      // compute all content assist proposals.
      OedtAnnotationCodeAssist oedtCodeAssist = new OedtAnnotationCodeAssist(context);
      List<IOedtComputer> modelElements = oedtCodeAssist.compute(EOedtSearch.BEGINS_UPPER);
      return getCompletionProposals(context, modelElements);
    }

    // Always an empty array, never null.
    return new ICompletionProposal[0];
  }

  /**
   * Extracts the word before the cursor position.
   * 
   * @param doc
   *          The associated document.
   * @param start
   *          The start offset.
   * @param end
   *          The end offset.
   * @return the word in front of the cursor position.
   */
  private final String getWord(final IDocument doc, final int start, final int end)
  {
    // Example: for "@Test(Na" with the cursor at offset 8, the walk stops on "(" at 5 and yields
    // "Na".
    try
    {
      // a single word means no whitespace
      int position = start;
      // Stops at whitespace, a quote, a parenthesis or a bracket, or at the document start, where
      // position ends at -1 so the word starts at offset 0.
      while (position >= 0)
      {
        char currentChar = doc.getChar(position);
        if (Character.isWhitespace(currentChar) || (currentChar == '"') 
                                                || (currentChar == '(') 
                                                || (currentChar == ')') 
                                                || (currentChar == '[') 
                                                || (currentChar == ']'))
        {
          break;
        }
        position--;
      }

      // retrieve the string
      return doc.get(position + 1, end - position - 1).trim();
    }
    catch (BadLocationException exc)
    {
      // An offset outside the document yields null, and the caller then returns no proposals.
      return null;
    }
  }
}
