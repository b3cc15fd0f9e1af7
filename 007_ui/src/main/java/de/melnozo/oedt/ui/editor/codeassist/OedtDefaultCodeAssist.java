/*
 * Produces code-completion proposals for the editor. compute takes the first parse token as the
 * typed text, wraps it in an OedtComputerContext, and chooses a gathering strategy from the
 * parser's context token type. Each strategy fills a fresh OedtComputerHandler from some of these:
 * source, assembly and proclib projects, the database project, the keyword model, and a code
 * assist context that is built once and cached. Several strategies briefly overwrite the search
 * text and search type on the shared computer context. After they return, that context may hold a
 * narrower search text than the token that was typed.
 */
package de.melnozo.oedt.ui.editor.codeassist;

import de.melnozo.oedt.core.assembly.IOedtAssemblyElementProvider;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.proclib.IOedtProclibElementProvider;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


/**
 * Default implementation of a code assist service.
 *
 */
public class OedtDefaultCodeAssist implements IOedtCodeAssist
{
  //#########################################################################
  // ATTRIBUTES
  
  private final IOedtParseContext     fContext;
  /**
   * Keyword model that feeds every keyword-based proposal: datatypes, modifiers, define, end
   * statements, functions, statements and objects.
   */
  private final IOedtKeywordModel      fKeywordManager;
  /**
   * Not final because it is created lazily by getCodeAssistContext. Once built it stays cached for
   * the lifetime of this instance, so its references are computed at most once.
   */
  private OedtCodeAssistContext fCodeAssistContext;
  
  //#########################################################################
  // CONSTRUCTION
  
  /**
   * Constructor.
   * 
   * @param context The current parser context for code assist.
   * @param keywordManager The current keyword model
   */
  public OedtDefaultCodeAssist(final IOedtParseContext context, final IOedtKeywordModel keywordManager)
  {
    // Only stores the collaborators. No project, keyword or reference data is read until compute
    // runs.
    fContext        = context;
    fKeywordManager = keywordManager;
  }
  
  //#########################################################################
  // PUBLIC INTERFACE METHODS
  
  @Override
  public final List<IOedtComputer> compute(EOedtSearch searchType)
  {
    // With no tokens the typed text stays the empty string, and that empty string becomes both the
    // search text and the prefix text.
    String text = "";
    if(!fContext.getTokens().isEmpty())
      text = fContext.getTokens().get(0).getText();

    OedtComputerContext context = new OedtComputerContext(true, true, true);
    context.setSearchType( searchType );
    context.setSearchText( text );
    // The prefix keeps the whole typed token, for example "db.cust", even when strategies later
    // narrow the search text to one dotted part such as "cust".
    context.setPrefixText( text );
    context.setMember( fContext.getMember() );
    context.setEditorFile( fContext.getSourceFile() );

    // The returned computers depend both on the token type at the caret and on the text set above.
    return evaluateContextTokenType(context);
  }
  
  //#########################################################################
  // PRIVATE INTERFACE METHODS

  // Dispatches on the parser token type that precedes the completion position
  private List<IOedtComputer> evaluateContextTokenType(final OedtComputerContext computerContext)
  {
    // Each case value is a parser token type, and several token types can share one strategy. Only
    // the strategies that need member-level data call getCodeAssistContext, so references are
    // computed only when one of those branches is taken.
    switch (fContext.getContextTokenType())
    {
      case 92:
        return computeDatatypes(computerContext);
      case 170:
      case 182:
      case 206:
      case 220:
      case 235:
      case 263:
      case 299:
      case 388:
        // These eight token types all lead to table completion. computeTables itself hands dotted
        // text over to database.table resolution.
        return computeTables(computerContext, getCodeAssistContext());
      case 180:
      case 378:
        return computeWidgets(computerContext, getCodeAssistContext());
      case 192:
        return computeClasses(computerContext);
      case 202:
      case 223:
        return computeConstructorDestructorInvocation(computerContext);
      case 214:
        return computeDatasets(computerContext, getCodeAssistContext());
      case 217:
        return computeDefineInvocation(computerContext);
      case 240:
        return computeEndBlock(computerContext);
      case 249:
      case 272:
      case 351:
      case 358:
      case 361:
      case 460:
        // These six token types complete names from the parse context's first context token and
        // need no project lookup.
        return computeNames(computerContext);
      case 266:
        return computeTablesOrDatasets(computerContext, getCodeAssistContext());
      case 285:
        return computeImplements(computerContext);
      case 289:
        return computeInherits(computerContext);
      case 301:
      case 323:
      case 391:
      case 448:
        // These four token types complete block labels, which depend only on the editor offset.
        return computeBlockLabels(computerContext);
      case 304:
        return computeTableOrFields(computerContext, getCodeAssistContext());
      case 317:
        return computeMethodInvocation(computerContext);
      case 322:
        return computeConstructors(computerContext);
      case 398:
        return computeRuns(computerContext, getCodeAssistContext());
      case 435:
        return computeTempTables(computerContext, getCodeAssistContext());
      case 455:
        return computeTableIndexes(computerContext, getCodeAssistContext());
      case 457:
        return computeUsings(computerContext);
    }
    // Reached for any token type not listed above. This is the broadest completion: members,
    // keywords, classes, packages and database tables.
    return computeDefaults(computerContext, getCodeAssistContext());
  }
  
