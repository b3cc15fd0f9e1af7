/*
 * Computes code-assist proposals for an annotation. The first parsed token serves as both search
 * and prefix text, or the empty string when there are no tokens. References for the current file
 * and member are computed before the handler uses them. The handler then collects proposals from
 * the project's include files, its database project's tables and the source temp tables, and its
 * computers are returned.
 */
package de.melnozo.oedt.ui.editor.codeassist;

import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;

import java.util.Collections;
import java.util.List;

public class OedtAnnotationCodeAssist implements IOedtCodeAssist
{

  private final IOedtParseContext fContext;

  public OedtAnnotationCodeAssist(IOedtParseContext context)
  {
    fContext = context;
  }

  @Override
  public final List<IOedtComputer> compute(EOedtSearch searchType)
  {
    // Starts empty so that, with no tokens, the search text is the empty string rather than null.
    String text = "";
    if (!this.fContext.getTokens().isEmpty())
    {
      text = this.fContext.getTokens().get(0).getText();
    }

    final OedtComputerContext context = new OedtComputerContext(true, true, true);
    context.setSearchType(searchType);
    context.setSearchText(text);
    context.setPrefixText(text);
    context.setMember(this.fContext.getMember());
    context.setEditorFile(this.fContext.getSourceFile());

    final OedtCodeAssistContext codeAssistContext = new OedtCodeAssistContext(this.fContext.getSourceFile(), this.fContext.getMember());
    // References are computed before codeAssistContext is passed to computeSourceTempTables below.
    codeAssistContext.computeReferences();

    final IOedtSourceProject sourceProject = this.fContext.getSourceFile().getProject();
    final OedtComputerHandler handler = new OedtComputerHandler();
    handler.computeSourceFiles(context, sourceProject.getElementProvider().getIncludeFiles());
    handler.computeDatabaseTables(context, sourceProject.getDatabaseProject(), Collections.emptyList());
    handler.computeSourceTempTables(context, codeAssistContext, Collections.emptyList());
    return handler.getComputers();
  }
}
