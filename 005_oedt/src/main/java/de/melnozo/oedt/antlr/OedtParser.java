package de.melnozo.oedt.antlr;

import static de.melnozo.oedt.antlr.OedtLexer.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

/**
 * Statement-level recursive-descent ABL parser. It builds the {@link CommonTree}s that OEDT's builders read, with
 * the node types that {@code OedtSourceEvaluator} dispatches. Statements that no builder reads are skipped up to
 * their terminator, keeping the member calls found in them; a block header (ending with ':') opens a code block
 * up to its END.
 */
class OedtParser implements IOedtParser {

	/** Imaginary nodes that no builder reads: the root, headers, statements and bracket groups. */
	private static final int ROOT = 152, HEADER = 155, STATEMENT = 97, GROUP = 98;

	/** Words that are no reference when they stand alone and no function before '('. */
	private static final Set<String> NO_REFERENCE = new HashSet<>(Arrays.asList((
			"ALERT-BOX AND ANYWHERE APPLY ASSIGN AT BEGINS BLOCK-LEVEL BREAK BUTTONS BY CAN-FIND CASE CHARACTER CLOSE "
			+ "COLON DATE DECIMAL DEFAULT DESCENDING DISABLE DISPLAY DO DOWN ELSE ENABLE EQ ERROR ERROR-STATUS "
			+ "EXCLUSIVE-LOCK FALSE FINALLY FIND FORMAT FRAME GE GET GT HANDLE HIDE IF IN INFORMATION INITIAL INT64 "
			+ "INTEGER IS LABEL LE LOGICAL LONGCHAR LT MATCHES MESSAGE MODULO NE NO NO-APPLY NO-ERROR NO-LOCK NO-UNDO "
			+ "NO-WAIT NOT OBJECT OF OPEN OR OTHERWISE PAUSE PERSISTENT PRESELECT QUESTION REPEAT RETURN RETURN-VALUE "
			+ "ROUTINE-LEVEL SESSION SET SHARE-LOCK SKIP STOP THEN THIS-PROCEDURE THROW TITLE TRANSACTION TRUE "
			+ "UNFORMATTED UNKNOWN UPDATE VALUE VIEW VIEW-AS WAIT-FOR WARNING WHEN WHERE WHILE WINDOW WITH YES YES-NO").split(" ")));

	private static final Token EOF = new CommonToken(Token.EOF, "");

	static {
		EOF.setTokenIndex(Integer.MAX_VALUE);
	}

	/** The parser's input: the default channel without includes and directives. */
	private final List<Token> fTokens = new ArrayList<>();
	/** Includes and define directives: they become leaves of the block they stand in. */
	private final List<Token> fSide = new ArrayList<>();
	private int fPos;
	private int fSidePos;
	private int fLast;
	private int fStatementStart;
	private int fMemberDepth;

	OedtParser(IOedtTokenStream stream) {
		if (stream != null) {
			for (Token token : stream.getDefaultChannelTokens()) {
				int type = token.getType();
				if (type == INCLUDE || type == GLOBAL_DEFINE || type == SCOPED_DEFINE) {
					fSide.add(token);
				} else if (type != ANALYZE_RESUME && type != ANALYZE_SUSPEND) {
					fTokens.add(token);
				}
			}
		}
	}

	@Override
	public Tree getCompilationUnit() {
		CommonTree root = new CommonTree(new CommonToken(ROOT, ""));
		try {
			body(root, false);
		} catch (RuntimeException e) {
			// source the parser can't follow: the tree built so far is the result
		}
		return root;
	}

	// ---- token access

	private Token la(int k) {
		int index = fPos + k - 1;
		return index < fTokens.size() ? fTokens.get(index) : EOF;
	}

	private int type(int k) {
		return la(k).getType();
	}

	private Token next() {
		Token token = la(1);
		if (token != EOF) {
			fPos++;
			fLast = token.getTokenIndex();
		}
		return token;
	}

	private static boolean isWord(Token token, String... words) {
		for (String word : words) {
			if (token != EOF && word.equalsIgnoreCase(token.getText())) {
				return true;
			}
		}
		return false;
	}

	private boolean is(int k, String word) {
		return isWord(la(k), word);
	}

	private static boolean isName(Token token) {
		int type = token.getType();
		return type == ID || type == STRING || type == PREPROC_REFERENCE || type > WS;
	}