  /**
   * Collects classes and interfaces from the source, assembly and proclib projects, without
   * packages. The suppressed warnings cover the raw List casts, which let the provider results be
   * assigned to typed lists.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private List<IOedtComputer> computeClasses(final OedtComputerContext context)
  {
    IOedtSourceProject      sourceProject        = fContext.getSourceFile().getProject();
    IOedtSourceElementProvider  sourceElementProvider = sourceProject.getElementProvider();
    List<IOedtSourceFile>   sourceClasses        = sourceElementProvider.getClassOrInterfaceFiles();
    
    IOedtAssemblyProject         assemblyProject        = sourceProject.getAssemblyProject();
    IOedtAssemblyElementProvider assemblyElementProvider = assemblyProject.getElementProvider();
    // The raw cast is what allows getAllClasses's result to be assigned to a
    // List<IOedtAssemblyFile>.
    List<IOedtAssemblyFile>      assemblyClasses         = (List) assemblyElementProvider.getAllClasses();
    
    IOedtProclibProject         proclibProject        = sourceProject.getProcLibProject();
    IOedtProclibElementProvider proclibElementProvider = proclibProject.getElementProvider();
    List<IOedtProclibFile>      proclibClasses         = (List) proclibElementProvider.getAllClasses();
    
    OedtComputerHandler handler = new OedtComputerHandler();
    handler.computeAssemblyClasses(context, assemblyClasses);
    handler.computeSourceClasses(context, sourceClasses);
    handler.computeProcLibClasses(context, proclibClasses);
    return handler.getComputers();
  }

  /**
   * Same class and interface sources as computeClasses, plus the packages of each of the three
   * projects. computeDefaults also calls it for dotted text, because a dot can start a
   * package-qualified name.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private List<IOedtComputer> computeUsings(final OedtComputerContext context)
  {
    IOedtSourceProject      sourceProject        = fContext.getSourceFile().getProject();
    IOedtSourceElementProvider  sourceElementProvider = sourceProject.getElementProvider();
    List<IOedtSourceFile>   sourceClasses        = sourceElementProvider.getClassOrInterfaceFiles();
    
    IOedtAssemblyProject         assemblyProject        = sourceProject.getAssemblyProject();
    IOedtAssemblyElementProvider assemblyElementProvider = assemblyProject.getElementProvider();
    List<IOedtAssemblyFile>      assemblyClasses         = (List) assemblyElementProvider.getAllClasses();
    
    IOedtProclibProject         proclibProject        = sourceProject.getProcLibProject();
    IOedtProclibElementProvider proclibElementProvider = proclibProject.getElementProvider();
    List<IOedtProclibFile>      proclibClasses         = (List) proclibElementProvider.getAllClasses();
    
    OedtComputerHandler handler = new OedtComputerHandler();
    handler.computeAssemblyClasses(context, assemblyClasses);
    handler.computeAssemblyPackages(context, assemblyProject);
    handler.computeSourceClasses(context, sourceClasses);
    handler.computeSourcePackages(context, sourceProject);
    handler.computeProcLibClasses(context, proclibClasses);
    handler.computeProcLibPackages(context, proclibProject);
    return handler.getComputers();
  }

  /**
   * Like computeUsings, but each project contributes only interfaces, while packages are still
   * offered so a qualified interface name can be typed.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private List<IOedtComputer> computeImplements(final OedtComputerContext context)
  {
    IOedtSourceProject      sourceProject        = fContext.getSourceFile().getProject();
    IOedtSourceElementProvider  sourceElementProvider = sourceProject.getElementProvider();
    List<IOedtSourceFile>   sourceClasses        = sourceElementProvider.getInterfaceFiles();
    
    IOedtAssemblyProject         assemblyProject        = sourceProject.getAssemblyProject();
    IOedtAssemblyElementProvider assemblyElementProvider = assemblyProject.getElementProvider();
    List<IOedtAssemblyFile>      assemblyClasses         = (List) assemblyElementProvider.getInterfaces();
    
    IOedtProclibProject         proclibProject        = sourceProject.getProcLibProject();
    IOedtProclibElementProvider proclibElementProvider = proclibProject.getElementProvider();
    List<IOedtProclibFile>      proclibClasses         = (List) proclibElementProvider.getInterfaces();
    
    OedtComputerHandler handler = new OedtComputerHandler();
    handler.computeAssemblyClasses(context, assemblyClasses);
    handler.computeAssemblyPackages(context, assemblyProject);
    handler.computeSourceClasses(context, sourceClasses);
    handler.computeSourcePackages(context, sourceProject);
    handler.computeProcLibClasses(context, proclibClasses);
    handler.computeProcLibPackages(context, proclibProject);
    return handler.getComputers();
  }

  /**
   * Picks interfaces when the edited file is an interface and plain classes otherwise, for each of
   * the three projects. The provider calls return lists that already match the typed fields, so no
   * raw casts are needed here.
   */
  private List<IOedtComputer> computeInherits(final OedtComputerContext context)
  {
    IOedtSourceProject      sourceProject        = fContext.getSourceFile().getProject();
    IOedtSourceElementProvider  sourceElementProvider = sourceProject.getElementProvider();
    List<IOedtSourceFile>   sourceClasses        = null;
    
    // The same isInterface test is repeated before each of the three providers. All three lists
    // therefore always agree on interfaces versus classes.
    if(fContext.getSourceFile().isInterface())
      sourceClasses = sourceElementProvider.getInterfaceFiles();
    else
      sourceClasses = sourceElementProvider.getClassFiles();
    
    IOedtAssemblyProject         assemblyProject        = sourceProject.getAssemblyProject();
    IOedtAssemblyElementProvider assemblyElementProvider = assemblyProject.getElementProvider();
    List<IOedtAssemblyFile>      assemblyClasses         = null;
    
    if(fContext.getSourceFile().isInterface())
      assemblyClasses = assemblyElementProvider.getInterfaces();
    else
      assemblyClasses = assemblyElementProvider.getClasses();
    
    IOedtProclibProject         proclibProject        = sourceProject.getProcLibProject();
    IOedtProclibElementProvider proclibElementProvider = proclibProject.getElementProvider();
    List<IOedtProclibFile>      proclibClasses         = null;
    
    if(fContext.getSourceFile().isInterface())
      proclibClasses = proclibElementProvider.getInterfaces();
    else
      proclibClasses = proclibElementProvider.getClasses();
    
    OedtComputerHandler handler = new OedtComputerHandler();
    handler.computeAssemblyClasses(context, assemblyClasses);
    handler.computeAssemblyPackages(context, assemblyProject);
    handler.computeSourceClasses(context, sourceClasses);
    handler.computeSourcePackages(context, sourceProject);
    handler.computeProcLibClasses(context, proclibClasses);
    handler.computeProcLibPackages(context, proclibProject);
    return handler.getComputers();
  }

