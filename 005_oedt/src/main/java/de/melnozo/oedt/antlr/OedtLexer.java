/*
 * Turns ABL source text into OedtTokens in one forward pass and appends them to the given stream.
 * run drives the loop: scan picks a type from the current character and advances fPos, then run
 * sets the token's position, line, column and preprocessor branch offset. It hides whitespace,
 * comments, annotations and &IF-family or other directives, while defines and analyze directives
 * stay on the default channel. While scanning, directive() sets fDirective, which run hands to the
 * bookkeeping that pairs &IF with &ENDIF and ANALYZE-SUSPEND with ANALYZE-RESUME in the stream's
 * block map.
 */
package de.melnozo.oedt.antlr;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.antlr.runtime.Token;

/**
 * Hand-written ABL lexer. It splits a text into {@link OedtToken}s with the token types that OEDT's code uses:
 * lexer types up to 81 (whitespace), keyword types above 81. Stop indexes are exclusive.
 */
class OedtLexer {

	static final int ANNOTATION = 4, MEMBER_COLON = 10, COMMA = 11, DOUBLE_COLON = 12, NUMBER = 16, DOT = 17,
			EQUAL = 18, GT = 21, GE = 22, LBRACKET = 23, LE = 24, LT = 25, NE = 26, LPAREN = 27, PLUS = 30,
			MINUS = 31, STAR = 32, SLASH = 33, RBRACKET = 39, RPAREN = 41, COMMENT = 47, LINE_COMMENT = 49,
			DOC_COMMENT = 51, BLOCK_COLON = 53, PERIOD = 54, ID = 56, INCLUDE = 57, STRING = 63,
			ANALYZE_RESUME = 65, ANALYZE_SUSPEND = 66, PREPROC_IF = 67, PREPROC_OTHER = 69, GLOBAL_DEFINE = 71,
			UNKNOWN_VALUE = 74, SCOPED_DEFINE = 75, PREPROC_REFERENCE = 77, OTHER = 80, WS = 81;

	static final int CLASS = 195, ENUM = 246, INTERFACE = 296, VARIABLE = 460;

	/** The keywords that OEDT's code tells apart, "|" marks the shortest abbreviation; all other words are ID. */
	private static final String KEYWORDS = "83 ABSTRACT,92 AS,170 AVAIL|ABLE,180 BROWSE,182 BUFFER,184 BUFFER-COPY,"
			+ "192 CAST,193 CATCH,195 CLASS,202 CONSTRUCTOR,206 CREATE,214 DATASET,215 DATASET-HANDLE,217 DEF|INE,"
			+ "220 DELETE,223 DESTRUCTOR,235 EACH,240 END,246 ENUM,249 EVENT,257 FIELD,260 FINAL,263 FIRST,264 FLAGS,"
			+ "266 FOR,272 FUNCTION,285 IMPLEMENTS,289 INHERITS,292 INPUT,293 INPUT-O|UTPUT,296 INTERFACE,299 LAST,"
			+ "301 LEAVE,304 LIKE,317 METHOD,322 NEW,323 NEXT,334 ON,345 OUTPUT,348 PACKAGE-PRIVATE,"
			+ "349 PACKAGE-PROTECTED,351 PARAM|ETER,357 PRIVATE,358 PROCE|DURE,361 PROPERTY,362 PROTECTED,363 PUBLIC,"
			+ "378 QUERY,388 RELEASE,391 RETRY,398 RUN,405 SERIALIZABLE,415 STATIC,429 SUPER,434 TABLE-HANDLE,"
			+ "435 TEMP-TABLE,438 THIS-OBJECT,440 TO,448 UNDO,455 USE-INDEX,457 USING,460 VAR|IABLE";

	private static final Map<String, Integer> fKeywords = new HashMap<>();

	static {
		// Each entry is "type WORD"; a word with '|' is registered under every prefix from the
		// mark to its full length, e.g. "217 DEF|INE" maps DEF, DEFI, DEFIN and DEFINE to 217,
		// while entries without '|' register only the full word; keys are uppercase because scan
		// upper-cases the text before lookup.
		for (String entry : KEYWORDS.split(",")) {
			int blank = entry.indexOf(' ');
			String word = entry.substring(blank + 1);
			String full = word.replace("|", "");
			int min = word.indexOf('|');
			for (int length = min < 0 ? full.length() : min; length <= full.length(); length++) {
				fKeywords.put(full.substring(0, length), Integer.valueOf(entry.substring(0, blank)));
			}
		}
	}

