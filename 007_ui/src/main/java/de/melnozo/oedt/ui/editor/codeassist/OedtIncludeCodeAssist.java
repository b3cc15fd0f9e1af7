/*
 * Proposes source directories and include files for an include position in a source file. The text
 * of the first token, or an empty string when there are no tokens, serves as both search and
 * prefix text, and the caller's search type is applied.
 */
package de.melnozo.oedt.ui.editor.codeassist;

import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;

import java.util.List;


/** Code Assist for Includes inside of source files. */
public class OedtIncludeCodeAssist implements IOedtCodeAssist {
    /** Parse Context of the position. */
    private final IOedtParseContext fContext;

    /**
     * Constructor with parse context.
     *
     * @param context parse context of the position
     */
    public OedtIncludeCodeAssist(final IOedtParseContext context) {
        fContext = context;
    }

    @Override
    public final List<IOedtComputer> compute(final EOedtSearch searchType) {

        String text = "";
        // Only the first token is read, so when there are several tokens the later ones never
        // narrow the search.
        if (!fContext.getTokens().isEmpty()) {
            text = fContext.getTokens().get(0).getText();
        }

        OedtComputerContext context = new OedtComputerContext(true, true, true);
        context.setSearchType(searchType);
        context.setSearchText(text);
        context.setPrefixText(text);
        context.setEditorFile(fContext.getSourceFile());

        IOedtSourceProject sourceProject = fContext.getSourceFile().getProject();

        OedtComputerHandler handler = new OedtComputerHandler();
        // Directories and include files both come from the project that owns the editor file.
        handler.computeSourceDirectories(context, sourceProject);
        handler.computeSourceFiles(context, sourceProject.getElementProvider().getIncludeFiles());

        return handler.getComputers();
    }
}