  /**
   * Offers procedure files and directories from the source project and the proclib, plus
   * procedures known to the code assist context. Assembly projects are not consulted here.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private List<IOedtComputer> computeRuns(final OedtComputerContext context, final IOedtCodeAssistContext codeAssistContext)
  {
    IOedtSourceProject      sourceProject        = fContext.getSourceFile().getProject();
    IOedtSourceElementProvider  sourceElementProvider = sourceProject.getElementProvider();
    List<IOedtSourceFile>   sourceFiles          = sourceElementProvider.getProcedureFiles();
    
    IOedtProclibProject         proclibProject        = sourceProject.getProcLibProject();
    IOedtProclibElementProvider proclibElementProvider = proclibProject.getElementProvider();
    List<IOedtProclibFile>      proclibFiles           = (List) proclibElementProvider.getProcedureFiles();
    
    OedtComputerHandler handler = new OedtComputerHandler();
    handler.computeSourceFiles(context, sourceFiles);
    handler.computeSourceDirectories(context, sourceProject);
    handler.computeSourceProcedures(context, codeAssistContext);
    handler.computeProcLibFiles(context, proclibFiles);
    handler.computeProcLibDirectories(context, proclibProject);
    return handler.getComputers();
  }

  /**
   * Works in two stages. The first stage computes class computers per origin in separate handlers.
   * The second feeds each computer's results into the matching constructor method of one combined
   * handler. The separate handlers keep the source, assembly and proclib results apart, so each
   * can reach the constructor method written for its origin.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private List<IOedtComputer> computeConstructors(final OedtComputerContext context)
  {
    IOedtSourceProject      sourceProject        = fContext.getSourceFile().getProject();
    IOedtSourceElementProvider  sourceElementProvider = sourceProject.getElementProvider();
    List<IOedtSourceFile>   sourceClasses        = sourceElementProvider.getClassFiles();
    
    IOedtAssemblyProject         assemblyProject        = sourceProject.getAssemblyProject();
    IOedtAssemblyElementProvider assemblyElementProvider = assemblyProject.getElementProvider();
    List<IOedtAssemblyFile>      assemblyClasses         = assemblyElementProvider.getClasses();
    
    IOedtProclibProject         proclibProject        = sourceProject.getProcLibProject();
    IOedtProclibElementProvider proclibElementProvider = proclibProject.getElementProvider();
    List<IOedtProclibFile>      proclibClasses         = proclibElementProvider.getClasses();
    
    // The first stage uses the same filters as any class search, so the typed text narrows which
    // classes get their constructors listed.
    OedtComputerHandler sourceHandler   = new OedtComputerHandler();
    sourceHandler.computeSourceClasses(context, sourceClasses);
    
    OedtComputerHandler assemblyHandler = new OedtComputerHandler();
    assemblyHandler.computeAssemblyClasses(context, assemblyClasses);
    
    OedtComputerHandler proclibHandler  = new OedtComputerHandler();
    proclibHandler.computeProcLibClasses(context, proclibClasses);
    
    OedtComputerHandler handler = new OedtComputerHandler();
    List<IOedtComputer>  sourceComputers = sourceHandler.getComputers();
    for(IOedtComputer sourceComputer : sourceComputers)
    {
      // getComputedResults is cast to a raw List so it can be passed to a constructor method that
      // expects source class elements.
      handler.computeSourceConstructors(context, (List) sourceComputer.getComputedResults());
    }
    List<IOedtComputer>  assemblyComputers = assemblyHandler.getComputers();
    for(IOedtComputer assemblyComputer : assemblyComputers)
    {
      handler.computeAssemblyConstructors(context, (List) assemblyComputer.getComputedResults());
    }
    List<IOedtComputer>  proclibComputers = proclibHandler.getComputers();
    for(IOedtComputer proclibComputer : proclibComputers)
    {
      handler.computeProcLibConstructors(context, (List) proclibComputer.getComputedResults());
    }
    return handler.getComputers();
  }
  
  /**
   * Datatype completion offers everything computeUsings offers, plus the built-in datatype
   * keywords from the keyword model.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private List<IOedtComputer> computeDatatypes(final OedtComputerContext context)
  {
    IOedtSourceProject      sourceProject        = fContext.getSourceFile().getProject();
    IOedtSourceElementProvider  sourceElementProvider = sourceProject.getElementProvider();
    List<IOedtSourceFile>   sourceClasses        = sourceElementProvider.getClassOrInterfaceFiles();
    
    IOedtAssemblyProject         assemblyProject        = sourceProject.getAssemblyProject();
    IOedtAssemblyElementProvider assemblyElementProvider = assemblyProject.getElementProvider();
    List<IOedtAssemblyFile>      assemblyClasses         = (List) assemblyElementProvider.getAllClasses();
    
    IOedtProclibProject         proclibProject        = sourceProject.getProcLibProject();
    IOedtProclibElementProvider proclibElementProvider = proclibProject.getElementProvider();
    List<IOedtProclibFile>      proclibClasses         = (List) proclibElementProvider.getAllClasses();
    
    OedtComputerHandler handler = new OedtComputerHandler();
    handler.computeAssemblyClasses(context, assemblyClasses);
    handler.computeAssemblyPackages(context, assemblyProject);
    handler.computeSourceClasses(context, sourceClasses);
    handler.computeSourcePackages(context, sourceProject);
    handler.computeProcLibClasses(context, proclibClasses);
    handler.computeProcLibPackages(context, proclibProject);
    handler.computeKeywordDatatypes(context, fKeywordManager);
    return handler.getComputers();
  }

  /**
   * Text without a dot goes straight to table completion. Dotted text is tried first as
   * database.table and then as [database.]table.field. Example: "sports.customer" is first looked
   * up as database "sports" with table "customer". If no database "sports" exists, the text is
   * retried as table "sports" with field "customer".
   */
  private List<IOedtComputer> computeTableOrFields(final OedtComputerContext context, final IOedtCodeAssistContext codeAssistContext)
  {
    if(!context.getSearchText().contains("."))
      return computeTables(context, codeAssistContext);
    
    // Try schema dotting
    List<IOedtComputer> databaseDotTableComputer = computeDatabaseDotTable(context, codeAssistContext);
    // A database.table match wins outright, so a name that is both a database and a table is
    // completed only as a database.table.
    if(!databaseDotTableComputer.isEmpty())
      return databaseDotTableComputer;
    
    // Try table field dotting
    String[] split = context.getSearchText().split("\\.", -1);
    if(split.length > 3 || split.length < 2)
      return new ArrayList<>();
    
    // Taking the last two parts lets a database prefix pass through. For "db.cust.na" the table is
    // "cust" and the field is "na", while the database part is ignored.
    String table = split[split.length - 2];
    String field = split[split.length - 1];

    // The original search type is saved so that it can be restored for the field search after the
    // exact-match table lookup.
    EOedtSearch searchType = context.getSearchType();
    context.setSearchText(table);
    // Table resolution must be an exact match. Otherwise "cust" would also pull in the fields of
    // "customer" or of other tables with that prefix.
    context.setSearchType(EOedtSearch.EQUAL);
    // The table text contains no dot here, so computeTables takes its undotted path rather than
    // recursing into database.table resolution.
    List<IOedtComputer> tableComputers = computeTables(context, codeAssistContext);

    // After this point the shared context holds the field part as its search text, not the full
    // dotted text. The full typed token stays available only as the prefix text.
    context.setSearchText(field);
    context.setSearchType(searchType);

    OedtComputerHandler handler = new OedtComputerHandler();
    // computeFields draws its candidates from the resolved table computers. If no table resolved,
    // it receives an empty list.
    handler.computeFields(context, tableComputers);
    return handler.getComputers();
  }