	private final String fText;
	private final int fLength;
	private final OedtTokenStream fStream;
	/**
	 * Open &IF tokens, innermost on top; popped by &ENDIF and paired with it.
	 */
	private final Deque<Token> fIfs = new ArrayDeque<>();
	/**
	 * Start index of the current branch of each open &IF block, pushed and popped together with
	 * fIfs; the top becomes each token's preprocessor offset.
	 */
	private final Deque<Integer> fBranches = new ArrayDeque<>();
	/**
	 * A pending ANALYZE-SUSPEND; a second one before a resume replaces it, so these blocks don't
	 * nest.
	 */
	private Token fSuspend;
	private String fDirective;
	private int fPos;
	private int fLine = 1;
	private int fLineStart;
	/**
	 * Type of the last default-channel token, 0 before the first one; hidden tokens don't change
	 * it.
	 */
	private int fLastDefaultType;

	OedtLexer(String text, OedtTokenStream stream) {
		fText = text;
		fLength = text.length();
		fStream = stream;
	}

	static boolean isComment(int type) {
		return type == COMMENT || type == DOC_COMMENT || type == LINE_COMMENT;
	}

	private static boolean isHidden(int type) {
		return type == WS || isComment(type) || type == ANNOTATION || type == PREPROC_IF || type == PREPROC_OTHER;
	}

	/** Lexes the whole text into the stream. */
	void run() {
		while (fPos < fLength) {
			int start = fPos;
			int line = fLine;
			int column = fPos - fLineStart;
			// Reset per token so only a directive scanned by this very token triggers the block
			// bookkeeping.
			fDirective = null;
			int type = scan();
			// Forces progress of at least one character, and clamps overshoots such as a '~'
			// escape or a missing &THEN that jump past the text's end.
			fPos = Math.min(Math.max(fPos, start + 1), fLength);
			OedtToken token = new OedtToken(type, fText.substring(start, fPos));
			token.setStartIndex(start);
			token.setStopIndex(fPos);
			token.setLine(line);
			token.setCharPositionInLine(column);
			token.setPreprocBlockTokenOffset(fBranches.isEmpty() ? 0 : fBranches.peek().intValue());
			if (isHidden(type)) {
				token.setChannel(Token.HIDDEN_CHANNEL);
			} else {
				// Only VAR at the start of a statement counts as the VAR statement: first token,
				// or after ':', '.', an include, an analyze directive or a define; in DEF VAR the
				// VAR follows DEFINE and stays plain.
				if (type == VARIABLE && "VAR".equalsIgnoreCase(token.getText()) && (fLastDefaultType == 0
						|| fLastDefaultType == BLOCK_COLON || fLastDefaultType == PERIOD || fLastDefaultType == INCLUDE
						|| fLastDefaultType == ANALYZE_RESUME || fLastDefaultType == ANALYZE_SUSPEND
						|| fLastDefaultType == GLOBAL_DEFINE || fLastDefaultType == SCOPED_DEFINE)) {
					token.setSubType(OedtToken.SUBTYPE_VAR_STATEMENT);
				}
				fLastDefaultType = type;
			}
			fStream.add(token);
			// Runs after the token's offset is set, so an &IF carries its enclosing branch's
			// offset and an &ENDIF that of the branch it closes.
			if (fDirective != null) {
				directive(token);
			}
			// Counts '\n', or a '\r' not followed by '\n', so CRLF counts once; fLineStart marks
			// the character after the break for the next token's column.
			for (int i = start; i < fPos; i++) {
				char c = fText.charAt(i);
				if (c == '\n' || c == '\r' && (i + 1 == fLength || fText.charAt(i + 1) != '\n')) {
					fLine++;
					fLineStart = i + 1;
				}
			}
		}
	}

	/** Keeps the stack of preprocessor blocks and maps each block's start directive to its end directive. */
	private void directive(OedtToken token) {
		switch (fDirective) {
			case "IF":
				fIfs.push(token);
				// At least 1, so a block starting at index 0 still gives a non-zero offset,
				// keeping 0 for tokens outside any block.
				fBranches.push(Math.max(1, token.getStartIndex()));
				break;
			case "ELSEIF":
			case "ELSE":
				// ELSEIF and ELSE replace the branch start; without an open block they are
				// ignored.
				if (!fBranches.isEmpty()) {
					fBranches.pop();
					fBranches.push(token.getStartIndex());
				}
				break;
			case "ENDIF":
				if (!fIfs.isEmpty()) {
					fBranches.pop();
					fStream.getPreprocBlocks().put(fIfs.pop(), token);
				}
				break;
			case "ANALYZE-SUSPEND":
				fSuspend = token;
				break;
			case "ANALYZE-RESUME":
				if (fSuspend != null) {
					fStream.getPreprocBlocks().put(fSuspend, token);
					fSuspend = null;
				}
				break;
			default:
				break;
		}
	}