	private static boolean isAccess(Token token) {
		int type = token.getType();
		return type == 348 || type == 349 || type == 357 || type == 362 || type == 363;
	}

	private static boolean isInputOutput(Token token) {
		return token.getType() == 292 || token.getType() == 293 || token.getType() == 345 || isWord(token, "RETURN");
	}

	private boolean isSeparator(int k) {
		return type(k) == MEMBER_COLON || type(k) == DOUBLE_COLON;
	}

	private boolean atEnd() {
		int type = type(1);
		return type == PERIOD || type == BLOCK_COLON || type == Token.EOF;
	}

	/** @return whether a statement keyword starts the next line, so that the statement before lacks its period */
	private boolean hardStop() {
		int type = type(1);
		return (type == 240 || type == 217 || type == 317 || type == 202 || type == 223) && fPos > 0
				&& fTokens.get(fPos - 1).getLine() < la(1).getLine();
	}

	/** @return whether the statement goes on */
	private boolean more() {
		return !atEnd() && !(fPos > fStatementStart && hardStop());
	}

	private void period() {
		if (type(1) == PERIOD) {
			next();
		}
	}

	private void skip() {
		while (more()) {
			next();
		}
		period();
	}

	// ---- nodes

	/** @return an imaginary node starting at the token */
	private static CommonTree node(int type, Token first) {
		CommonTree node = new CommonTree(new CommonToken(type, first.getText()));
		node.setTokenStartIndex(first.getTokenIndex());
		node.setTokenStopIndex(first.getTokenIndex());
		return node;
	}

	/** @return an imaginary node with the token's leaf */
	private static CommonTree wrap(int type, Token token) {
		CommonTree node = node(type, token);
		node.addChild(new CommonTree(token));
		return node;
	}

	/** Ends the node at the last consumed token. */
	private CommonTree close(CommonTree node) {
		node.setTokenStopIndex(Math.max(fLast, node.getTokenStartIndex()));
		return node;
	}

	/** @return the node of an access, STATIC, ABSTRACT, FINAL or OVERRIDE modifier, or null */
	private static CommonTree modifier(Token token) {
		switch (token.getType()) {
			case 348: case 349: case 357: case 362: case 363:
				return wrap(96, token);
			case 415:
				return node(156, token);
			case 83:
				return node(95, token);
			case 260:
				return node(120, token);
			default:
				return isWord(token, "OVERRIDE") ? node(143, token) : null;
		}
	}

	// ---- statements

	/** Parses statements into the container up to the END of the block (if it is one) or the end of the text. */
	private void body(CommonTree container, boolean block) {
		while (true) {
			while (fSidePos < fSide.size() && fSide.get(fSidePos).getTokenIndex() < la(1).getTokenIndex()) {
				container.addChild(new CommonTree(fSide.get(fSidePos++)));
			}
			int type = type(1);
			int pos = fPos;
			if (type == Token.EOF
					|| fMemberDepth > 0 && (type == 317 || type == 202 || type == 223 || type == 358 || type == 272)) {
				return; // the end, or a member that starts before the END of the member before
			} else if (type == 240) {
				next();
				skip();
				if (block) {
					return;
				}
			} else {
				statement(container);
			}
			if (fPos == pos) {
				next();
			}
		}
	}

	private void statement(CommonTree c) {
		fStatementStart = fPos;
		Token t = la(1);
		switch (t.getType()) {
			case 457:
				using(c);
				return;
			case CLASS: case INTERFACE: case ENUM:
				typeDefinition(c, t.getType());
				return;
			case 317: case 202: case 223: case 358: case 272:
				member(c, t.getType());
				return;
			case 217:
				define(c);
				return;
			case 193:
				catchBlock(c);
				return;
			case 398:
				run(c);
				period();
				return;
			case VARIABLE:
				if (((OedtToken) t).getSubType() == OedtToken.SUBTYPE_VAR_STATEMENT) {
					var(c);
					return;
				}
				break;
			case 334:
				if (trigger(c)) {
					return;
				}
				break;
			case PREPROC_REFERENCE:
				if (la(2).getLine() > t.getLine()) { // a preprocessor name standing for whole statements
					next();
					return;
				}
				break;
			default:
				break;
		}
		if (isName(t) && type(2) == BLOCK_COLON && blockType(la(3)) != 0) {
			label(c);
		} else {
			generic(c);
		}
	}