  /**
   * Index completion resolves only the first table reported by the parse context, by exact name,
   * and then lists that table's indexes filtered by the typed text.
   */
  private List<IOedtComputer> computeTableIndexes(final OedtComputerContext context, final IOedtCodeAssistContext codeAssistContext)
  {
    EOedtSearch originalSearchType = context.getSearchType();
    String originalSearchText = context.getSearchText();
    
    context.setSearchType(EOedtSearch.EQUAL);

    List<IOedtComputer> tables  = new ArrayList<>();
    // When the parse context lists no tables, no lookup runs and computeIndexes receives an empty
    // table list.
    if(!fContext.getTables().isEmpty())
    {
      String table = fContext.getTables().get(0);
      context.setSearchText(table);
      tables.addAll(computeTables(context, codeAssistContext));
    }    
    
    // Search type and text are restored before computeIndexes, so that indexes are matched against
    // what the user typed rather than against the table name.
    context.setSearchType(originalSearchType);
    context.setSearchText(originalSearchText);

    OedtComputerHandler handler = new OedtComputerHandler();
    handler.computeIndexes(context, tables);
    return handler.getComputers();
  }
  
  /**
   * Same sources as computeTables, with the datasets of the code assist context added. Dotted text
   * is resolved only as database.table, without the field fallback that computeTableOrFields has.
   */
  private List<IOedtComputer> computeTablesOrDatasets(final OedtComputerContext context, final IOedtCodeAssistContext codeAssistContext)
  {
    if(context.getSearchText().contains("."))
      return computeDatabaseDotTable(context, codeAssistContext);
    
    IOedtSourceProject           sourceProject           = fContext.getSourceFile().getProject();
    IOedtDatabaseProject         databaseProject        = sourceProject.getDatabaseProject();
    
    OedtComputerHandler handler = new OedtComputerHandler();
    // This passes true, whereas computeDefaults passes false for the same call.
    handler.computeSourceParameters(context, codeAssistContext, true);
    handler.computeSourceBuffers(context, codeAssistContext);
    // An empty exclusion list is passed here, while computeDefaults passes the parse context's
    // tables.
    handler.computeSourceTempTables(context, codeAssistContext, Collections.<String>emptyList());
    handler.computeSourceBeforeTables(context, codeAssistContext);
    handler.computeSourceDatasets(context, codeAssistContext);
    handler.computeDatabaseTables(context, databaseProject, Collections.<String>emptyList());
    handler.computeDatabase(context, databaseProject);
    return handler.getComputers();
  }

