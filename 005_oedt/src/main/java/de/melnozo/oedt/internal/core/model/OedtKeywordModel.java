/*
 * Builds an in-memory catalogue of language keywords from text scripts packaged in the plugin
 * bundle and answers lookups against it. All maps are empty after construction; initialize() must
 * be called once, and it first reads datatypes, attributes, statements, methods, functions,
 * abbreviations and plain keywords. It then builds widget, object and handle descriptions whose
 * members are resolved against the attribute, statement, method and function maps already filled.
 * Query methods upper-case their input, while loaders store names exactly as the trimmed script
 * lines give them, so a lookup only matches entries whose stored text equals the upper-cased
 * query. An IOException while reading a script is swallowed, leaving that script's map partly or
 * wholly empty.
 */
package de.melnozo.oedt.internal.core.model;

import de.melnozo.oedt.antlr.OedtToken;
import de.melnozo.oedt.core.OedtCorePlugin;
import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordArgument;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordAttribute;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordMethod;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordObject;
import de.melnozo.oedt.internal.core.model.keyword.OedtKeyword;
import de.melnozo.oedt.internal.core.model.keyword.OedtKeywordArgument;
import de.melnozo.oedt.internal.core.model.keyword.OedtKeywordAttribute;
import de.melnozo.oedt.internal.core.model.keyword.OedtKeywordMethod;
import de.melnozo.oedt.internal.core.model.keyword.OedtKeywordObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

