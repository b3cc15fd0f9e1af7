/*
 * Offers completions in an include context. It takes the word before the cursor and adds it as a
 * single token of type 56 to a fresh parse context. An include code assist then computes matches
 * with the BEGINS_UPPER search, and the base processor turns those matches into proposals.
 */
package de.melnozo.oedt.ui.editor.contentassist;

import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.editor.codeassist.EOedtSearch;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtIncludeCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtParseContext;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;

import java.util.List;

import org.antlr.runtime.CommonToken;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class OedtIncludeContentAssistProcessor extends OedtContentAssistProcessor {

	public OedtIncludeContentAssistProcessor(IOedtEditor editor, IOedtKeywordModel keywordManager,
			ContentAssistant assistant) {
		super(editor, keywordManager, assistant);
	}

	@Override
	public final ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		OedtParseContext context = new OedtParseContext(getSourceFile(), offset, isAutoActivated());
		// The backward scan starts at the character just before the offset.
		String text = getWord(viewer.getDocument(), offset - 1, offset);
		// A null word comes only from a BadLocationException. An empty word, for example right
		// after a space, is still passed on as a token.
		if (text == null) {
			return new ICompletionProposal[0];
		} else {
			context.getTokens().add(new CommonToken(56, text));
		}
		IOedtCodeAssist ocp = new OedtIncludeCodeAssist(context);
		List<IOedtComputer> computers = ocp.compute(EOedtSearch.BEGINS_UPPER);

		return getCompletionProposals(context, computers);
	}

	private final String getWord(IDocument doc, int start, int offset) {
		try {
			// Walks back until it reaches whitespace, a brace, a double quote, a parenthesis, a
			// bracket or the document start. For example, in "lib/ab with the cursor after b, the
			// word is lib/ab.
			for (; start >= 0; start--) {
				char c1 = doc.getChar(start);
				if (Character.isWhitespace(c1) || c1 == '{' || c1 == '}' || c1 == '"' || c1 == '(' || c1 == ')'
						|| c1 == '[' || c1 == ']') {
					break;
				}
			}
			// start now points at the delimiter or at -1, so one step forward is the first word
			// character.
			start = start + 1;
			return doc.get(start, offset - start).trim();
		} catch (BadLocationException e) {
			return null;
		}
	}
}
