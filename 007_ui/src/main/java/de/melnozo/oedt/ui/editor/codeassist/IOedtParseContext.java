/*
 * Parse state at the code-assist location: the ANTLR tokens and separators, the table names, the
 * source file and member, the offset, and the keyword case. It also provides a few queries about
 * tokens and about using-class names.
 */
package de.melnozo.oedt.ui.editor.codeassist;

import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

import java.util.List;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;

public interface IOedtParseContext
{

  public int getContextTokenType();

  public List<CommonToken> getTokens();

  public List<CommonToken> getSeparators();

  public List<String> getTables();

  public IOedtSourceFile getSourceFile();

  public IOedtSourceMember getMember();

  public boolean isAutoActivated();

  public IOedtKeywordCase getKeywordCase();

  public boolean isArray(CommonToken token);

  public Token getFirstContextToken();

  public int getOffset();

  public boolean isUsingClassNameAlreadyTaken(String usingHint, String filename);
}
