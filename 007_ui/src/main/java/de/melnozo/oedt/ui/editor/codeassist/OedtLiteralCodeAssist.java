/*
 * Builds proposals at a literal position from the text of the first token. compute always collects
 * class, package and keyword data type proposals through computeUsings. It then adds either table
 * fields through computeTableOrFields or table-like elements through computeTables, depending on
 * whether the text contains a dot. computeTableOrFields changes the shared OedtComputerContext as
 * it goes: it looks the table up by exact name, then restores the search type and sets the field
 * part as search text before computing fields.
 */
package de.melnozo.oedt.ui.editor.codeassist;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


/** Code Assist for literal type positions inside of source files. */
public class OedtLiteralCodeAssist implements IOedtCodeAssist {
    /** Parse Context of the position. */
    private final IOedtParseContext fContext;

    /**
     * Constructor with parse context.
     *
     * @param context parse context of the position
     */
    public OedtLiteralCodeAssist(final IOedtParseContext context) {
        fContext = context;
    }

    @Override
    public final List<IOedtComputer> compute(final EOedtSearch searchType) {

        String text = "";
        // With no tokens the text stays empty; otherwise a token "customer.na" gives that whole
        // string as search and prefix text.
        if (!fContext.getTokens().isEmpty()) {
            text = fContext.getTokens().get(0).getText();
        }

        OedtComputerContext context = new OedtComputerContext(true, true, true);
        context.setSearchType(searchType);
        context.setSearchText(text);
        context.setPrefixText(text);
        context.setMember(fContext.getMember());
        context.setEditorFile(fContext.getSourceFile());

        OedtCodeAssistContext codeAssistContext;
        codeAssistContext = new OedtCodeAssistContext(fContext.getSourceFile(), fContext.getMember());
        // References are resolved once, before any table or parameter lookup that reads them
        // through this context.
        codeAssistContext.computeReferences();

        List<IOedtComputer> result;
        // The list from computeUsings is the one returned, so table or field proposals are
        // appended after the class, package and keyword proposals.
        result = computeUsings(context);

        // A dot marks table-plus-field text such as "customer.na"; without one the text is matched
        // against tables.
        if (context.getSearchText().contains(".")) {
            List<IOedtComputer> tableFieldsComputer;
            tableFieldsComputer = computeTableOrFields(context, codeAssistContext);

            result.addAll(tableFieldsComputer);
        } else {
            List<IOedtComputer> tableComputer;
            tableComputer = computeTables(context, codeAssistContext);

            result.addAll(tableComputer);
        }

        return result;
    }

    /**
     * Computes all available classes, packages and keyword data types.
     *
     * @param context Search context
     * @return list of computers
     */
    private List<IOedtComputer> computeUsings(final OedtComputerContext context) {

        IOedtSourceProject sourceProject = fContext.getSourceFile().getProject();
        List<IOedtSourceFile> sourceClasses = sourceProject.getElementProvider().getClassOrInterfaceFiles();
        IOedtAssemblyProject assemblyProject = sourceProject.getAssemblyProject();
        List<IOedtAssemblyFile> assemblyClasses = assemblyProject.getElementProvider().getAllClasses();
        IOedtProclibProject proclibProject = sourceProject.getProcLibProject();
        List<IOedtProclibFile> proclibClasses = proclibProject.getElementProvider().getAllClasses();

        OedtComputerHandler handler = new OedtComputerHandler();
        handler.computeAssemblyClasses(context, assemblyClasses);
        handler.computeAssemblyPackages(context, assemblyProject);
        handler.computeSourceClasses(context, sourceClasses);
        handler.computeSourcePackages(context, sourceProject);
        handler.computeProcLibClasses(context, proclibClasses);
        handler.computeProcLibPackages(context, proclibProject);
        handler.computeKeywordDatatypes(context, OedtUIPlugin.getKeywordModel());
        return handler.getComputers();
    }

    /**
     * Computes a list of consisting of all available tables or all fields of a table. Depending on the search text.
     *
     * @param context Search context
     * @param codeAssistContext Context with references
     * @return list of computers
     */
    private List<IOedtComputer> computeTableOrFields(final OedtComputerContext context,
            final IOedtCodeAssistContext codeAssistContext) {

        // compute calls this only when the text contains a dot; for text without a dot this branch
        // falls back to all tables.
        if (!context.getSearchText().contains(".")) {
            // all tables
            return computeTables(context, codeAssistContext);
        } else {
            // all fields
            String[] split = context.getSearchText().split("\\.", -1);
            // Limit -1 keeps trailing empty parts, so "customer." gives [customer, ""] and
            // proposes fields for an empty field text; "a.b.c.d" has four parts and yields an
            // empty list.
            if (split.length > 3 || split.length < 2) {
                return new ArrayList<>();
            }

            // The last two parts are table and field, so for "a.b.c" the first part is dropped,
            // "b" is the table and "c" the field text.
            String table = split[split.length - 2];
            String field = split[split.length - 1];

            // The caller's search type is saved because the table lookup needs EQUAL and the field
            // search must use the original type again.
            EOedtSearch searchType = context.getSearchType();

            // With EQUAL, the table "customer" matches only elements named exactly that, not names
            // that merely start with it.
            context.setSearchText(table);
            context.setSearchType(EOedtSearch.EQUAL);

            List<IOedtComputer> tableComputers;
            tableComputers = computeTables(context, codeAssistContext);

            // Restoring the search type and setting the field part makes the field search behave
            // as the caller asked, for example a prefix search for "na".
            context.setSearchType(searchType);
            context.setSearchText(field);

            OedtComputerHandler handler = new OedtComputerHandler();
            // Fields are taken only from the tables found by the exact lookup; when no table
            // matches, the result is empty.
            handler.computeFields(context, tableComputers);
            return handler.getComputers();
        }
    }

    /**
     * Computes all locally and globally available database tables.
     *
     * @param context Search context
     * @param codeAssistContext Context with references
     * @return list of computers
     */
    private List<IOedtComputer> computeTables(final OedtComputerContext context,
            final IOedtCodeAssistContext codeAssistContext) {

        IOedtSourceProject sourceProject = fContext.getSourceFile().getProject();
        IOedtDatabaseProject databaseProject = sourceProject.getDatabaseProject();

        // No data type is set anywhere in this class, so every category below is searched with the
        // context as compute built it.
        OedtComputerHandler handler = new OedtComputerHandler();
        // The flag passed here is true, the same value computeTables in the data type assist uses.
        handler.computeSourceParameters(context, codeAssistContext, true);
        handler.computeSourceBuffers(context, codeAssistContext);
        handler.computeSourceTempTables(context, codeAssistContext, Collections.emptyList());
        handler.computeSourceBeforeTables(context, codeAssistContext);
        handler.computeDatabaseTables(context, databaseProject, Collections.emptyList());
        return handler.getComputers();
    }
}