  /**
   * Offers only the datasets that the code assist context knows for the edited member.
   */
  private List<IOedtComputer> computeDatasets(final OedtComputerContext context
      , final IOedtCodeAssistContext codeAssistContext)
  {
    OedtComputerHandler handler = new OedtComputerHandler();
    handler.computeSourceDatasets(context, codeAssistContext);
    return handler.getComputers();
  }

  /**
   * Offers only temp-tables from the code assist context, with an empty table list as the last
   * argument.
   */
  private List<IOedtComputer> computeTempTables(final OedtComputerContext context
      , final IOedtCodeAssistContext codeAssistContext)
  {
    OedtComputerHandler handler = new OedtComputerHandler();
    handler.computeSourceTempTables(context, codeAssistContext, Collections.<String>emptyList());
    return handler.getComputers();
  }

  /**
   * Offers only widgets known to the code assist context.
   */
  private List<IOedtComputer> computeWidgets(final OedtComputerContext context
      , final IOedtCodeAssistContext codeAssistContext)
  {
    OedtComputerHandler handler = new OedtComputerHandler();
    handler.computeSourceWidgets(context, codeAssistContext);
    return handler.getComputers();
  }

  /**
   * Offers buffers, parameters, temp-tables and before-tables from the code assist context, plus
   * database tables and database names. The dot check comes first, so a dotted search never
   * reaches the undotted sources.
   */
  private List<IOedtComputer> computeTables(final OedtComputerContext context
      , final IOedtCodeAssistContext codeAssistContext)
  {
    if(context.getSearchText().contains("."))
      return computeDatabaseDotTable(context, codeAssistContext);

    IOedtSourceProject           sourceProject           = fContext.getSourceFile().getProject();
    IOedtDatabaseProject         databaseProject        = sourceProject.getDatabaseProject();
    
    OedtComputerHandler handler = new OedtComputerHandler();
    handler.computeSourceParameters(context, codeAssistContext, true);
    handler.computeSourceBuffers(context, codeAssistContext);
    handler.computeSourceTempTables(context, codeAssistContext, Collections.<String>emptyList());
    handler.computeSourceBeforeTables(context, codeAssistContext);
    handler.computeDatabaseTables(context, databaseProject, Collections.<String>emptyList());
    handler.computeDatabase(context, databaseProject);
    return handler.getComputers();
  }
  
