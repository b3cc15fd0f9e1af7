/*
 * Finds the using statements of a compilation unit that no token refers to. analyze resets the
 * state, treats on-demand usings and names ending in a dot as used, and keys every other using by
 * the last segment of its name. It then scans the default token list, moving each using whose key
 * appears in a token's text to the used list, and stops once none remain. Usings sharing a last
 * segment share one key, so the later one replaces the earlier.
 */
package de.melnozo.oedt.ui.text.using;

import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.member.IOedtUsing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.antlr.runtime.Token;

public class OedtUnusedUsingStatements {

	/**
	 * Usings counted as used, either from the start or after a token matched their key.
	 */
	private final List<IOedtUsing> fValidUsings;
	/**
	 * Usings not yet matched by any token, keyed by simple name; what is left after analyze is the
	 * result.
	 */
	private final Map<String, IOedtUsing> fUnusedUsing;
	
	public OedtUnusedUsingStatements() {
		fValidUsings = new ArrayList<IOedtUsing>();
		fUnusedUsing = new HashMap<String, IOedtUsing>();
	}
	
	public final void analyze(IOedtCompilationUnit compilationUnit) {
		initialize(compilationUnit.getUsings());
		evaluateTokens(compilationUnit.getDefaultTokenList());
	}
	
	private void initialize(List<IOedtUsing> usings) {
		fValidUsings.clear();
		fUnusedUsing.clear();
		for (IOedtUsing using : usings) {
			if (using.isOnDemand() || using.getName().endsWith(".")) {
				fValidUsings.add(using);
			} else {
				String qualifiedName = using.getName();
				if (qualifiedName.contains(".")) {
					// E.g. "a.b.Foo" keeps the text after the last dot, "Foo".
					int index = qualifiedName.lastIndexOf(".");
					String name = qualifiedName.substring(index + 1);
					fUnusedUsing.put(name, using);
				} else {
					fUnusedUsing.put(qualifiedName, using);
				}
			}
		}		
	}
	
	private void evaluateTokens(List<Token> tokens) {
		for (Token token : tokens) {
			// Nothing left to match, so the remaining tokens cannot change the result.
			if (isUnusedUsingEmpty()) {
				break;
			}
			// raw token type ids of the generated lexer
			if (token.getType() == 51 || token.getType() > 75) {
				evaluateToken(token);
			} else if (token.getType() == 57) {
				evaluateLiteralToken(token);
			} else if (token.getType() == 52) {
				evaluateIncludeToken(token);
			}
		}
	}

	private void evaluateToken(Token token) {
		String text = token.getText();
		if (isUsingReference(text)) {
			removeUnusedUsing(text);
		}
	}
	
	private void evaluateLiteralToken(Token token) {
		String text = token.getText();
		// Turns a generic form into a list of names: "List<Foo, Bar>" becomes "List,Foo, Bar>",
		// then "List,Foo,Bar>", then "List,Foo,Bar", split into List, Foo and Bar; only a single
		// space after a comma is removed.
		text = text.replace("<", ",");
		text = text.replace(", ", ",");
		text = text.replace(">", "");
		String[] splitted = text.split(",");
		for (String s : splitted) {
			if (isUsingReference(s)) {
				removeUnusedUsing(s);
				if (isUnusedUsingEmpty()) {
					break;
				}
			}
		}
	}
	
	private void evaluateIncludeToken(Token token) {
		String text = token.getText();
		// Texts of two characters or fewer are ignored; otherwise the first and last characters
		// are dropped, and the rest is trimmed and split on whitespace.
		if (text.length() > 2) {
			text = text.substring(1, text.length()-1).trim();
			StringTokenizer tokenizer = new StringTokenizer(text);
			int i = 0;
			while (tokenizer.hasMoreElements()) {
				String tempToken = tokenizer.nextToken();
				// The first word is never checked: for an inner text "x Foo", only Foo can match.
				if (i > 0 && isUsingReference(tempToken)) {
					removeUnusedUsing(tempToken);
					if (isUnusedUsingEmpty()) {
						break;
					}
				}
				i++;
			}
		}
	}
	
	private boolean isUsingReference(String name) {
		return fUnusedUsing.containsKey(name);
	}
	
	private void removeUnusedUsing(String name) {
		// remove returns null for an absent key, so a name seen twice adds its using only once.
		IOedtUsing usedUsing = fUnusedUsing.remove(name);
		if (usedUsing != null) {
			fValidUsings.add(usedUsing);
		}
	}
	
	private boolean isUnusedUsingEmpty() {
		return fUnusedUsing.isEmpty();
	}

	public final List<IOedtUsing> getUnusedUsingsPositions() {
		List<IOedtUsing> positions = new ArrayList<IOedtUsing>();
		// Order follows the map's iteration, not the order of the usings in the source.
		for (IOedtUsing using : fUnusedUsing.values()) {
			positions.add(using);
		}
		return positions;
	}
	
}