	private static int blockType(Token token) {
		if (token.getType() == 266) {
			return 121;
		}
		return isWord(token, "DO") ? 113 : isWord(token, "REPEAT") ? 150 : isWord(token, "CASE") ? 103
				: isWord(token, "FINALLY") ? 119 : 0;
	}

	/** A statement that no builder reads, keeping its member calls; a block header opens the block up to its END. */
	private void generic(CommonTree c) {
		int start = fPos;
		CommonTree header = node(STATEMENT, la(1));
		expression(header, false);
		if (type(1) != BLOCK_COLON || fPos == start) {
			if (atEnd()) {
				next();
			}
			if (header.getChildCount() > 0) {
				c.addChild(close(header));
			}
			return;
		}
		close(header);
		Token keyword = fTokens.get(start);
		int type = 94;
		for (int i = start; i < fPos; i++) {
			Token token = fTokens.get(i);
			if (blockType(token) != 0 && (i == start || isWord(fTokens.get(i - 1), "THEN", "ELSE", "OTHERWISE"))) {
				keyword = token;
				type = blockType(token);
				break;
			}
		}
		next();
		CommonTree block = node(type, keyword);
		block.addChild(header);
		body(block, true);
		c.addChild(close(block));
	}

	/** USING name[.*] [FROM …]. */
	private void using(CommonTree c) {
		CommonTree using = node(162, next());
		if (isName(la(1))) {
			using.addChild(wrap(142, next()));
			if (type(1) == DOT && type(2) == STAR) {
				next();
				using.addChild(node(164, next()));
			}
		}
		skip();
		c.addChild(close(using));
	}

	/** CLASS, INTERFACE or ENUM with its header (INHERITS, IMPLEMENTS, modifiers) and its body. */
	private void typeDefinition(CommonTree c, int keyword) {
		Token first = next();
		CommonTree type = node(keyword == CLASS ? 105 : keyword == INTERFACE ? 136 : 114, first);
		CommonTree header = node(HEADER, first);
		type.addChild(header);
		if (isName(la(1))) {
			header.addChild(wrap(142, next()));
		}
		while (more()) {
			Token t = la(1);
			if (t.getType() == 289 || t.getType() == 285) {
				CommonTree list = node(t.getType(), next());
				while (isName(la(1))) {
					list.addChild(new CommonTree(next()));
					if (type(1) != COMMA) {
						break;
					}
					next();
				}
				if (list.getChildCount() > 0) {
					header.addChild(close(list));
				}
			} else if (t.getType() == 83 || t.getType() == 260 || t.getType() == 405 || t.getType() == 264) {
				header.addChild(new CommonTree(next()));
			} else {
				next();
			}
		}
		close(header);
		block(type, false);
		c.addChild(close(type));
	}

	/** Parses the body after a block colon, or takes the period of a definition without body. */
	private void block(CommonTree node, boolean member) {
		if (type(1) != BLOCK_COLON) {
			period();
			return;
		}
		next();
		fMemberDepth += member ? 1 : 0;
		body(node, true);
		fMemberDepth -= member ? 1 : 0;
	}

	/** METHOD, CONSTRUCTOR, DESTRUCTOR, PROCEDURE or FUNCTION (with FORWARD or IN a prototype). */
	private void member(CommonTree c, int keyword) {
		Token first = next();
		CommonTree member = node(keyword == 317 ? 139 : keyword == 202 ? 106 : keyword == 223 ? 112
				: keyword == 358 ? 145 : 122, first);
		CommonTree header = node(HEADER, first);
		member.addChild(header);
		List<Token> names = new ArrayList<>();
		while (more()) {
			Token t = la(1);
			CommonTree modifier = modifier(t);
			if (modifier != null) {
				header.addChild(modifier);
				next();
			} else if (t.getType() == LPAREN) {
				signature(member);
			} else if (t.getType() == LT) {
				generics(header);
			} else if (isWord(t, "EXTENT")) {
				extent(header);
			} else if (keyword == 272 && isWord(t, "FORWARD", "IN", "MAP")) {
				member.getToken().setType(isWord(t, "FORWARD") ? 124 : 126);
				next();
				if (isWord(t, "IN") && isName(la(1))) {
					header.addChild(wrap(130, next()));
				} else if (isWord(t, "MAP")) {
					while (more() && !is(1, "IN")) {
						next();
					}
				}
			} else if (isName(t) && !isWord(t, "RETURNS", "RETURN", "CLASS")) {
				names.add(next());
			} else {
				next();
			}
		}
		// METHOD type name, FUNCTION name type, else name
		if (names.size() > 1 && (keyword == 317 || keyword == 272)) {
			header.addChild(wrap(151, names.get(keyword == 317 ? 0 : 1)));
		}
		if (!names.isEmpty()) {
			header.addChild(wrap(142, names.get(keyword == 317 && names.size() > 1 ? 1 : 0)));
		}
		close(header);
		block(member, true);
		c.addChild(close(member));
	}

