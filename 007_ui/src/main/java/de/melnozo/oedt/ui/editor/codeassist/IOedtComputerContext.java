/*
 * Settings a proposal computer reads: the search mode and text, the prefix, context flags such as
 * super, this-object and static-only, and the editor file, member and datatype in scope.
 */
package de.melnozo.oedt.ui.editor.codeassist;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

public interface IOedtComputerContext
{

  public EOedtSearch getSearchType();

  public String getSearchText();

  public String getPrefixText();

  public boolean isSuperContext();

  public boolean isThisObjectContext();

  public int getSeparatorType();

  public boolean isCodeAssistElementEditorFile();

  public boolean isCodeAssistElementEditorFileSamePackage();

  public boolean isCodeAssistElementEditorFileClassParent();

  public boolean isStaticOnly();

  public IOedtSourceMember getMember();

  public IOedtSourceFile getEditorFile();

  public IOedtElement getDatatype();
}
