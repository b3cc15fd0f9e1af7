/*
 * Answers questions about the language's keywords: it classifies a word as data type, attribute,
 * function, method or statement, resolves text to an element, and gives the abbreviation of a
 * keyword. It also exposes the keyword collections grouped by kind, including a distinct list and
 * the data types.
 */
package de.melnozo.oedt.core.model;

import de.melnozo.oedt.core.model.keyword.IOedtKeywordAttribute;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordMethod;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordObject;

import java.util.Collection;

import org.antlr.runtime.Token;

public interface IOedtKeywordModel {
	IOedtKeywordObject getKeywordObject(EOedtElement type);
	/**
	 * The two overloads take either plain text or a lexer token.
	 */
	String getAbbreviation(String keyword);
	String getAbbreviation(Token token);

	boolean isDatatype(String keyword);
	boolean isAttribute(String keyword);
	boolean isFunction(String keyword);
	boolean isMethod(String keyword);
	boolean isStatement(String keyword);
	boolean isKeyword(String keyword);
	IOedtElement getKeyword(String text);


	Collection<IOedtKeywordAttribute> getAttributes();
	Collection<IOedtKeywordMethod> getFunctions();
	Collection<IOedtKeywordMethod> getMethods();
	Collection<IOedtKeywordAttribute> getStatements();
	Collection<IOedtKeywordObject> getKeywordObjects();
	Collection<IOedtElement> getDistinctKeywords();
	
	Collection<IOedtElement>getDatatypes();
}