	/** Adds the parameters of a signature (…) to the owner. */
	private void signature(CommonTree owner) {
		next();
		while (more() && type(1) != RPAREN) {
			CommonTree parameter = node(144, la(1));
			if (isInputOutput(la(1))) {
				parameter.addChild(wrap(137, next()));
			}
			parameter(parameter, true);
			if (parameter.getChildCount() > 0) {
				owner.addChild(close(parameter));
			}
			if (type(1) == COMMA) {
				next();
			}
		}
		if (type(1) == RPAREN) {
			next();
		}
	}

	/** Adds the parts of a parameter: BUFFER b FOR t, TABLE [FOR] tt, DATASET ds, …-HANDLE h, name AS type. */
	private void parameter(CommonTree p, boolean signature) {
		Token t = la(1);
		if (t.getType() == 182) {
			next();
			if (isName(la(1))) {
				p.addChild(wrap(142, next()));
			}
			if (type(1) == 266) {
				next();
				if (type(1) == 435) {
					next();
				}
				if (isName(la(1))) {
					p.addChild(wrap(101, next()));
				}
			}
		} else if (t.getType() == 214 || t.getType() == 215 || t.getType() == 434 || isWord(t, "TABLE")) {
			p.addChild(wrap(111, next()));
			if (type(1) == 266) {
				next();
			}
			if (isName(la(1))) {
				p.addChild(wrap(142, next()));
			}
		} else if (isName(t)) {
			p.addChild(wrap(142, next()));
		}
		while (more() && !(signature && (type(1) == COMMA || type(1) == RPAREN))) {
			if (!typeOption(p)) {
				next();
			}
		}
	}

	/** Adds the type option at the next token: AS [CLASS] type [&lt;generics&gt;], LIKE field or EXTENT [n]. */
	private boolean typeOption(CommonTree n) {
		Token t = la(1);
		if (t.getType() == 92 || t.getType() == 304) {
			next();
			if (t.getType() == 304) {
				n.addChild(new CommonTree(t));
			}
			if (type(1) == CLASS) {
				next();
			}
			if (isName(la(1))) {
				n.addChild(wrap(111, next()));
				generics(n);
			}
			return true;
		} else if (is(1, "EXTENT")) {
			extent(n);
			return true;
		}
		return false;
	}

	private void extent(CommonTree n) {
		CommonTree extent = node(117, next());
		if (type(1) == NUMBER) {
			extent.addChild(new CommonTree(next()));
		}
		n.addChild(extent);
	}

	private void generics(CommonTree n) {
		for (Token type : genericTypes()) {
			n.addChild(wrap(128, type));
		}
	}

	/** @return the types of the generic arguments &lt;A, B&lt;C&gt;&gt; at the next token */
	private List<Token> genericTypes() {
		List<Token> types = new ArrayList<>();
		if (type(1) == LT) {
			next();
			for (int depth = 1; depth > 0 && more();) {
				Token t = next();
				if (t.getType() == LT || t.getType() == GT) {
					depth += t.getType() == LT ? 1 : -1;
				} else if (depth == 1 && isName(t)) {
					types.add(t);
				}
			}
		}
		return types;
	}

