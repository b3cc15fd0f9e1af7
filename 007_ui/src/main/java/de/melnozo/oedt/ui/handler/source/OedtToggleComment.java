package de.melnozo.oedt.ui.handler.source;

import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;

public class OedtToggleComment {
	/**
	 * Each line is judged on its own, so a mixed selection gets some lines commented and others
	 * uncommented. A newline follows a line only while lineCounter <= numLines: with three lines
	 * and numLines 2, lines one and two get one and line three none.
	 */
	public static final String toggleComment(final String text, final int numLines, final boolean useSingleLineComment) {
		final int maxLineLength = getMaxLineLength(text);
		final StringBuilder sb = new StringBuilder();
		int lineCounter = 0;
		try (final BufferedReader reader = new BufferedReader(new StringReader(text))) {
			// The loop ends when readLine returns null at the end of the text.
			while (reader.ready()) {
				final String line = reader.readLine();
				if (line == null) {
					break;
				}
				lineCounter++;
				if (isCommentLine(line)) {
					sb.append(stripComment(line));
				} else {
					sb.append(addComment(line, maxLineLength, useSingleLineComment));
				}

				if (lineCounter <= numLines) {
					sb.append(IOedtKeywordCase.NEWLINE);
				}
			}
		} catch (final IOException ioex) {
			// ignore
		}
		return sb.toString();
	}

	private static int getMaxLineLength(final String text) {
		int maxLineLength = 0;
		try (final BufferedReader reader = new BufferedReader(new StringReader(text))) {
			while (reader.ready()) {
				final String line = reader.readLine();
				if (line == null) {
					break;
				}
				if (line.length() > maxLineLength) {
					maxLineLength = line.length();
				}
			}
		} catch (final IOException ioex) {
			// ignore
		}
		return maxLineLength;
	}

	/**
	 * A block comment counts only if it opens and closes on the same line, while "//" only has to
	 * lead the line.
	 */
	private static boolean isCommentLine(final String line) {
		final boolean isComment = line.startsWith("/*") && line.endsWith("*/");
		final boolean isSingleLineComment = line.startsWith("//");
		return (isComment || isSingleLineComment);
	}

	/**
	 * Any padding that addComment added is kept in the stripped line.
	 */
	private static String stripComment(final String line) {
		if (line.startsWith("/*")) {
			return line.substring(2, line.length() - 2);
		} else {
			return line.substring(2);
		}
	}

	private static String addComment(final String line, final int maxLineLength, final boolean useSingleLineComment) {
		final StringBuilder sb = new StringBuilder();
		if (useSingleLineComment) {
			sb.append("//");
			sb.append(line);
		} else {
			final char[] spaces = new char[maxLineLength - line.length()];
			Arrays.fill(spaces, ' ');
			sb.append("/*");
			sb.append(line);
			sb.append(spaces);
			sb.append("*/");
		}
		return sb.toString();
	}
}