  /**
   * Requires exactly one dot. Example: "sports.cust" splits into database "sports" and table
   * "cust". "a.b.c" gives three parts and returns an empty list.
   */
  private List<IOedtComputer> computeDatabaseDotTable(final OedtComputerContext context
      , final IOedtCodeAssistContext codeAssistContext)
  {
    String[] split = context.getSearchText().split("\\.", -1);
    if(split.length != 2)
      return new ArrayList<>();

    IOedtSourceProject   sourceProject        = fContext.getSourceFile().getProject();
    IOedtDatabaseProject databaseProject      = sourceProject.getDatabaseProject();
    String               dbase                = split[0];
    String               table                = split[1];

    // Search type and text are saved because the database check below replaces them with an
    // exact-match search on the database name.
    EOedtSearch searchType = context.getSearchType();
    String searchText = context.getSearchText();
    
    // A database part starting with "{" skips the existence check. The table part is still
    // searched as long as it is not empty.
    if(!dbase.startsWith("{"))
    {
      context.setSearchText(dbase);
      context.setSearchType(EOedtSearch.EQUAL);

      OedtComputerHandler databaseHandler = new OedtComputerHandler();
      databaseHandler.computeDatabase(context, databaseProject);
      // If no database matches the name exactly, the context is restored and nothing is proposed.
      // computeTableOrFields then goes on to try table.field.
      if(databaseHandler.getComputers().isEmpty())
      {
        context.setSearchType(searchType);
        context.setSearchText(searchText);
        return new ArrayList<>();
      }
    }
    else if(table.isEmpty())
    {
      // A "{"-prefixed database with an empty table part returns before touching the context, so
      // the search text is still the full dotted text.
      return new ArrayList<>();
    }

    // The table part is searched with the caller's original search type, so "sports.cu" can still
    // list every table that starts with "cu".
    context.setSearchText(table);
    context.setSearchType(searchType);

    OedtComputerHandler handler = new OedtComputerHandler();
    handler.computeDatabaseTables(context, databaseProject, Collections.<String>emptyList());
    
    // Only the search text needs restoring here, because the type was already set back above. On
    // success the context keeps the table part as its search text.
    if(handler.getComputers().isEmpty())
    {
      context.setSearchText(searchText);
    }

    return handler.getComputers();
  }