	private char at(int pos) {
		// Past the end this yields '\0', which no check here matches, so lookahead needs no bounds
		// tests.
		return pos < fLength ? fText.charAt(pos) : '\0';
	}

	private boolean isIdentPart(char c) {
		return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '#' || c == '$' || c == '%' || c == '&';
	}

	/** @return whether a ':' or '.' before the position ends a statement or block header */
	private boolean isTerminator(int pos) {
		// E.g. "DO:" before a line break gives BLOCK_COLON, "obj:Method" gives MEMBER_COLON, and
		// "END." at the end of the text gives PERIOD.
		return pos >= fLength || Character.isWhitespace(at(pos)) || at(pos) == '/' && (at(pos + 1) == '*' || at(pos + 1) == '/');
	}

	/** Scans the token at the current position and returns its type. */
	private int scan() {
		int start = fPos;
		char c = at(fPos);
		char next = at(fPos + 1);
		if (Character.isWhitespace(c)) {
			while (fPos < fLength && Character.isWhitespace(at(fPos))) {
				fPos++;
			}
			return WS;
		}
		if (c == '/' && next == '*') {
			boolean doc = at(fPos + 2) == '*' && at(fPos + 3) != '/';
			comment();
			return doc ? DOC_COMMENT : COMMENT;
		}
		if (c == '/' && next == '/') {
			toEndOfLine(false);
			return LINE_COMMENT;
		}
		if (c == '"' || c == '\'') {
			string(c);
			return STRING;
		}
		if (c == '{') {
			// "{&name}", "{*}" and "{1}" are preprocessor references; any other brace, e.g.
			// "{inc.i}", is an include.
			return brace(next == '&' || next == '*' || Character.isDigit(next) ? PREPROC_REFERENCE : INCLUDE);
		}
		if (c == '&' && Character.isLetter(next)) {
			return directive();
		}
		if (c == '@' && Character.isLetter(next)) {
			annotation();
			return ANNOTATION;
		}
		if (c == '\uFFF0') { // pseudo end char of the content assist
			fPos++;
			return ID;
		}
		if (Character.isLetter(c) || c == '_') {
			boolean dotted = false;
			// A dot joins parts only when a letter, digit or '_' follows, so "pkg.Sub.Cls" is one
			// ID while "x." stops before its period; dotted names skip the keyword lookup.
			while (isIdentPart(at(fPos)) || at(fPos) == '.' && (Character.isLetterOrDigit(at(fPos + 1)) || at(fPos + 1) == '_')) {
				dotted |= at(fPos++) == '.';
			}
			Integer keyword = dotted ? null : fKeywords.get(fText.substring(start, fPos).toUpperCase());
			return keyword == null ? ID : keyword.intValue();
		}
		if (Character.isDigit(c) || c == '.' && Character.isDigit(next)) {
			// "12.5" is one NUMBER; in "3." the dot has no digit after it, so it is scanned next
			// as the period.
			while (Character.isLetterOrDigit(at(fPos)) || at(fPos) == '.' && Character.isDigit(at(fPos + 1))) {
				fPos++;
			}
			return NUMBER;
		}
		fPos++;
		switch (c) {
			case ':':
				if (next == ':') {
					fPos++;
					return DOUBLE_COLON;
				}
				return isTerminator(fPos) ? BLOCK_COLON : MEMBER_COLON;
			case '.':
				return isTerminator(fPos) ? PERIOD : DOT;
			case ',':
				return COMMA;
			case '(':
				return LPAREN;
			case ')':
				return RPAREN;
			case '[':
				return LBRACKET;
			case ']':
				return RBRACKET;
			case '<':
				// "<=" gives LE and "<>" gives NE, both taking the second character; otherwise LT.
				fPos += next == '=' || next == '>' ? 1 : 0;
				return next == '=' ? LE : next == '>' ? NE : LT;
			case '>':
				fPos += next == '=' ? 1 : 0;
				return next == '=' ? GE : GT;
			case '=':
				return EQUAL;
			case '+':
				return PLUS;
			case '-':
				return MINUS;
			case '*':
				return STAR;
			case '/':
				return SLASH;
			case '?':
				return UNKNOWN_VALUE;
			default:
				return OTHER;
		}
	}

