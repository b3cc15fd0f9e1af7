/*
 * Builds code-assist proposals for a position that expects a value of a known data type. compute
 * puts the data type, search type, member and editor file into one OedtComputerContext. It has an
 * OedtCodeAssistContext resolve references, then runs one OedtComputerHandler over source, proc
 * lib and assembly elements. Each table name from the parse context is looked up separately by
 * computeTableFromList through computeTables, and the fields of those tables are added through
 * computeFields. The table computers themselves join the result only when the data type is HANDLE.
 */
package de.melnozo.oedt.ui.editor.codeassist;

import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Code Assist for data types inside of source files. */
public class OedtDatatypeCodeAssist implements IOedtCodeAssist {
    /** Parse Context of the position. */
    private final IOedtParseContext fContext;
    /** Data type of the position. */
    private final IOedtElement fDatatype;

    /**
     * Constructor with parse context.
     *
     * @param context parse context of the position
     * @param datatype data type of the position
     */
    public OedtDatatypeCodeAssist(final IOedtParseContext context, final IOedtElement datatype) {
        fContext = context;
        fDatatype = datatype;
    }

    @Override
    public final List<IOedtComputer> compute(final EOedtSearch searchType) {

        OedtComputerContext context = new OedtComputerContext(true, true, true);
        context.setDatatype(fDatatype);
        context.setSearchType(searchType);
        // Search and prefix text stay empty here; unlike the include and literal assists, no token
        // text from the position is used.
        context.setSearchText("");
        context.setPrefixText("");
        context.setMember(fContext.getMember());
        context.setEditorFile(fContext.getSourceFile());

        OedtCodeAssistContext codeAssistContext;
        codeAssistContext = new OedtCodeAssistContext(fContext.getSourceFile(), fContext.getMember());
        // References are resolved once, before any handler call, and this same context is passed
        // to every handler call and to computeTableFromList.
        codeAssistContext.computeReferences();

        // One handler gathers the output of all the following calls, and getComputers hands back
        // the combined proposals.
        OedtComputerHandler handler = new OedtComputerHandler();
        handler.computeSourceEnumerators(context, codeAssistContext);
        handler.computeSourceProperties(context, codeAssistContext);
        handler.computeSourceFunctions(context, codeAssistContext);
        handler.computeSourceFunctionDefinitions(context, codeAssistContext);
        handler.computeSourceMethods(context, codeAssistContext);
        // Here the flag is false, while computeTables passes true for the table lookup.
        handler.computeSourceParameters(context, codeAssistContext, false);
        handler.computeSourceVariables(context, codeAssistContext);
        handler.computeSourceWidgets(context, codeAssistContext);
        handler.computeSourceBuffers(context, codeAssistContext);
        handler.computeSourceBeforeTables(context, codeAssistContext);
        handler.computeSourceTempTables(context, codeAssistContext, Collections.emptyList());
        handler.computeSourceDatasets(context, codeAssistContext);
        handler.computeProcLibMethods(context, codeAssistContext);
        handler.computeProcLibProperties(context, codeAssistContext);
        handler.computeProcLibVariables(context, codeAssistContext);
        handler.computeProcLibEnumerators(context, codeAssistContext);
        handler.computeAssemblyMethods(context, codeAssistContext);
        handler.computeAssemblyProperties(context, codeAssistContext);
        handler.computeAssemblyVariables(context, codeAssistContext);
        handler.computeAssemblyEnumerators(context, codeAssistContext);

        // Tables go through separate handlers so their computers can be fed to computeFields and,
        // for HANDLE, appended after the other proposals.
        List<IOedtComputer> tables = computeTableFromList(codeAssistContext);
        handler.computeFields(context, tables);
        List<IOedtComputer> computers = handler.getComputers();

        // For HANDLE the named tables are offered as well; for any other data type only their
        // fields are.
        if (fDatatype == EOedtDatatype.HANDLE) {
            computers.addAll(tables);
        }

        return computers;
    }

    /**
     * Computes the locally and globally available database tables named in the parse context.
     *
     * @param codeAssistContext Context with references
     * @return list of computers
     */
    private List<IOedtComputer> computeTableFromList(final OedtCodeAssistContext codeAssistContext) {

        // EQUAL search means each table name from the parse context matches only elements with
        // exactly that name.
        OedtComputerContext context = new OedtComputerContext(true, true, true);
        context.setSearchType(EOedtSearch.EQUAL);
        context.setSearchText("");
        context.setPrefixText("");
        context.setMember(fContext.getMember());

        List<IOedtComputer> tables = new ArrayList<>();
        for (String table : fContext.getTables()) {
            // The data type is reset on every pass because computeTables overwrites it with
            // BUFFER, TEMP_TABLE and finally TABLE; without the reset the second name would start
            // its parameter search with TABLE.
            context.setDatatype(fDatatype);
            // For names customer and order, computeTables runs twice, searching "customer" and
            // then "order", and both result lists are concatenated in that order.
            context.setSearchText(table);
            tables.addAll(computeTables(context, codeAssistContext));
        }

        return tables;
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

        OedtComputerHandler handler = new OedtComputerHandler();
        // Parameters are searched with the data type set by the caller, before the lines below
        // switch it for each category.
        handler.computeSourceParameters(context, codeAssistContext, true);
        context.setDatatype(EOedtDatatype.BUFFER);
        handler.computeSourceBuffers(context, codeAssistContext);
        context.setDatatype(EOedtDatatype.TEMP_TABLE);
        handler.computeSourceTempTables(context, codeAssistContext, Collections.emptyList());
        // Before-tables are searched with the TEMP_TABLE data type set for temp tables just above.
        handler.computeSourceBeforeTables(context, codeAssistContext);
        context.setDatatype(EOedtDatatype.TABLE);
        // Database tables come from the database project of the editor file's source project.
        handler.computeDatabaseTables(context, databaseProject, Collections.emptyList());
        return handler.getComputers();
    }
}