  /**
   * Name proposals come from the parse context's first context token. The handler is given that
   * token directly, not the search text.
   */
  private List<IOedtComputer> computeNames(final OedtComputerContext context)
  {
    OedtComputerHandler handler = new OedtComputerHandler();
    handler.computeNames(context, fContext.getFirstContextToken());
    return handler.getComputers();
  }

  /**
   * Offers modifier keywords and define keywords from the keyword model, in that call order.
   */
  private List<IOedtComputer> computeDefineInvocation(final OedtComputerContext context)
  {
    OedtComputerHandler handler = new OedtComputerHandler();
    handler.computeKeywordModifiers(context, fKeywordManager);
    handler.computeKeywordDefine(context, fKeywordManager);
    return handler.getComputers();
  }

  /**
   * Offers the simple class name derived from the computer context, together with modifier
   * keywords.
   */
  private List<IOedtComputer> computeConstructorDestructorInvocation(final OedtComputerContext context)
  {
    OedtComputerHandler handler = new OedtComputerHandler();
    handler.computeSimpleClassName(context);
    handler.computeKeywordModifiers(context, fKeywordManager);
    return handler.getComputers();
  }

  /**
   * Offers class and interface names from all three projects, plus modifier and datatype keywords.
   * Unlike computeUsings, no packages are included.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private List<IOedtComputer> computeMethodInvocation(final OedtComputerContext context)
  {
    IOedtSourceProject sourceProject = fContext.getSourceFile().getProject();
    IOedtSourceElementProvider sourceElementProvider = sourceProject.getElementProvider();
    List<IOedtSourceFile>   sourceClasses        = sourceElementProvider.getClassOrInterfaceFiles();

    IOedtAssemblyProject         assemblyProject        = sourceProject.getAssemblyProject();
    IOedtAssemblyElementProvider assemblyElementProvider = assemblyProject.getElementProvider();
    List<IOedtAssemblyFile>      assemblyClasses         = (List) assemblyElementProvider.getAllClasses();
    
    IOedtProclibProject         proclibProject        = sourceProject.getProcLibProject();
    IOedtProclibElementProvider proclibElementProvider = proclibProject.getElementProvider();
    List<IOedtProclibFile>      proclibClasses         = (List) proclibElementProvider.getAllClasses();

    OedtComputerHandler handler = new OedtComputerHandler();
    handler.computeAssemblyClasses(context, assemblyClasses);
    handler.computeSourceClasses(context, sourceClasses);
    handler.computeProcLibClasses(context, proclibClasses);
    handler.computeKeywordModifiers(context, fKeywordManager);
    handler.computeKeywordDatatypes(context, fKeywordManager);
    return handler.getComputers();
  }

  /**
   * Labels are computed from the editor offset in the parse context, not from the typed text.
   */
  private List<IOedtComputer> computeBlockLabels(final OedtComputerContext context)
  {
    OedtComputerHandler handler = new OedtComputerHandler();
    handler.computeBlockLabels(context, fContext.getOffset());
    return handler.getComputers();
  }

  /**
   * Offers only the end-statement keywords from the keyword model.
   */
  private List<IOedtComputer> computeEndBlock(final OedtComputerContext computerContext)
  {
    OedtComputerHandler handler  = new OedtComputerHandler();
    handler.computeKeywordEndStatement(computerContext, fKeywordManager);
    return handler.getComputers();
  }

