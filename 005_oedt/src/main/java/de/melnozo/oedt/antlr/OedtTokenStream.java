/*
 * Holds the tokens of one ABL text and sorts them into several views: all tokens, default-channel
 * tokens, include tokens and comment tokens. Construction only stores the text, with null treated
 * as empty. The first fill() hands the text and this stream to an OedtLexer, which fills the lists
 * through add(). Until fill() runs, every list is empty and getClassDoc() finds nothing. The
 * getters return the internal lists themselves, so callers see later additions and can change
 * them.
 */
package de.melnozo.oedt.antlr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.Token;

/**
 * The token stream of one ABL text, filled by the {@link OedtLexer}.
 */
class OedtTokenStream implements IOedtTokenStream {

	private final String fText;
	private final List<Token> fTokens = new ArrayList<>();
	private final List<Token> fDefaultTokens = new ArrayList<>();
	private final List<Token> fIncludes = new ArrayList<>();
	private final List<Token> fComments = new ArrayList<>();
	private final Map<Token, Token> fPreprocBlocks = new HashMap<>();
	/**
	 * Guards fill() so the text is lexed at most once, however often fill() is called.
	 */
	private boolean fFilled;

	OedtTokenStream(String text) {
		fText = text == null ? "" : text;
	}

	@Override
	public void fill() {
		if (!fFilled) {
			// The flag is set before the lexer runs, so a fill() call made again while lexing does
			// not start a second lexer.
			fFilled = true;
			new OedtLexer(fText, this).run();
		}
	}

	/** Adds the next token of the text to the lists it belongs to. */
	void add(Token token) {
		// The token index is the token's position in fTokens, and getClassDoc() relies on this to
		// step backwards through neighbouring tokens.
		token.setTokenIndex(fTokens.size());
		fTokens.add(token);
		if (token.getChannel() == Token.DEFAULT_CHANNEL) {
			fDefaultTokens.add(token);
		}
		if (token.getType() == OedtLexer.INCLUDE) {
			fIncludes.add(token);
		} else if (OedtLexer.isComment(token.getType())) {
			fComments.add(token);
		}
	}

	@Override
	public List<Token> getTokens() {
		return fTokens;
	}

	@Override
	public List<Token> getDefaultChannelTokens() {
		return fDefaultTokens;
	}

	@Override
	public List<Token> getIncludeList() {
		return fIncludes;
	}

	@Override
	public List<Token> getCommentList() {
		return fComments;
	}

	@Override
	public Map<Token, Token> getPreprocBlocks() {
		return fPreprocBlocks;
	}

	@Override
	public String getClassDoc() {
		for (Token token : fDefaultTokens) {
			int type = token.getType();
			if (type == OedtLexer.CLASS || type == OedtLexer.INTERFACE || type == OedtLexer.ENUM) {
				// Walks back from the type keyword over off-channel tokens only and stops at the
				// first default-channel token. For example, with DOC_COMMENT, a whitespace token
				// and then CLASS, the loop reaches the DOC_COMMENT and returns its text. A
				// statement token between the comment and the keyword ends the search.
				for (int i = token.getTokenIndex() - 1; i >= 0 && fTokens.get(i).getChannel() != Token.DEFAULT_CHANNEL; i--) {
					if (fTokens.get(i).getType() == OedtLexer.DOC_COMMENT) {
						return fTokens.get(i).getText();
					}
				}
				// Only the first class, interface or enum keyword is checked. If it has no doc
				// comment, the result is null even when a later keyword has one.
				return null;
			}
		}
		return null;
	}
}