	/** DEFINE [modifiers] kind name …: variables, parameters, properties, events, buffers, tables, widgets. */
	private void define(CommonTree c) {
		Token first = next();
		List<CommonTree> modifiers = new ArrayList<>();
		Token io = null;
		for (; more(); next()) {
			Token t = la(1);
			CommonTree modifier = modifier(t);
			if (modifier != null) {
				modifiers.add(modifier);
			} else if (isInputOutput(t)) {
				io = t;
			} else if (!isWord(t, "NEW", "GLOBAL", "SHARED", "SERIALIZABLE", "NON-SERIALIZABLE")) {
				break;
			}
		}
		Token kind = more() ? next() : EOF;
		int type = kind.getType();
		CommonTree n = node(type == VARIABLE ? 165 : type == 351 ? 144 : type == 361 ? 146 : type == 249 ? 116
				: type == 182 ? 100 : type == 214 ? 108 : type == ENUM ? 115
				: type == 435 || isWord(kind, "WORK-TABLE", "WORKFILE") ? 157
				: isWord(kind, "BROWSE", "BUTTON", "FRAME", "IMAGE", "MENU", "QUERY", "RECTANGLE", "STREAM", "SUB-MENU")
						? 167 : STATEMENT, first);
		if (io != null) {
			n.addChild(wrap(137, io));
		}
		for (CommonTree modifier : modifiers) {
			n.addChild(modifier);
		}
		if (n.getType() == 144) {
			parameter(n, false);
		} else if (n.getType() == 115) {
			enumMembers(n);
		} else if (isName(la(1)) && n.getType() != STATEMENT) {
			n.addChild(wrap(142, next()));
		}
		switch (n.getType()) {
			case 146:
				property(n);
				break;
			case 116:
				while (more()) {
					if (type(1) == LPAREN) {
						signature(n);
					} else {
						next();
					}
				}
				break;
			case 100:
				if (type(1) == 266) {
					next();
					if (type(1) == 435) {
						next();
					}
					if (isName(la(1))) {
						n.addChild(wrap(101, next()));
					}
				}
				break;
			case 157:
				tableOptions(n);
				break;
			case 167:
				n.addChild(wrap(168, kind));
				while (more()) {
					if (is(1, "MENU-ITEM") && isName(la(2))) {
						CommonTree item = node(138, next());
						item.addChild(new CommonTree(next()));
						n.addChild(close(item));
					} else {
						next();
					}
				}
				break;
			default:
				while (more()) {
					if (!typeOption(n)) {
						next();
					}
				}
				break;
		}
		if (n.getType() != 146) {
			skip();
		}
		if (n.getType() != STATEMENT) {
			c.addChild(close(n));
		}
	}

	/** DEFINE ENUM a [= value] b …: one name node per enumerator. */
	private void enumMembers(CommonTree n) {
		while (more()) {
			if (!isName(la(1))) {
				next();
				continue;
			}
			n.addChild(wrap(142, next()));
			if (type(1) == EQUAL) {
				do {
					next();
					if (more()) {
						next();
					}
				} while (type(1) == COMMA);
			}
		}
	}

	/** The rest of DEFINE PROPERTY: options, then [access] GET and SET, each with '.' or a body. */
	private void property(CommonTree n) {
		while (more() && !accessor()) {
			if (!typeOption(n)) {
				next();
			}
		}
		if (!accessor()) {
			period();
		}
		while (accessor()) {
			Token first = la(1);
			CommonTree accessor = node(is(isAccess(first) ? 2 : 1, "GET") ? 148 : 149, first);
			if (isAccess(first)) {
				accessor.addChild(wrap(96, next()));
			} else {
				CommonTree access = node(96, first); // no access of its own: the property's
				access.addChild(new CommonTree(new CommonToken(ID, "")));
				accessor.addChild(access);
			}
			next();
			if (type(1) == LPAREN) {
				signature(accessor);
			}
			block(accessor, true);
			n.addChild(close(accessor));
		}
	}

	/** @return whether a property's [access] GET or SET follows */
	private boolean accessor() {
		int k = isAccess(la(1)) ? 2 : 1;
		int after = type(k + 1);
		return isWord(la(k), "GET", "SET") && (after == PERIOD || after == BLOCK_COLON || after == LPAREN);
	}