import org.antlr.runtime.Token;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class OedtKeywordModel implements IOedtKeywordModel
{
    /**
     * Receives a warning for each name listed in a widget, object or handle script that matches no
     * loaded attribute, statement, method or function.
     */
    private final ILog          fLog;
    /**
     * Keyed by the trimmed line text of the datatype script; each value is a plain keyword element
     * carrying that same text.
     */
    private final Map<String, IOedtElement>     fDatatypes;
    /**
     * Maps a short form to the text that must be appended to it to form the full keyword, which is
     * how getKeyword resolves short forms.
     */
    private final Map<String, String>           fAbbreviations;
    private final Map<String, IOedtKeywordAttribute> fAttributes;
    /**
     * A list per name, because several script lines may share one name and each becomes its own
     * entry; both the method and the method-event scripts add to this map.
     */
    private final Map<String, List<IOedtKeywordMethod>> fMethods;
    /**
     * Same list-per-name shape as fMethods, filled only from the function script.
     */
    private final Map<String, List<IOedtKeywordMethod>> fFunctions;
    /**
     * Holds the same element type as fAttributes so that object scripts can take a statement
     * wherever an attribute name is expected.
     */
    private final Map<String, IOedtKeywordAttribute> fStatements;
    /**
     * Every line of the keyword script, including those also known as a datatype, attribute,
     * statement, method or function.
     */
    private final Map<String, IOedtElement>     fKeywords;
    /**
     * The subset of fKeywords belonging to none of the other five categories at the time the
     * keyword script is read.
     */
    private final Map<String, IOedtElement>     fDistinctKeywords;
    /**
     * One description per element type; a later load with the same type replaces the earlier one.
     */
    private final Map<EOedtElement, IOedtKeywordObject> fObjects;
    
    /**
     * Only creates empty maps and reads no script, so every query answers empty, null or false
     * until initialize() has run.
     */
    public OedtKeywordModel(ILog log)
    {
        fLog = log;
        
        fDatatypes      = new HashMap<>();
        fAbbreviations  = new HashMap<>();
        fAttributes     = new HashMap<>();
        fMethods        = new HashMap<>();
        fFunctions      = new HashMap<>();
        fStatements     = new HashMap<>();
        fKeywords       = new HashMap<>();
        fDistinctKeywords = new HashMap<>();
        fObjects        = new EnumMap<>(EOedtElement.class);
    }
        
    /**
     * @see de.melnozo.oedt.core.model.IOedtKeywordModel#getKeywordObject(de.melnozo.oedt.core.model.EOedtElement)
     */
    @Override
    public final IOedtKeywordObject getKeywordObject(EOedtElement type)
    {
        // Returns null for a type whose script was never loaded.
        return fObjects.get(type);
    }
    
    /**
     * @see de.melnozo.oedt.core.model.IOedtKeywordModel#getAbbreviation(java.lang.String)
     */
    @Override
    public final String getAbbreviation(String keyword)
    {
        // Returns the suffix text rather than the full keyword, or null when the upper-cased text
        // is not a known short form.
        return fAbbreviations.get(OedtString.toUpperCase(keyword));
    }
    
    /**
     * @see de.melnozo.oedt.core.model.IOedtKeywordModel#getAbbreviation(org.antlr.runtime.Token)
     */
    @Override
    public final String getAbbreviation(Token token)
    {
        // tokens of type 460 with sub type 3 never get an abbreviation
        if (   token == null
            || (token.getType() == 460 && ((OedtToken) token).getSubType() == OedtToken.SUBTYPE_VAR_STATEMENT))
            return null;
        
        // Any other token falls back to a lookup by its text, so the result is the same as calling
        // the String overload.
        return getAbbreviation(token.getText());
    }
    
    /**
     * @see de.melnozo.oedt.core.model.IOedtKeywordModel#isDatatype(java.lang.String)
     */
    @Override
    public final boolean isDatatype(String keyword)
    {
        return fDatatypes.containsKey(OedtString.toUpperCase(keyword));
    }
    
    /**
     * @see de.melnozo.oedt.core.model.IOedtKeywordModel#isAttribute(java.lang.String)
     */
    @Override
    public final boolean isAttribute(String keyword)
    {
        return fAttributes.containsKey(OedtString.toUpperCase(keyword));
    }
    
    /**
     * @see de.melnozo.oedt.core.model.IOedtKeywordModel#isFunction(java.lang.String)
     */
    @Override
    public final boolean isFunction(String keyword)
    {
        return fFunctions.containsKey(OedtString.toUpperCase(keyword));
    }

    /**
     * @see de.melnozo.oedt.core.model.IOedtKeywordModel#isMethod(java.lang.String)
     */
    @Override
    public final boolean isMethod(String keyword)
    {
        return fMethods.containsKey(OedtString.toUpperCase(keyword));
    }
    
    /**
     * @see de.melnozo.oedt.core.model.IOedtKeywordModel#isStatement(java.lang.String)
     */
    @Override
    public final boolean isStatement(String keyword)
    {
        return fStatements.containsKey(OedtString.toUpperCase(keyword));
    }
    
    private boolean isDistinctKeyword(String keyword)
    {
        // Relies on the five category maps already being filled, which initializeKeywords ensures
        // by reading the keyword script last.
        return   !isDatatype(keyword)
              && !isMethod(keyword)
              && !isAttribute(keyword)
              && !isFunction(keyword)
              && !isStatement(keyword);
    }

    /**
     * @see de.melnozo.oedt.core.model.IOedtKeywordModel#isKeyword(java.lang.String)
     */
    @Override
    public final boolean isKeyword(String keyword)
    {
        // Upper-cased once here so both the full-keyword and the short-form checks see the same
        // text.
        keyword = OedtString.toUpperCase(keyword);
        if (fKeywords.containsKey(keyword))
            return true;
        
        // A short form counts as a keyword even when the full keyword it expands to is missing
        // from fKeywords.
        return fAbbreviations.containsKey(keyword);
    }
    
    /**
     * @see de.melnozo.oedt.core.model.IOedtKeywordModel#getKeyword(java.lang.String)
     */
    @Override
    public final IOedtElement getKeyword(String keyword)
    {
        keyword = OedtString.toUpperCase(keyword);
        // Tries the text as a full keyword first; only on a miss is it treated as a short form.
        IOedtElement ret = fKeywords.get(keyword);
        if (ret == null)
        {
            // A known short form is expanded by appending its suffix; if the abbreviation script
            // had the line "ABC=DEF", the input "abc" becomes "ABC", misses, gets suffix "DEF" and
            // is looked up as "ABCDEF".
            final String abbr = getAbbreviation(keyword);
            if (abbr != null)
                ret = fKeywords.get(keyword + abbr);
        }
        // Null when the text is neither a full keyword nor a short form whose expansion is in
        // fKeywords.
        return ret;
    }
    
    /**
     * @see de.melnozo.oedt.core.model.IOedtKeywordModel#getAttributes()
     */
    @Override
    public final Collection<IOedtKeywordAttribute> getAttributes()
    {
        // A view of the map's values, so it reflects later changes to fAttributes and cannot hold
        // two entries with the same name.
        return fAttributes.values();
    }
    
    /**
     * @see de.melnozo.oedt.core.model.IOedtKeywordModel#getFunctions()
     */
    @Override
    public final Collection<IOedtKeywordMethod> getFunctions()
    {
        // Flattens the per-name lists into a new list on each call, so every entry sharing a name
        // appears separately and the caller gets a copy rather than a view.
        return fFunctions.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
    }
    
    /**
     * @see de.melnozo.oedt.core.model.IOedtKeywordModel#getMethods()
     */
    @Override
    public final Collection<IOedtKeywordMethod> getMethods()
    {
        // Same flattening as getFunctions, covering entries from both the method and the
        // method-event scripts.
        return fMethods.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
    }
    
    /**
     * @see de.melnozo.oedt.core.model.IOedtKeywordModel#getStatements()
     */
    @Override
    public final Collection<IOedtKeywordAttribute> getStatements()
    {
        return fStatements.values();
    }
    
    /**
     * @see de.melnozo.oedt.core.model.IOedtKeywordModel#getKeywordObjects()
     */
    @Override
    public final Collection<IOedtKeywordObject> getKeywordObjects()
    {
        return fObjects.values();
    }
    
    /**
     * @see de.melnozo.oedt.core.model.IOedtKeywordModel#getDistinctKeywords()
     */
    @Override
    public final Collection<IOedtElement> getDistinctKeywords()
    {
        return fDistinctKeywords.values();
    }
    
    /**
     * @see de.melnozo.oedt.core.model.IOedtKeywordModel#getDatatypes()
     */
    @Override
    public final Collection<IOedtElement> getDatatypes()
    {
        return fDatatypes.values();
    }
    
    /**
     * Initializes all keywords
     */
    public final void initialize()
    {
        // The order matters: widget, object and handle scripts resolve their member names against
        // maps filled by initializeKeywords, so running them first would log every member as
        // missing and leave the descriptions empty.
        initializeKeywords();
        initializeWidgets();
        initializeObjects();
        initializeHandles();
    }
    
    /**
     * Loads all keywords
     */
    private void initializeKeywords()
    {
        // Datatypes come first because loadKeywords checks them when sorting out distinct
        // keywords.
        loadDatatypes           ("script/datatype.oedt");
        loadAttributesStatements("script/attribute.oedt" , fAttributes, EOedtElement.KEYWORD_ATTRIBUTE);
        loadAttributesStatements("script/statement.oedt" , fStatements, EOedtElement.KEYWORD_STATEMENT);
        loadMethodsFunctions    ("script/method.oedt"    , fMethods   , EOedtElement.KEYWORD_METHOD);
        // Event methods share fMethods with ordinary methods; a name present in both scripts ends
        // up with entries of both element types in one list.
        loadMethodsFunctions    ("script/method_event.oedt", fMethods   , EOedtElement.KEYWORD_METHOD_EVENT);
        loadMethodsFunctions    ("script/function.oedt"  , fFunctions , EOedtElement.KEYWORD_FUNCTION);
        // Abbreviations are only consulted at query time, so their place before loadKeywords is
        // not needed for distinct-keyword sorting.
        loadAbbreviations       ("script/abbreviation.oedt");
        // Must stay last, since isDistinctKeyword consults the five category maps filled above.
        loadKeywords            ("script/keyword.oedt");
    }
    
    /**
     * Loads all handle descriptions
     */
    private void initializeHandles()
    {
        // Each call creates a fresh description and registers it under its element type even if
        // its script cannot be read.
        load("script/handles/buffer.oedt",       new OedtKeywordObject("BUFFER"      , EOedtElement.HANDLES_BUFFER));
        load("script/handles/buffer-field.oedt", new OedtKeywordObject("BUFFER-FIELD", EOedtElement.HANDLES_BUFFER_FIELD));
        load("script/handles/dataset.oedt",      new OedtKeywordObject("DATASET"     , EOedtElement.HANDLES_DATASET) );
        load("script/handles/temp-table.oedt",   new OedtKeywordObject("TEMP-TABLE"  , EOedtElement.HANDLES_TEMP_TABLE) );
        load("script/handles/event.oedt",        new OedtKeywordObject("EVENT"       , EOedtElement.HANDLES_EVENT) );
    }
    
    private void initializeObjects()
    {
        // Same pattern as the widgets and handles, one script and element type per built-in
        // object.
        load("script/objects/compiler.oedt",              new OedtKeywordObject("COMPILER", EOedtElement.OBJECTS_COMPILER));
        load("script/objects/debugger.oedt",              new OedtKeywordObject("DEBUGGER", EOedtElement.OBJECTS_DEBUGGER));
        load("script/objects/error-status.oedt",          new OedtKeywordObject("ERROR-STATUS", EOedtElement.OBJECTS_ERROR_STATUS));
        load("script/objects/file-information.oedt",      new OedtKeywordObject("FILE-INFORMATION", EOedtElement.OBJECTS_FILE_INFORMATION));
        load("script/objects/log-manager.oedt",           new OedtKeywordObject("LOG-MANAGER", EOedtElement.OBJECTS_LOG_MANAGER));
        load("script/objects/session.oedt",               new OedtKeywordObject("SESSION", EOedtElement.OBJECTS_SESSION));
        load("script/objects/this-procedure.oedt",        new OedtKeywordObject("THIS-PROCEDURE", EOedtElement.OBJECTS_THIS_PROCEDURE));
    }
    
    /**
     * Loads all widget descriptions
     */
    private void initializeWidgets()
    {
        // Widget names are passed as the description's name, which appears in the warnings logged
        // for unresolved members.
        load("script/widgets/browse.oedt",            new OedtKeywordObject("BROWSE"        , EOedtElement.WIDGET_BROWSE) );
        load("script/widgets/button.oedt",            new OedtKeywordObject("BUTTON"        , EOedtElement.WIDGET_BUTTON));
        load("script/widgets/combo-box.oedt",         new OedtKeywordObject("COMBO-BOX"     , EOedtElement.WIDGET_COMBO_BOX) );
        load("script/widgets/control-frame.oedt",     new OedtKeywordObject("CONTROL-FRAME" , EOedtElement.WIDGET_CONTROL_FRAME) );
        load("script/widgets/dialog-box.oedt",        new OedtKeywordObject("DIALOG-BOX"    , EOedtElement.WIDGET_DIALOG_BOX) );
        load("script/widgets/editor.oedt",            new OedtKeywordObject("EDITOR"        , EOedtElement.WIDGET_EDITOR) );
        load("script/widgets/field-group.oedt",       new OedtKeywordObject("FIELD-GROUP"   , EOedtElement.WIDGET_FIELD_GROUP) );
        load("script/widgets/fill-in.oedt",           new OedtKeywordObject("FILL-IN"       , EOedtElement.WIDGET_FILL_IN));
        load("script/widgets/frame.oedt",             new OedtKeywordObject("FRAME"         , EOedtElement.WIDGET_FRAME));
        load("script/widgets/image.oedt",             new OedtKeywordObject("IMAGE"         , EOedtElement.WIDGET_IMAGE));
        load("script/widgets/menu-item.oedt",         new OedtKeywordObject("MENU-ITEM"     , EOedtElement.WIDGET_MENU_ITEM) );
        load("script/widgets/menu.oedt",              new OedtKeywordObject("MENU"          , EOedtElement.WIDGET_MENU) );
        load("script/widgets/query.oedt",             new OedtKeywordObject("QUERY"         , EOedtElement.WIDGET_QUERY) );
        load("script/widgets/radio-set.oedt",         new OedtKeywordObject("RADIO-SET"     , EOedtElement.WIDGET_RADIO_SET) );
        load("script/widgets/rectangle.oedt",         new OedtKeywordObject("RECTANGLE"     , EOedtElement.WIDGET_RECTANGLE) );
        load("script/widgets/selection-list.oedt",    new OedtKeywordObject("SELECTION-LIST", EOedtElement.WIDGET_SELECTION_LIST) );
        load("script/widgets/slider.oedt",            new OedtKeywordObject("SLIDER"        , EOedtElement.WIDGET_SLIDER) );
        load("script/widgets/stream.oedt",            new OedtKeywordObject("STREAM"        , EOedtElement.WIDGET_STREAM) );
        load("script/widgets/sub-menu.oedt",          new OedtKeywordObject("SUB-MENU"      , EOedtElement.WIDGET_SUB_MENU) );
        load("script/widgets/text.oedt",              new OedtKeywordObject("TEXT"          , EOedtElement.WIDGET_TEXT) );
        load("script/widgets/toggle-box.oedt",        new OedtKeywordObject("TOGGLE-BOX"    , EOedtElement.WIDGET_TOGGLE_BOX) );
        load("script/widgets/window.oedt",            new OedtKeywordObject("WINDOW"        , EOedtElement.WIDGET_WINDOW) );
    }
    
    /**
     * Loads the keyword object from a script file in the following syntax:
     * 
     * <pre>  [Attributes]
     *  ATTRIBUTE0
     *  ATTRIBUTE1
     *  
     *  [Methods]
     *  METHOD0
     *  METHOD1
     *  
     *  [Events]</pre>
     *    
     * @param script path of the script file inside the bundle
     * @param keywordObject object that receives the attributes and methods
     */
    private void load(String script, IOedtKeywordObject keywordObject)
    {
        // The bundle-relative path is opened through the plugin's bundle; the stream and reader
        // are closed automatically when the block ends.
        try (InputStream stream = FileLocator.openStream(OedtCorePlugin.getDefault().getBundle(), new Path(script), false);
             BufferedReader br = new BufferedReader(new InputStreamReader(stream)))
        {
            String str = null;
            // The two flags hold the current section; lines before any section header leave both
            // false and are ignored.
            boolean isAttribute = false;
            boolean isMethod    = false;
            
            while (br.ready() && (str = br.readLine()) != null)
            {
                // Checked before trimming, so only truly empty lines are skipped here.
                if (str.isEmpty())
                    continue;
                
                str = str.trim();
                // Header lines are compared after trimming and case-sensitively, so "[attributes]"
                // would be treated as a member name.
                if ("[Attributes]".equals(str))
                    isAttribute = true;
                else if ("[Methods]".equals(str))
                {
                    // isAttribute is reset here because it is tested before isMethod below;
                    // without this, method names would still be looked up as attributes.
                    isAttribute = false;
                    isMethod    = true;
                }
                else if ("[Events]".equals(str))
                {
                    // Turning both flags off means every line after the events header, up to
                    // another header, is ignored.
                    isAttribute = false;
                    isMethod    = false;
                }
                else if (isAttribute)
                {
                    // Looked up exactly as written in the script, without upper-casing, and the
                    // attribute map is tried before the statement map.
                    IOedtKeywordAttribute attr = fAttributes.get(str);
                    if (attr != null)
                        keywordObject.getAttributes().add(attr);
                    else
                    {
                        attr = fStatements.get(str);
                        if (attr != null)
                            keywordObject.getAttributes().add(attr);
                        else
                        {
                            String msg = keywordObject.getName() + " Attribute missing:" + str;
                            // A missing member is logged and skipped, so one bad line does not
                            // stop the rest of the script from loading.
                            fLog.log(new Status(IStatus.WARNING, "de.melnozo.oedt.core", msg));
                        }    
                    }
                }
                else if (isMethod)
                {
                    // All entries under a name are added, so a name with two method entries gives
                    // the object two methods.
                    List<IOedtKeywordMethod> list = fMethods.get(str);
                    if (list != null)
                        list.forEach(keywordObject.getMethods()::add);
                    else
                    {
                        // Functions are tried only when no method has that name.
                        list = fFunctions.get(str);
                        if (list != null)
                            list.forEach(keywordObject.getMethods()::add);
                        else
                        {
                            String msg = keywordObject.getName() + " Method missing:" + str;
                            fLog.log(new Status(IStatus.WARNING, "de.melnozo.oedt.core", msg));
                        }    
                    }
                }
            }
        }
        catch (IOException ignored) {}
        
        // Runs after the try block, so a script that fails to open still registers an empty
        // description for its type.
        fObjects.put(keywordObject.getType(), keywordObject);
    }
    
    /**
     * Loads the datatypes from a script file in the following syntax:
     * 
     * <pre>  Datatype0
     *  Datatype1
     *  
     *  ...</pre>
     *    
     * @param script path of the script file inside the bundle
     */
    private void loadDatatypes(String script)
    {
        // A missing datatype script leaves fDatatypes empty, which also makes more names count as
        // distinct keywords.
        try (InputStream stream = FileLocator.openStream(OedtCorePlugin.getDefault().getBundle(), new Path(script), false);
             BufferedReader br = new BufferedReader(new InputStreamReader(stream)))
        {
            String str = null;
            
            while (br.ready() && (str = br.readLine()) != null)
            {
                str = str.trim();
                // A repeated line replaces the earlier entry, since the trimmed text is the key.
                fDatatypes.put(str, new OedtKeyword(str));
            }
        }
        catch (IOException e) {}
    }
    
    /**
     * Reads lines of the form shortform=suffix from the abbreviation script into fAbbreviations.
     */
    private void loadAbbreviations(String script)
    {
        try (InputStream stream = FileLocator.openStream(OedtCorePlugin.getDefault().getBundle(), new Path(script), false);
             BufferedReader br = new BufferedReader(new InputStreamReader(stream)))
        {
            String str = null;
            
            while (br.ready() && (str = br.readLine()) != null)
            {
                str = str.trim();
                // Each line must contain '='; without it split[1] throws an
                // ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
                // With more than one '=' as in "A=B=C", only "A" and "B" are used.
                final String[] split = str.split("=");
                fAbbreviations.put(split[0], split[1]);
            }
        }
        catch (IOException e) {}
    }
    
    /**
     * Fills fKeywords from every line of the keyword script and copies into fDistinctKeywords
     * those lines no other category knows.
     */
    private void loadKeywords(String script)
    {
        try (InputStream stream = FileLocator.openStream(OedtCorePlugin.getDefault().getBundle(), new Path(script), false);
             BufferedReader br = new BufferedReader(new InputStreamReader(stream)))
        {
            String str = null;
            IOedtElement keyword;
            
            while (br.ready() && (str = br.readLine()) != null)
            {
                str = str.trim();
                keyword = new OedtKeyword(str);
                
                fKeywords.put(str, keyword);
                // Decided once at load time, so later changes to the other maps do not move
                // entries in or out of fDistinctKeywords.
                if (isDistinctKeyword(str))
                    fDistinctKeywords.put(str, keyword);
            }
        }
        catch (IOException e) {}
    }
    
    /**
     * Loads the attributes or statements from a script file in the following syntax:
     * 
     * <pre>  Keyword0;Datatype0
     *  Keyword1;Datatype1
     *  ...
     *  KeywordN;DatatypeN</pre>
     *  
     * Lines with at least two cells are used: the first cell is the keyword and the second cell is its datatype.
     * Further cells are ignored.
     * 
     * @param script path of the script file inside the bundle
     */
    private void loadAttributesStatements(String script, Map<String, IOedtKeywordAttribute> map, EOedtElement type)
    {
        // Shared by the attribute and statement scripts; the target map and element type are
        // chosen by the caller.
        try (InputStream stream = FileLocator.openStream(OedtCorePlugin.getDefault().getBundle(), new Path(script), false);
             BufferedReader br = new BufferedReader(new InputStreamReader(stream)))
        {
            String str = null;
            
            while (br.ready() && (str = br.readLine()) != null)
            {
                // An empty line ends the whole file here, unlike load(), which skips empty lines
                // and goes on.
                if (str.isEmpty())
                    break;
                
                str = str.trim();
                final StringTokenizer tk = new StringTokenizer(str, ";");
                // StringTokenizer drops empty cells, so "A;;INT" counts as two cells, keyword "A"
                // with datatype "INT"; a line with a single cell is ignored.
                if (tk.countTokens() >= 2)
                {
                    final String keyword  = tk.nextToken();
                    final String datatype = tk.nextToken();
                    // The datatype cell is lower-cased before it is resolved to a datatype
                    // element.
                    IOedtElement element = EOedtDatatype.getDatatype(OedtString.toLowerCase(datatype));
                    // A repeated keyword replaces the earlier attribute rather than adding a
                    // second one.
                    map.put(keyword, new OedtKeywordAttribute(keyword, type, element));
                }
            }
        }
        catch (IOException e) {}
    }
    
    /**
     * Loads the functions from a script file in the following syntax:
     * 
     * <pre>  Function0;Datatype0
     *  Function1;Datatype1
     *  Function2;Arg0:Datatype0,Arg1:Datatype1;Datatype2
     *  ...</pre>
     *  
     * If the number of cells is equal to 2, the first cell contains the name of the function. The second cell is the
     * datatype that the function returns.
     * 
     * If the number of cells is equal to 3, the first cell contains the name of the function. The second cell contains
     * the arguments of the function as name:datatype pairs, separated by comma. The third cell is the datatype that
     * will be returned.
     *    
     * @param script path of the script file inside the bundle
     */
    private void loadMethodsFunctions(String script, Map<String, List<IOedtKeywordMethod>> map, EOedtElement type)
    {
        // Shared by the method, method-event and function scripts; entries are appended to the
        // per-name list of the given map.
        try (InputStream stream = FileLocator.openStream(OedtCorePlugin.getDefault().getBundle(), new Path(script), false);
             BufferedReader br = new BufferedReader(new InputStreamReader(stream)))
        {
            String str = null;
            
            while (br.ready() && (str = br.readLine()) != null)
            {
                // As with attributes, an empty line stops reading the rest of the file.
                if (str.isEmpty())
                    break;
                
                str = str.trim();
                // Empty cells are dropped by the tokenizer, so "F;;INT" has two cells and becomes
                // a method with no arguments returning "INT".
                final StringTokenizer tk = new StringTokenizer(str, ";");
                
                // Lines with one cell or with four or more cells match neither branch and are
                // silently ignored.
                if (tk.countTokens() == 2)
                {
                    final String keyword  = tk.nextToken();
                    final String datatype = tk.nextToken();
                    IOedtElement element = EOedtDatatype.getDatatype(OedtString.toLowerCase(datatype));
                    IOedtKeywordMethod newMethod = new OedtKeywordMethod(keyword, type, element);
                    
                    // Creates the list on the first entry for a name; later entries with the same
                    // name, from this or an earlier script, are appended in file order.
                    List<IOedtKeywordMethod> list = map.get(keyword);
                    if (list == null)
                    {
                        list = new ArrayList<>();
                        map.put(keyword, list);
                    }
                    list.add(newMethod);
                }
                else if (tk.countTokens() == 3)
                {
                    final String keyword   = tk.nextToken();
                    final String arguments = tk.nextToken();
                    final String datatype  = tk.nextToken();
                    
                    IOedtElement element = EOedtDatatype.getDatatype(OedtString.toLowerCase(datatype));
                    IOedtKeywordMethod newMethod = new OedtKeywordMethod(keyword, type, element);
                    // Arguments are attached before the method is put in the map, so it is
                    // registered already complete.
                    addArguments(newMethod, arguments);
                    
                    List<IOedtKeywordMethod> list = map.get(keyword);
                    if (list == null)
                    {
                        list = new ArrayList<>();
                        map.put(keyword, list);
                    }
                    list.add(newMethod);
                }
            }
        }
        catch (IOException e) {}
    }
    
    /**
     * Adds all arguments to the specified parent function in the order given. Each comma separated argument has the
     * form name:datatype; arguments in any other form are skipped.
     * 
     * @param parent function that receives the arguments
     * @param arguments comma separated list of arguments
     */
    private void addArguments(IOedtKeywordMethod parent, String arguments)
    {
        // Returns at once when there is nothing to add, before any tokenizing.
        if (arguments.isEmpty())
            return;
        
        final StringTokenizer tk = new StringTokenizer(arguments, ",");
        // Arguments become children in the order they appear, so for "A:INT,B:CHAR" child 0 is A
        // and child 1 is B.
        while (tk.hasMoreTokens())
        {
            final String str = tk.nextToken();
            // Parts are not trimmed, so spaces around ':' or ',' stay inside the argument name or
            // the datatype text.
            final String[] split = str.split(":");

            // An argument without a colon, or with more than one, such as "A" or "A:B:C", is
            // skipped without a warning.
            if (split.length == 2)
            {
                // The datatype is lower-cased before resolution, matching how return datatypes are
                // handled.
                final IOedtElement element = EOedtDatatype.getDatatype(OedtString.toLowerCase(split[1]));
                final IOedtKeywordArgument newArgument = new OedtKeywordArgument(split[0], element);
                parent.getChildren().add(newArgument);
            }
        }
    }
}