	/** Skips a comment, comments nest. */
	private void comment() {
		int depth = 0;
		while (fPos < fLength) {
			if (at(fPos) == '/' && at(fPos + 1) == '*') {
				depth++;
				fPos += 2;
			} else if (at(fPos) == '*' && at(fPos + 1) == '/') {
				fPos += 2;
				if (--depth == 0) {
					return;
				}
			} else {
				fPos++;
			}
		}
	}

	/** Skips a string with its '~' escapes, doubled quotes and an attribute suffix like :U. */
	private void string(char quote) {
		// Skips the opening quote; '~' skips the next character and a doubled quote stays inside,
		// so "a""b" is one string; an unclosed string runs to the end.
		fPos++;
		while (fPos < fLength) {
			char c = at(fPos++);
			if (c == '~') {
				fPos++;
			} else if (c == quote) {
				if (at(fPos) != quote) {
					break;
				}
				fPos++;
			}
		}
		if (at(fPos) == ':' && "LRCTUlrctu".indexOf(at(fPos + 1)) >= 0) {
			int end = fPos + 2;
			while (Character.isDigit(at(end))) {
				end++;
			}
			// The suffix is taken only if no identifier character follows, so in 'x':Upper the
			// colon is left for the next token.
			if (!isIdentPart(at(end))) {
				fPos = end;
			}
		}
	}

	/** Skips an include reference or preprocessor reference up to its closing brace, braces nest. */
	private int brace(int type) {
		// The opening brace raises depth to 1, so nested references such as "{{&a}.i}" end at the
		// matching brace; an unclosed one runs to the end.
		int depth = 0;
		while (fPos < fLength) {
			char c = at(fPos++);
			if (c == '{') {
				depth++;
			} else if (c == '}' && --depth == 0) {
				break;
			}
		}
		return type;
	}

	/** Scans a preprocessor directive: &IF … &THEN, &ELSE, &ENDIF, or a directive up to the end of its line. */
	private int directive() {
		int end = fPos + 1;
		while (isIdentPart(at(end))) {
			end++;
		}
		fDirective = fText.substring(fPos + 1, end).toUpperCase();
		fPos = end;
		// IF and ELSEIF take their condition up to and including &THEN, case-insensitively; other
		// directives run to the end of the line, and names starting with GLOB or SCOP are defines.
		switch (fDirective) {
			case "IF":
			case "ELSEIF":
				while (fPos < fLength && !fText.regionMatches(true, fPos, "&THEN", 0, 5)) {
					fPos++;
				}
				fPos += 5;
				return PREPROC_IF;
			case "ELSE":
			case "ENDIF":
			case "THEN":
				return PREPROC_IF;
			default:
				toEndOfLine(true);
				if (fDirective.startsWith("GLOB")) {
					return GLOBAL_DEFINE;
				} else if (fDirective.startsWith("SCOP")) {
					return SCOPED_DEFINE;
				}
				return "ANALYZE-SUSPEND".equals(fDirective) ? ANALYZE_SUSPEND
						: "ANALYZE-RESUME".equals(fDirective) ? ANALYZE_RESUME : PREPROC_OTHER;
		}
	}

	/** Skips to the end of the line; in a directive '~' continues the line and comments may span lines. */
	private void toEndOfLine(boolean directive) {
		// Line comments stop at the first line break; in a directive '~' skips the next character,
		// so a line break after it continues the directive.
		while (fPos < fLength && at(fPos) != '\n' && at(fPos) != '\r') {
			if (directive && at(fPos) == '~') {
				fPos += 2;
			} else if (directive && at(fPos) == '/' && at(fPos + 1) == '*') {
				comment();
			} else {
				fPos++;
			}
		}
	}

	/** Skips an annotation <code>@Name(…).</code> with its period. */
	private void annotation() {
		// Skips '@' and the name; after '(' it skips quoted strings whole so a ')' inside them
		// doesn't end it, then takes one '.'; without '(' the period is left for the next token.
		fPos++;
		while (fPos < fLength && (Character.isJavaIdentifierPart(at(fPos)) || at(fPos) == '.' || at(fPos) == '-')) {
			fPos++;
		}
		if (at(fPos) == '(') {
			while (fPos < fLength && at(fPos) != ')') {
				if (at(fPos) == '"' || at(fPos) == '\'') {
					string(at(fPos));
				} else {
					fPos++;
				}
			}
			fPos++;
			if (at(fPos) == '.') {
				fPos++;
			}
		}
	}
}
