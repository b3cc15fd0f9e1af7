package de.melnozo.oedt.antlr;

import java.util.List;
import java.util.Map;

import org.antlr.runtime.Token;

/**
 * The tokens of one ABL source text, lexed by {@link #fill()}.
 */
public interface IOedtTokenStream {

	/** Lexes the whole text; all getters are valid afterwards. */
	void fill();

	/** @return all tokens in document order, hidden ones included ({@code getTokenIndex()} is the list index) */
	List<Token> getTokens();

	/** @return the tokens of the default channel (the parser's input) */
	List<Token> getDefaultChannelTokens();

	/** @return the include references <code>{file.i …}</code> */
	List<Token> getIncludeList();

	/** @return the block, doc and line comments */
	List<Token> getCommentList();

	/** @return the preprocessor blocks: start directive to end directive */
	Map<Token, Token> getPreprocBlocks();

	/** @return the text of the doc comment right before the CLASS, INTERFACE or ENUM keyword, or {@code null} */
	String getClassDoc();
}
