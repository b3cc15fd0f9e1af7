/*
 * Static checks used during code assist that decide, from a token's text and the type number of
 * the token before it, whether a keyword may be treated as an identifier.
 */
package de.melnozo.oedt.ui;

import org.antlr.runtime.Token;

public class OedtKeywordAsIdentifier {
	private OedtKeywordAsIdentifier() {
	}

	public static boolean needsCodeAssistCheck(Token token, final int prevTokenType) {
		final String text = token.getText();
		// Matched case-insensitively; other words always need the check.
		if ("class".equalsIgnoreCase(text) || "enum".equalsIgnoreCase(text) || "function".equalsIgnoreCase(text)) {
			if (token.getCharPositionInLine() == 0 || prevTokenType == 240) {
				return false;
			}
		} else if ("error".equalsIgnoreCase(text)) {
			if (prevTokenType == 334) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True only for two fixed preceding token type numbers.
	 */
	public static boolean isIdentifierInDefinitionPhrase(final int prevTokenType) {
		if (prevTokenType == 460 || prevTokenType == 361) {
			return true;
		}
		return false;
	}
}