	/** The rest of DEFINE TEMP-TABLE: LIKE, BEFORE-TABLE, FIELD and INDEX phrases. */
	private void tableOptions(CommonTree n) {
		while (more()) {
			if (type(1) == 304 && isName(la(2))) {
				next();
				n.addChild(wrap(159, next()));
			} else if (is(1, "BEFORE-TABLE") && isName(la(2))) {
				next();
				n.addChild(wrap(158, next()));
			} else if (type(1) == 257 && isName(la(2))) {
				CommonTree field = node(118, next());
				field.addChild(wrap(142, next()));
				while (more() && type(1) != 257 && !is(1, "INDEX")) {
					if (!typeOption(field)) {
						next();
					}
				}
				n.addChild(close(field));
			} else if (is(1, "INDEX") && isName(la(2))) {
				CommonTree index = node(131, next());
				index.addChild(wrap(142, next()));
				CommonTree fields = null;
				while (more() && type(1) != 257 && !is(1, "INDEX")) {
					Token t = next();
					if (isWord(t, "PRIMARY", "UNIQUE")) {
						index.addChild(node(isWord(t, "PRIMARY") ? 133 : 134, t));
					} else if (isName(t) && !isWord(t, "IS", "WORD-INDEX", "ASCENDING", "ASC", "DESCENDING", "DESC")) {
						fields = fields == null ? node(132, t) : fields;
						fields.addChild(new CommonTree(t));
					}
				}
				if (fields != null) {
					index.addChild(close(fields));
				}
				n.addChild(close(index));
			} else {
				next();
			}
		}
	}

	/** VAR [modifiers] type[[n]] name [= value], …: one variable node per name. */
	private void var(CommonTree c) {
		Token first = next();
		List<Token> modifiers = new ArrayList<>();
		while (modifier(la(1)) != null || is(1, "SERIALIZABLE") || is(1, "NON-SERIALIZABLE")) {
			modifiers.add(next());
		}
		Token type = more() && isName(la(1)) ? next() : null;
		List<Token> generics = genericTypes();
		Token extent = type(1) == LBRACKET ? next() : null;
		Token size = extent != null && type(1) == NUMBER ? next() : null;
		if (extent != null && type(1) == RBRACKET) {
			next();
		}
		List<CommonTree> variables = new ArrayList<>();
		while (more() && isName(la(1))) {
			CommonTree variable = node(165, first);
			for (Token modifier : modifiers) {
				if (modifier(modifier) != null) {
					variable.addChild(modifier(modifier));
				}
			}
			variable.addChild(wrap(142, next()));
			if (type != null) {
				variable.addChild(wrap(111, type));
			}
			for (Token generic : generics) {
				variable.addChild(wrap(128, generic));
			}
			if (extent != null) {
				CommonTree node = node(117, extent);
				if (size != null) {
					node.addChild(new CommonTree(size));
				}
				variable.addChild(node);
			}
			if (type(1) == EQUAL) {
				next();
				expression(variable, true);
			}
			variables.add(variable);
			if (type(1) != COMMA) {
				break;
			}
			next();
		}
		skip();
		for (CommonTree variable : variables) {
			c.addChild(close(variable));
		}
	}

	/** CATCH e AS type: with the catch variable, its access "AS" marks it. */
	private void catchBlock(CommonTree c) {
		CommonTree block = node(104, next());
		if (isName(la(1)) && type(2) == 92) {
			Token name = next();
			CommonTree variable = node(165, name);
			variable.addChild(wrap(96, next()));
			variable.addChild(wrap(142, name));
			if (type(1) == CLASS) {
				next();
			}
			if (isName(la(1))) {
				variable.addChild(wrap(111, next()));
			}
			block.addChild(close(variable));
		}
		while (more()) {
			next();
		}
		block(block, false);
		c.addChild(close(block));
	}

	/** label: DO/FOR/REPEAT … */
	private void label(CommonTree c) {
		Token name = next();
		CommonTree label = node(99, name);
		label.addChild(wrap(142, name));
		next();
		statement(label);
		c.addChild(close(label));
	}

	/** ON events OF widget … trigger block; false if it is no trigger (no OF before the terminator). */
	private boolean trigger(CommonTree c) {
		for (int k = 2; !is(k, "OF"); k++) {
			if (type(k) == PERIOD || type(k) == BLOCK_COLON || type(k) == Token.EOF) {
				return false;
			}
		}
		CommonTree trigger = node(160, next());
		trigger.addChild(wrap(161, next()));
		while (more() && !is(1, "OF")) {
			next();
		}
		if (is(1, "OF")) {
			next();
		}
		if (isName(la(1))) {
			CommonTree name = node(142, la(1));
			call(name, 166, next());
			trigger.addChild(close(name));
		}
		expression(trigger, false);
		block(trigger, false);
		c.addChild(close(trigger));
		return true;
	}

