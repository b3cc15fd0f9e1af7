/*
 * Stand-in for PDSOE's com.openedge.pdt.text.refactor.IndentationChangeGatherer (PDSOE API, not available). PDSOE indents
 * from its ABL parser's tree; this stand-in scans the text instead: a statement ending in ':' (DO:, FOR EACH ...:, REPEAT:,
 * CLASS/METHOD/PROCEDURE/FUNCTION/CASE/CATCH ...:) opens a block, a statement starting with END closes it, and the
 * continuation lines of a statement are indented one level more. Lines starting inside a comment or string and
 * preprocessor lines (&...) are left as they are.
 */
package com.openedge.pdt.text.refactor;

import com.openedge.pdt.core.ast.model.IASTNode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditorPreferenceConstants;

public class IndentationChangeGatherer {

	private static final Pattern END = Pattern.compile("(?is)END(?![\\w#$%&-]).*");
	/** a single word before ':' is a block label, unless it is a block keyword itself */
	private static final Pattern LABEL = Pattern.compile("(?i)(?!(DO|REPEAT|FINALLY|GET|SET)$)[\\w#$%&-]+");

	public DocTextChange[] getFormatChanges(IASTNode node, IRegion region, IDocument document) {
		final List<DocTextChange> changes = new ArrayList<>();
		final String unit = indentUnit();
		try {
			final int firstLine = document.getLineOfOffset(region.getOffset());
			final int lastLine = document.getLineOfOffset(region.getOffset() + region.getLength());
			int depth = 0;
			int comment = 0;
			int braces = 0;
			char quote = 0;
			final StringBuilder statement = new StringBuilder();
			for (int line = 0; line <= lastLine; line++) {
				final IRegion info = document.getLineInformation(line);
				final String text = document.get(info.getOffset(), info.getLength());
				int ws = 0;
				while (ws < text.length() && (text.charAt(ws) == ' ' || text.charAt(ws) == '\t')) {
					ws++;
				}
				final boolean inCode = comment == 0 && quote == 0 && braces == 0;
				if (inCode && ws < text.length() && text.charAt(ws) == '&') {
					continue;
				}
				final boolean inStatement = !statement.toString().isBlank();
				if (line >= firstLine && inCode && ws < text.length()) {
					int level = inStatement ? depth + 1 : depth;
					if (!inStatement && END.matcher(text.substring(ws)).matches()) {
						level = Math.max(0, depth - 1);
					}
					final String indent = unit.repeat(level);
					if (!text.substring(0, ws).equals(indent)) {
						changes.add(new DocTextChange(info.getOffset(), ws, indent));
					}
				}
				for (int i = 0; i < text.length(); i++) {
					final char c = text.charAt(i);
					final char next = i + 1 < text.length() ? text.charAt(i + 1) : '\n';
					if (comment > 0) {
						if (c == '*' && next == '/') {
							comment--;
							i++;
						} else if (c == '/' && next == '*') {
							comment++;
							i++;
						}
					} else if (quote != 0) {
						if (c == '~') {
							i++;
						} else if (c == quote) {
							quote = 0;
						}
					} else if (braces > 0) {
						if (c == '{') {
							braces++;
						} else if (c == '}') {
							braces--;
						}
					} else if (c == '/' && next == '*') {
						comment++;
						i++;
					} else if (c == '/' && next == '/') {
						break;
					} else if (c == '{') {
						braces++;
					} else if ((c == '.' || c == ':') && Character.isWhitespace(next)) {
						final String done = statement.toString().trim();
						if (c == ':' && !done.isEmpty() && !LABEL.matcher(done).matches()) {
							depth++;
						} else if (c == '.' && END.matcher(done).matches()) {
							depth = Math.max(0, depth - 1);
						}
						statement.setLength(0);
					} else {
						if (c == '"' || c == '\'') {
							quote = c;
						}
						statement.append(c);
					}
				}
				statement.append(' ');
			}
		} catch (final BadLocationException e) {
			changes.clear();
		}
		return changes.toArray(new DocTextChange[changes.size()]);
	}

	private static String indentUnit() {
		final IPreferenceStore store = EditorsUI.getPreferenceStore();
		if (store.getBoolean(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_SPACES_FOR_TABS)) {
			return " ".repeat(store.getInt(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_TAB_WIDTH));
		}
		return "\t";
	}
}
