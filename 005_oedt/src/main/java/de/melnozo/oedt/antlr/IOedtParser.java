package de.melnozo.oedt.antlr;

import org.antlr.runtime.tree.Tree;

/**
 * The ABL parser of a filled {@link IOedtTokenStream}.
 */
public interface IOedtParser {

	/**
	 * Parses the token stream. Never throws: on syntax errors the partial tree is returned.
	 *
	 * @return the root, whose children are the statements of the source
	 */
	Tree getCompilationUnit();
}