	/** RUN name [IN handle] [(arguments)] … up to the terminator. */
	private void run(CommonTree c) {
		CommonTree run = node(153, next());
		if (!atEnd() && !(is(1, "VALUE") && type(2) == LPAREN)) {
			Token first = next();
			StringBuilder path = new StringBuilder(first.getText());
			while (more() && type(1) != LPAREN
					&& ((CommonToken) la(1)).getStartIndex() == ((CommonToken) fTokens.get(fPos - 1)).getStopIndex()) {
				path.append(next().getText());
			}
			CommonTree name = new CommonTree(first);
			if (fLast != first.getTokenIndex()) { // a path of several tokens, like dir/proc.p
				name = new CommonTree(new CommonToken(ID, path.toString()));
				name.setTokenStartIndex(first.getTokenIndex());
				name.setTokenStopIndex(fLast);
			}
			CommonTree node = node(142, first);
			node.addChild(name);
			run.addChild(close(node));
		}
		while (more()) {
			if (is(1, "IN") && isName(la(2))) {
				CommonTree handle = node(154, next());
				call(handle, 166, next());
				run.addChild(close(handle));
			} else if (type(1) == LPAREN) {
				arguments(run);
			} else {
				next();
			}
		}
		c.addChild(close(run));
	}

	// ---- member calls

	/**
	 * Adds the member calls of the tokens up to the statement's terminator to the container; in arguments (args)
	 * it also stops before ',', ')' and ']'. A chain a:B(x):C becomes sibling nodes 166 a, 140 B, 147 C.
	 */
	private void expression(CommonTree c, boolean args) {
		while (more()) {
			Token t = la(1);
			int type = t.getType();
			if (args && (type == COMMA || type == RPAREN || type == RBRACKET)) {
				return;
			} else if (type == 322 && isName(la(2))) {
				next();
				call(c, 107, next());
			} else if (type == 429 || type == 438) {
				next();
				if (type(1) == LPAREN) {
					call(c, 107, t);
				} else if (isSeparator(1)) {
					c.addChild(new CommonTree(t));
				}
			} else if (type == ID && type(2) == LPAREN && !NO_REFERENCE.contains(t.getText().toUpperCase())) {
				call(c, 123, next());
			} else if (type == ID && !NO_REFERENCE.contains(t.getText().toUpperCase()) || type == PREPROC_REFERENCE
					|| isName(t) && type != STRING && isSeparator(2)) {
				call(c, 166, next());
			} else if (type == LPAREN || type == LBRACKET) {
				group(c);
			} else if (type == 398 && fPos > 0 && isWord(fTokens.get(fPos - 1), "THEN", "ELSE", "OTHERWISE")) {
				run(c);
			} else {
				next();
				continue;
			}
			chain(c);
		}
	}

	/** Adds a call node with the name leaf, and its generic types and arguments. */
	private void call(CommonTree c, int type, Token name) {
		CommonTree call = node(type, name);
		call.addChild(new CommonTree(name));
		if (type == 107) {
			generics(call);
		}
		if (type(1) == LPAREN) {
			arguments(call);
		}
		c.addChild(close(call));
	}

	/** Adds one node 102 per argument of (a, b) to the call. */
	private void arguments(CommonTree call) {
		next();
		while (more() && type(1) != RPAREN) {
			CommonTree argument = node(102, la(1));
			expression(argument, true);
			call.addChild(close(argument));
			if (type(1) != COMMA) {
				break;
			}
			next();
		}
		if (type(1) == RPAREN) {
			next();
		}
	}

	/** Adds a bracketed expression (…) or […] as a group node: a chain after it has no parent call. */
	private void group(CommonTree c) {
		Token open = next();
		CommonTree group = node(GROUP, open);
		do {
			expression(group, true);
		} while (type(1) == COMMA && next() != EOF);
		if (type(1) == (open.getType() == LPAREN ? RPAREN : RBRACKET)) {
			next();
		}
		c.addChild(close(group));
	}

	/** Adds the members of a chain :Method(…) / :Property and array indexes [i] after the last call. */
	private void chain(CommonTree c) {
		while (true) {
			if (type(1) == LBRACKET && c.getChildCount() > 0) {
				group((CommonTree) c.getChild(c.getChildCount() - 1));
			} else if (isSeparator(1) && isName(la(2)) && type(2) != STRING) {
				next();
				Token name = next();
				call(c, type(1) == LPAREN ? 140 : 147, name);
			} else {
				return;
			}
		}
	}
}