  /**
   * For dotted text the result is the class/package proposals followed by the table/field
   * proposals. For undotted text it is a broad sweep across member, keyword, class, package and
   * database sources.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private List<IOedtComputer> computeDefaults(final OedtComputerContext context, final IOedtCodeAssistContext codeAssistContext)
  {
    if(context.getSearchText().contains("."))
    {
      // computeUsings must run first. computeTableOrFields can leave the shared context with a
      // narrowed search text, and class and package matching would otherwise see only that
      // fragment.
      List<IOedtComputer> classPackageComputer = computeUsings(context);
      List<IOedtComputer> tableFieldsComputer = computeTableOrFields(context, codeAssistContext);
      
      List<IOedtComputer> result = new ArrayList<>(classPackageComputer);
      result.addAll(tableFieldsComputer);
      return result;
    }

    OedtComputerHandler handler = new OedtComputerHandler();
    
    // These source-level members come from the code assist context of the edited file and member.
    handler.computeSourceEvents(context, codeAssistContext);
    handler.computeSourceMethods(context, codeAssistContext);
    handler.computeSourceProperties(context, codeAssistContext);
    handler.computeSourceFunctions(context, codeAssistContext);
    handler.computeSourceFunctionDefinitions(context, codeAssistContext);
    handler.computeSourceParameters(context, codeAssistContext, false);
    handler.computeSourceBuffers(context, codeAssistContext);
    // Unlike the table strategies, this passes the parse context's table list instead of an empty
    // list.
    handler.computeSourceTempTables(context, codeAssistContext, fContext.getTables());
    handler.computeSourceBeforeTables(context, codeAssistContext);
    handler.computeSourceDatasets(context, codeAssistContext);
    handler.computeSourceVariables(context, codeAssistContext);
    handler.computeSourceWidgets(context, codeAssistContext);
    handler.computeSourceEnumerators(context, codeAssistContext);
    
    // Assembly and proclib events, methods, properties, variables and enumerators are offered only
    // when the edited file is a class.
    if(fContext.getSourceFile().isClass())
    {
      handler.computeAssemblyEvents(context, codeAssistContext);
      handler.computeAssemblyMethods(context, codeAssistContext);
      handler.computeAssemblyProperties(context, codeAssistContext);
      handler.computeAssemblyVariables(context, codeAssistContext);
      handler.computeAssemblyEnumerators(context, codeAssistContext);
      
      handler.computeProcLibEvents(context, codeAssistContext);
      handler.computeProcLibMethods(context, codeAssistContext);
      handler.computeProcLibProperties(context, codeAssistContext);
      handler.computeProcLibVariables(context, codeAssistContext);
      handler.computeProcLibEnumerators(context, codeAssistContext);
    }
    
    handler.computeSourcePreprocessors(context, codeAssistContext);
    handler.computeKeywordFunctions(context, fKeywordManager);
    handler.computeKeywordStatements(context, fKeywordManager);
    handler.computeKeywordObjects(context, fKeywordManager);

    // Class and package proposals come after the member and keyword proposals, from the same three
    // projects that computeUsings uses.
    IOedtSourceProject      sourceProject        = fContext.getSourceFile().getProject();
    
    IOedtSourceElementProvider  sourceElementProvider = sourceProject.getElementProvider();
    List<IOedtSourceFile>   sourceClasses        = sourceElementProvider.getClassOrInterfaceFiles();
    
    IOedtAssemblyProject         assemblyProject        = sourceProject.getAssemblyProject();
    IOedtAssemblyElementProvider assemblyElementProvider = assemblyProject.getElementProvider();
    List<IOedtAssemblyFile>      assemblyClasses         = (List) assemblyElementProvider.getAllClasses();
    
    IOedtProclibProject         proclibProject        = sourceProject.getProcLibProject();
    IOedtProclibElementProvider proclibElementProvider = proclibProject.getElementProvider();
    List<IOedtProclibFile>      proclibClasses         = (List) proclibElementProvider.getAllClasses();

    handler.computeSourceClasses(context, sourceClasses);
    handler.computeSourcePackages(context, sourceProject);
    
    handler.computeAssemblyClasses(context, assemblyClasses);
    handler.computeAssemblyPackages(context, assemblyProject);
    
    handler.computeProcLibClasses(context, proclibClasses);
    handler.computeProcLibPackages(context, proclibProject);
    
    IOedtDatabaseProject databaseProject = sourceProject.getDatabaseProject();
    // Database tables also receive the parse context's table list here, while every table-specific
    // strategy passes an empty list.
    handler.computeDatabaseTables(context, databaseProject, fContext.getTables());
    handler.computeDatabase(context, databaseProject);

    return handler.getComputers();
  }
  
  /**
   * Creates the code assist context on first use from the parse context's source file and member,
   * then runs computeReferences once. Later calls return the cached instance unchanged.
   */
  private IOedtCodeAssistContext getCodeAssistContext()
  {
    if(fCodeAssistContext == null)
    {
      fCodeAssistContext = new OedtCodeAssistContext(fContext.getSourceFile(), fContext.getMember());
      fCodeAssistContext.computeReferences();
    }
    return fCodeAssistContext;
  }
}
