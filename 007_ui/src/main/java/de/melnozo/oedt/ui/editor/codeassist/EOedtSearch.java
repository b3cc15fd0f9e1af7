/*
 * Decides whether a typed search token matches an element name under one of several matching
 * modes. The BEGINS and EQUAL modes compare lower-cased strings. UPPER matches an abbreviation
 * made of capitals, where word starts after '_' or '-' also count as capitals. BEGINS_UPPER tries
 * a prefix match first and falls back to UPPER. Any other constant reaches the default case and
 * yields false.
 */
package de.melnozo.oedt.ui.editor.codeassist;

import de.melnozo.oedt.core.OedtString;

public enum EOedtSearch {
	BEGINS, EQUAL, UPPER, BEGINS_UPPER, MATCHES, ENDS;

	public final boolean isTokenMatchingElementName(String elementName, String searchToken) {
		switch (this) {
		case BEGINS:
			return matchBegins(elementName, searchToken);
		case EQUAL:
			return matchEquals(elementName, searchToken);
		case UPPER:
			return matchUPPER(elementName, searchToken);
		case BEGINS_UPPER:
			if (!matchBegins(elementName, searchToken)) {
				return matchUPPER(elementName, searchToken);
			} else {
				return true;
			}

		default:
			return false;
		}
	}

	private boolean matchBegins(String elementName, String searchToken) {
		return OedtString.toLowerCase(elementName).startsWith(OedtString.toLowerCase(searchToken));
	}

	private boolean matchEquals(String elementName, String searchToken) {
		return OedtString.toLowerCase(elementName).equals(OedtString.toLowerCase(searchToken));
	}

	/**
	 * For "FB" against "fooBar": the first chars match ignoring case, and 'F' is found at index 0.
	 * The lower-case 'o' chars are skipped, then 'B' is found at index 3, giving true. With "FZ"
	 * against "FooBarBaz" the next capital found is 'B', not 'Z', so the result is false at once.
	 */
	private boolean matchUPPER(String elementName, String searchToken) {
		// An empty token matches any name; this also keeps index 0 below from being read on an
		// empty array.
		if (searchToken.isEmpty()) {
			return true;
		}

		final char[] searchTokenChars = searchToken.toCharArray();
		final char[] elementNameChars = elementName.toCharArray();

		// A token longer than the name can never match, and the check also guarantees the name has
		// a char at index 0.
		if (searchTokenChars.length > elementNameChars.length) {
			return false;
		}

		if (toUpperCase(searchTokenChars[0]) != toUpperCase(elementNameChars[0])) {
			return false;
		}

		int elementCounter = 0;

		for (char searchTokenChar : searchTokenChars) {
			// All name chars are used up while token chars remain, so there is no match; this also
			// guards the index in the lower-case branch.
			if (elementCounter == elementNameChars.length) {
				return false;
			}

			if (isUpperCase(searchTokenChar)) {
				boolean found = false;
				boolean lastCharWasUnderscoreOrDash = false;
				while (elementCounter < elementNameChars.length) {
					char toTest = elementNameChars[elementCounter];
					// The first char and any char right after '_' or '-' are treated as upper
					// case, so "foo_bar" matches "FB".
					if (lastCharWasUnderscoreOrDash || elementCounter == 0) {
						toTest = toUpperCase(toTest);
					}
					elementCounter++;

					if (!isUpperCase(toTest)) {
						lastCharWasUnderscoreOrDash = toTest == '_' || toTest == '-';
						continue;
					} else if (toTest == searchTokenChar) {
						found = true;
						break;
					} else {
						// Meeting a different capital before the wanted one ends the match, so
						// capitals in the token may not be skipped over.
						return false;
					}
				}
				if (!found) {
					return false;
				}
			} else {
				// Non-capital token chars must equal the very next name char exactly, with case
				// kept: "FoB" matches "FooBar".
				if (searchTokenChar == elementNameChars[elementCounter]) {
					elementCounter++;
				} else {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Only ASCII 'A' to 'Z' count; other letters, including accented ones, are never treated as
	 * capitals.
	 */
	private boolean isUpperCase(int letter) {
		if (letter > 64 && letter < 91) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isLowerCase(int letter) {
		if (letter > 96 && letter < 123) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Upper-cases only ASCII 'a' to 'z' by subtracting the ASCII case distance; other chars are
	 * returned unchanged.
	 */
	private char toUpperCase(char letter) {
		if (isLowerCase(letter)) {
			return (char) (letter - 32);
		} else {
			return letter;
		}
	}
}
