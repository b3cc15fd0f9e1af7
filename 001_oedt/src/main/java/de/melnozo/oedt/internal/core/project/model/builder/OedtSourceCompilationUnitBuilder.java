/*
 * Turns a parsed compilation unit into the project's source model. It resolves referenced classes,
 * packages, include files and run targets through the project's element provider, and wraps each
 * parsed member in a source member grouped into member sets. buildCompilationUnit is the entry
 * point and runs its steps in a fixed order, because createFileReferences fills the lookup caches
 * (fClassMap, fUsingMap, fIncludeMap, fNoMatches) that the return-type, definition and include
 * steps read later. All results, including foldable regions in the projection list, go into the
 * OedtSourceCompilationUnit given to the constructor, and the source file's parse state decides
 * how much is built.
 */
package de.melnozo.oedt.internal.core.project.model.builder;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyElement;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordObject;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.model.member.EOedtParameter;
import de.melnozo.oedt.core.model.member.IOedtBlockLabel;
import de.melnozo.oedt.core.model.member.IOedtBuffer;
import de.melnozo.oedt.core.model.member.IOedtCodeBlock;
import de.melnozo.oedt.core.model.member.IOedtConstructor;
import de.melnozo.oedt.core.model.member.IOedtDataset;
import de.melnozo.oedt.core.model.member.IOedtDefinition;
import de.melnozo.oedt.core.model.member.IOedtDestructor;
import de.melnozo.oedt.core.model.member.IOedtEnumerator;
import de.melnozo.oedt.core.model.member.IOedtEvent;
import de.melnozo.oedt.core.model.member.IOedtFunction;
import de.melnozo.oedt.core.model.member.IOedtFunctionDefinition;
import de.melnozo.oedt.core.model.member.IOedtInclude;
import de.melnozo.oedt.core.model.member.IOedtMethod;
import de.melnozo.oedt.core.model.member.IOedtParameter;
import de.melnozo.oedt.core.model.member.IOedtPreprocessor;
import de.melnozo.oedt.core.model.member.IOedtProcedure;
import de.melnozo.oedt.core.model.member.IOedtProperty;
import de.melnozo.oedt.core.model.member.IOedtPropertyGet;
import de.melnozo.oedt.core.model.member.IOedtPropertySet;
import de.melnozo.oedt.core.model.member.IOedtRunStmt;
import de.melnozo.oedt.core.model.member.IOedtTemptable;
import de.melnozo.oedt.core.model.member.IOedtTemptableField;
import de.melnozo.oedt.core.model.member.IOedtTemptableIndex;
import de.melnozo.oedt.core.model.member.IOedtTrigger;
import de.melnozo.oedt.core.model.member.IOedtUsing;
import de.melnozo.oedt.core.model.member.IOedtVariable;
import de.melnozo.oedt.core.model.member.IOedtWidget;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.proclib.model.IOedtProclibElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.core.project.OedtProjectPlugin;
import de.melnozo.oedt.core.project.model.IOedtSourceElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.core.project.model.member.IOedtSourceDestructor;
import de.melnozo.oedt.core.project.model.member.IOedtSourceInclude;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.core.project.model.member.IOedtSourcePreprocessor;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTableField;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTableIndex;
import de.melnozo.oedt.internal.core.project.model.OedtSourceMemberSet;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceAppbuilder;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceBlockLabel;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceBuffer;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceConstructor;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceDataset;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceDefinition;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceDestructor;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceEnumerator;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceEvent;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceFunction;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceFunctionDefinition;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceInclude;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceMethod;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceParameter;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourcePreprocessor;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceProcedure;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceProperty;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourcePropertyGet;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourcePropertySet;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceRunStmt;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceTempTable;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceTempTableField;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceTempTableIndex;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceTrigger;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceUsing;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceVariable;
import de.melnozo.oedt.internal.core.project.model.member.OedtSourceWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;

/**
 * The caches below start empty and no method clears them, so anything resolved in one call is
 * reused by later calls on the same instance; a builder is bound to a single source file and
 * output unit.
 */
public class OedtSourceCompilationUnitBuilder {
    
    /**
     * Name shared by the generated static GetEnum methods of enum and flag-enum types; the
     * CHARACTER and INT64 variants both use it, so they sit side by side as overloads in the
     * method set.
     */
    private static final String GET_ENUM = "GetEnum";
    
    /**
     * Project-level provider that answers every class, package and file lookup in this builder;
     * taken from the source file's project in the constructor.
     */
    private final IOedtSourceElementProvider fElementProvider;
    private final IOedtSourceFile            fSourceFile;
    private final IOedtSourceProject         fSourceProject;

    /**
     * Maps a lowercased include name to its resolved file; createIncludeReferences fills it and
     * updateIncludes reads and extends it, so each name goes to the provider as rarely as
     * possible. Names the provider cannot find are never stored, because computeIfAbsent keeps no
     * null result and updateIncludes only puts non-null files, so such names are searched again on
     * each request.
     */
    private final Map<String, IOedtSourceFile> fIncludeMap;
    /**
     * Maps the lowercased signature of a class-like element to that element, filled from USING
     * statements: an on-demand using adds every class file of the package, a specific using adds
     * its one class. Bare, undotted type names are resolved through this map.
     */
    private final Map<String, IOedtElement>    fUsingMap;
    /**
     * Maps a lowercased qualified name to a class or package element, filled by usings (keyed by
     * the using's full name) and by class references; dotted type names are resolved through this
     * map.
     */
    private final Map<String, IOedtElement>    fClassMap;
    /**
     * Negative cache of lowercased names the provider could not resolve, either as a using or as a
     * class reference; createClassReferences checks it before asking the provider again.
     */
    private final Set<String>                  fNoMatches;

    /**
     * Output model that receives references, member sets, projections and the super class; it is a
     * different object from the parsed IOedtCompilationUnit handed to the build methods.
     */
    private final OedtSourceCompilationUnit fCompilationUnit;

    /**
     * Fetches the project and its element provider once, so later lookups need no further
     * navigation from the file.
     */
    public OedtSourceCompilationUnitBuilder(IOedtSourceFile sourceFile, OedtSourceCompilationUnit compilationUnit) {
        fSourceFile = sourceFile;
        fCompilationUnit = compilationUnit;

        fSourceProject = sourceFile.getProject();
        fElementProvider = fSourceProject.getElementProvider();

        fIncludeMap = new HashMap<>();
        fUsingMap = new HashMap<>();
        fClassMap = new HashMap<>();
        fNoMatches = new HashSet<>();
    }

    /**
     * The argument is the parser's unit; all output is written to fCompilationUnit. References are
     * resolved in every parse state, members only in FULL and EDITOR, and folding projections plus
     * the banner-comment set for window files only in EDITOR, so any other state yields references
     * alone.
     */
    public final void buildCompilationUnit(IOedtCompilationUnit compilationUnit) {
        // Must come first: createReturnReferences and createMembers look names up in the maps this
        // call fills, and would find nothing without it.
        createFileReferences(compilationUnit);
        createReturnReferences(compilationUnit.getMethods(), compilationUnit.getProperties());

        // Parse state is read twice from the source file rather than once; both reads are expected
        // to agree for the duration of the build.
        if (fSourceFile.getParseState() == EOedtParseState.FULL || fSourceFile.getParseState() == EOedtParseState.EDITOR) {
            createMembers(compilationUnit);
        }

        if (fSourceFile.getParseState() == EOedtParseState.EDITOR) {
            createProjections(compilationUnit);

            // Window files get an extra member set built from recognized banner comments; it has
            // its own key, so it neither replaces nor is replaced by the sets from createMembers.
            if (fSourceFile.isWindow()) {
                OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_APPBUILDER_SET, fSourceFile);
                updateAppbuilderDefinitions(compilationUnit.getCommentTokenList(), oedtMemberSet, oedtMemberSet.getChildren());
                fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_APPBUILDER_SET, oedtMemberSet);
            }
        }
    }

    /**
     * Order matters here: usings go first so that class references already visible through a using
     * are skipped by createClassReferences, and definitions go after both because
     * createDefinitionReferences only reads fUsingMap and fClassMap and never calls the provider.
     */
    protected final void createFileReferences(IOedtCompilationUnit compilationUnit) {
        List<IOedtUsing> usings = compilationUnit.getUsings();
        for (IOedtUsing using : usings) {
            createUsingReferences(using.getName(), using.isOnDemand());
        }

        Set<String> classReferences = compilationUnit.getClassReferences();
        for (String classReference : classReferences) {
            // Names are lowercased before lookup so they match the lowercased keys of every cache,
            // making resolution case-insensitive.
            createClassReferences(OedtString.toLowerCase(classReference));
        }

        List<IOedtDefinition> definitions = compilationUnit.getDefinitions();
        for (IOedtDefinition definition : definitions) {
            createDefinitionReferences(OedtString.toLowerCase(definition.getName()), definition.isSuperClass());
        }

        // Include tokens are handled last; they use only fIncludeMap and depend on none of the
        // steps above.
        List<Token> includeTokens = compilationUnit.getIncludeTokenList();
        for (Token token : includeTokens) {
            createIncludeReferences(token);
        }
    }

    /**
     * Collects the elements a USING names: every element of the package for an on-demand using, or
     * the single class otherwise (nothing when it is not found). Each element is then registered
     * in both maps and sorted into the assembly, procedure-library or source reference list
     * according to its element type.
     */
    private void createUsingReferences(String qualifiedName, boolean isOnDemand) {
        // Look for specific class/package reference
        List<IOedtElement> oedtElements = new ArrayList<>();

        if (isOnDemand) {
            // addAll needs a non-null collection, so the provider's getPackage result is assumed
            // to be a possibly empty collection, never null.
            oedtElements.addAll(fElementProvider.getPackage(qualifiedName));
        } else {
            IOedtElement oedtClass = fElementProvider.getClass(qualifiedName);
            if (oedtClass != null) {
                oedtElements.add(oedtClass);
            }
        }

        for (IOedtElement oedtElement : oedtElements) {
            // For an on-demand using every package element is stored under the same key, so the
            // last one returned by the provider is the one fClassMap keeps.
            fClassMap.put(OedtString.toLowerCase(qualifiedName), oedtElement);

            if (isOnDemand) {
                // Only class-like children become visible by signature: every assembly file, and
                // procedure-library or source files whose isClass() is true; && binds tighter than
                // ||, so each type test pairs with its own isClass check.
                Collection<? extends IOedtElement> files = oedtElement.getChildren();
                for (IOedtElement file : files) {
                    if (file.getType() == EOedtElement.ASSEMBLY_FILE
                            || file.getType() == EOedtElement.PROCLIB_FILE && ((IOedtProclibFile) file).isClass()
                            || file.getType() == EOedtElement.SOURCE_FILE && ((IOedtSourceFile) file).isClass()) {
                        fUsingMap.put(OedtString.toLowerCase(file.getSignature()), file);
                    }
                }
            } else {
                // A specific using makes its class visible under the class's own signature, while
                // fClassMap above keeps it under the full using name.
                fUsingMap.put(OedtString.toLowerCase(oedtElement.getSignature()), oedtElement);
            }

            // Elements of any other type stay in the maps but are added to no reference list.
            if (oedtElement.getType() == EOedtElement.ASSEMBLY_FILE
                    || oedtElement.getType() == EOedtElement.ASSEMBLY_PACKAGE) {
                fCompilationUnit.getAssemblyUsingReferences().add((IOedtAssemblyElement) oedtElement);
            } else if (oedtElement.getType() == EOedtElement.PROCLIB_FILE
                    || oedtElement.getType() == EOedtElement.PROCLIB_PACKAGE) {
                fCompilationUnit.getProcLibUsingReferences().add((IOedtProclibElement) oedtElement);
            } else if (oedtElement.getType() == EOedtElement.SOURCE_FILE
                    || oedtElement.getType() == EOedtElement.SOURCE_PACKAGE) {
                fCompilationUnit.getUsingReferences().add((IOedtSourceElement) oedtElement);
            }
        }

        // An unresolved using is remembered, so a later class reference with the same lowercased
        // name is skipped without asking the provider.
        if (oedtElements.isEmpty()) {
            fNoMatches.add(OedtString.toLowerCase(qualifiedName));
        }
    }

    /**
     * Resolves one lowercased class name after stripping a surrounding quote pair. Names that do
     * not start with an ASCII letter, and names already resolved, already recorded as misses or
     * already visible through a using, are skipped.
     */
    private void createClassReferences(String name) {
        if (name == null || name.isEmpty())
            return;

        // Only the first character is tested for a quote, and then the first and last characters
        // are both dropped; for example 'util.queue' becomes util.queue, while a two-character
        // literal such as '' is discarded.
        if (name.charAt(0) == '"' || name.charAt(0) == '\'') {
            int length = name.length();
            if (length <= 2)
                return;
            name = name.substring(1, length - 1);
        }
        char first = name.charAt(0);

        // Rejects any name whose first character lies outside A-Z and a-z, such as a digit, an
        // opening brace, an ampersand or an underscore.
        if (first < 'A' || first > 'Z' && first < 'a' || first > 'z') {
            return;
        }

        // Each name reaches the provider at most once per builder: a hit lands in fClassMap and a
        // miss in fNoMatches, and both are checked here.
        if (fNoMatches.contains(name) || fClassMap.containsKey(name) || fUsingMap.containsKey(name)) {
            return;
        }

        // Try to find matching class
        IOedtElement oedtUsing = fElementProvider.getClass(name);
        // The element is cached even when its type is none of the three file kinds; in that case
        // it only enters fClassMap.
        if (oedtUsing != null) {
            fClassMap.put(name, oedtUsing);
            if (oedtUsing.getType() == EOedtElement.SOURCE_FILE) {
                fCompilationUnit.getClassReferences().add((IOedtSourceFile) oedtUsing);
            } else if (oedtUsing.getType() == EOedtElement.ASSEMBLY_FILE) {
                fCompilationUnit.getAssemblyClassReferences().add((IOedtAssemblyFile) oedtUsing);
            } else if (oedtUsing.getType() == EOedtElement.PROCLIB_FILE) {
                fCompilationUnit.getProcLibClassReferences().add((IOedtProclibFile) oedtUsing);
            }
        } else {
            // Not a match
            fNoMatches.add(name);
        }
    }

    /**
     * Resolves a type named in the class header. Dotted names are looked up only in fClassMap;
     * bare names are looked up first in fUsingMap, then in fClassMap. A hit becomes the super
     * class when isSuperClass is set and an interface reference otherwise; misses and other
     * element types are ignored. The name must already have been resolved by createUsingReferences
     * or createClassReferences.
     */
    private void createDefinitionReferences(String searchName, boolean isSuperClass) {
        IOedtElement definitionClass = null;
        if (searchName.contains(".")) {
            definitionClass = fClassMap.get(searchName);
        } else {
            definitionClass = fUsingMap.get(searchName);
            if (definitionClass == null) {
                definitionClass = fClassMap.get(searchName);
            }
        }
        if (definitionClass != null) {
            // A super-class hit is stored through a setter, so a later one of the same kind
            // replaces it, while interface hits accumulate in lists.
            if (isSuperClass) {
                if (definitionClass.getType() == EOedtElement.SOURCE_FILE) {
                    fCompilationUnit.setSourceSuperClass((IOedtSourceFile) definitionClass);
                } else if (definitionClass.getType() == EOedtElement.ASSEMBLY_FILE) {
                    fCompilationUnit.setAssemblySuperClass((IOedtAssemblyFile) definitionClass);
                } else if (definitionClass.getType() == EOedtElement.PROCLIB_FILE) {
                    fCompilationUnit.setProcLibSuperClass((IOedtProclibFile) definitionClass);
                }
            } else {
                if (definitionClass.getType() == EOedtElement.SOURCE_FILE) {
                    fCompilationUnit.getInterfaceReferences().add((IOedtSourceFile) definitionClass);
                } else if (definitionClass.getType() == EOedtElement.ASSEMBLY_FILE) {
                    fCompilationUnit.getAssemblyInterfaceReferences().add((IOedtAssemblyFile) definitionClass);
                } else if (definitionClass.getType() == EOedtElement.PROCLIB_FILE) {
                    fCompilationUnit.getProcLibInterfaceReferences().add((IOedtProclibFile) definitionClass);
                }
            }
        }
    }

    /**
     * Pulls the file name out of an include token by dropping its first and last characters,
     * trimming, and cutting at the first whitespace after the first dot. Example: {lib/util.i
     * &mode=x} becomes lib/util.i &mode=x; the dot is at 8 and the scan stops at the space at 10,
     * so the key is lib/util.i.
     */
    private void createIncludeReferences(Token token) {
        String text = token.getText();
        // A text shorter than 2 has nothing left once the outer characters are removed.
        if (text == null || text.length() < 2)
            return;

        text = text.substring(1, text.length() - 1).trim();
        int dot = text.indexOf('.');
        // No dot, or a dot at index 0, leaves no usable name with an extension, so the token is
        // ignored.
        if (dot < 1) {
            return;
        }
        // Scanning starts just after the dot so the extension is kept; if no whitespace follows,
        // dot ends at textLength and the whole trimmed text becomes the name.
        dot++;
        int textLength = text.length();
        for (; dot < textLength; dot++) {
            char c = text.charAt(dot);
            if (c == ' ' || c == '\r' || c == '\n' || c == '\t' || c == '\f') {
                break;
            }
        }
        String name = OedtString.toLowerCase(text.substring(0, dot));
        // The provider is asked only for names not yet in the map. A found file becomes an include
        // reference unless it is the file being built, so a self-include adds no reference to
        // itself.
        fIncludeMap.computeIfAbsent(name, key -> {
            IOedtSourceFile oedtInclude = fSourceProject.getElementProvider()
                    .findFile(name);
            if (oedtInclude != null && !oedtInclude.equals(fSourceFile)) {
                fCompilationUnit.getIncludeReferences().add(oedtInclude);
            }
            return oedtInclude;
        });
    }

    /**
     * Adds the source-file return types of PUBLIC methods and properties as return references. The
     * access modifier is compared with String.equals against the enum name, so only the exact
     * upper-case PUBLIC counts. Dotted types resolve through fClassMap and bare ones only through
     * fUsingMap; unresolved types and types from assemblies or procedure libraries are skipped.
     */
    protected final void createReturnReferences(List<IOedtMethod> methods, List<IOedtProperty> properties) {
        for (IOedtMethod method : methods) {
            if (EOedtAccess.PUBLIC.name()
                    .equals(method.getAccessModifier())) {
                String datatypeName = method.getDatatype();
                IOedtElement datatype = null;
                if (datatypeName.contains(".")) {
                    datatype = fClassMap.get(OedtString.toLowerCase(datatypeName));
                } else {
                    datatype = fUsingMap.get(OedtString.toLowerCase(datatypeName));
                }
                if (datatype != null && datatype.getType() == EOedtElement.SOURCE_FILE) {
                    fCompilationUnit.getReturnReferences().add((IOedtSourceFile) datatype);

                }
            }
        }
        // Same rule as the method loop above, applied to property data types.
        for (IOedtProperty property : properties) {
            if (EOedtAccess.PUBLIC.name()
                    .equals(property.getAccessModifier())) {
                String datatypeName = property.getDatatype();
                IOedtElement datatype = null;
                if (datatypeName.contains(".")) {
                    datatype = fClassMap.get(OedtString.toLowerCase(datatypeName));
                } else {
                    datatype = fUsingMap.get(OedtString.toLowerCase(datatypeName));
                }
                if (datatype != null && datatype.getType() == EOedtElement.SOURCE_FILE) {
                    fCompilationUnit.getReturnReferences().add((IOedtSourceFile) datatype);

                }
            }
        }
    }

    /**
     * Builds one member set per non-empty member kind and stores it under that kind's key; empty
     * kinds get no entry. Every set has fSourceFile as parent, so indexes start at 1 inside each
     * set. The order matters for includes: the preprocessor set is stored before updateIncludes
     * runs, because getPreprocValue reads that set to expand include parameters.
     */
    protected final void createMembers(IOedtCompilationUnit compilationUnit) {
        List<IOedtUsing> usings = compilationUnit.getUsings();
        if (!usings.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_USING_SET, fSourceFile);
            updateUsings(usings, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_USING_SET, oedtMemberSet);
        }

        List<IOedtDefinition> definitions = compilationUnit.getDefinitions();
        if (!definitions.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_DEFINITION_SET, fSourceFile);
            updateDefinitions(definitions, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_DEFINITION_SET, oedtMemberSet);
        }

        List<IOedtBlockLabel> blockLabels = compilationUnit.getBlockLabels();
        if (!blockLabels.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_BLOCK_LABEL_SET, fSourceFile);
            updateBlocklabels(blockLabels, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_BLOCK_LABEL_SET, oedtMemberSet);
        }

        // Must stay ahead of the include block below, which reads this set through
        // getPreprocValue.
        List<IOedtPreprocessor> preprocessors = compilationUnit.getPreprocessors();
        if (!preprocessors.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_PREPROCESSOR_SET, fSourceFile);
            updatePreprocessors(preprocessors, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_PREPROCESSOR_SET, oedtMemberSet);
        }

        List<IOedtInclude> includes = compilationUnit.getIncludes();
        if (!includes.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_INCLUDE_SET, fSourceFile);
            updateIncludes(includes, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_INCLUDE_SET, oedtMemberSet);
        }

        List<IOedtTemptable> temptables = compilationUnit.getTemptables();
        if (!temptables.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_TEMPTABLE_SET, fSourceFile);
            updateTemptables(temptables, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_TEMPTABLE_SET, oedtMemberSet);
        }

        List<IOedtDataset> datasets = compilationUnit.getDatasets();
        if (!datasets.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_DATASET_SET, fSourceFile);
            updateDatasets(datasets, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_DATASET_SET, oedtMemberSet);
        }

        List<IOedtBuffer> buffers = compilationUnit.getBuffers();
        if (!buffers.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_BUFFER_SET, fSourceFile);
            updateBuffers(buffers, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_BUFFER_SET, oedtMemberSet);
        }

        List<IOedtParameter> parameters = compilationUnit.getParameters();
        if (!parameters.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_PARAMETER_SET, fSourceFile);
            updateParameters(parameters, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_PARAMETER_SET, oedtMemberSet);
        }

        List<IOedtEnumerator> enumerators = compilationUnit.getEnumerators();
        if (!enumerators.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_ENUMERATOR_SET, fSourceFile);
            updateEnumerators(enumerators, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_ENUMERATOR_SET, oedtMemberSet);
        }

        List<IOedtVariable> variables = compilationUnit.getVariables();
        if (!variables.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_VARIABLE_SET, fSourceFile);
            updateVariables(variables, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_VARIABLE_SET, oedtMemberSet);
        }

        List<IOedtWidget> widgets = compilationUnit.getWidgets();
        if (!widgets.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_WIDGET_SET, fSourceFile);
            updateWidgets(widgets, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_WIDGET_SET, oedtMemberSet);
        }

        List<IOedtTrigger> triggers = compilationUnit.getTriggers();
        if (!triggers.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_TRIGGER_SET, fSourceFile);
            updateTriggers(triggers, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_TRIGGER_SET, oedtMemberSet);
        }

        List<IOedtProcedure> procedures = compilationUnit.getProcedures();
        if (!procedures.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_PROCEDURE_SET, fSourceFile);
            updateProcedures(procedures, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_PROCEDURE_SET, oedtMemberSet);
        }

        List<IOedtFunction> functions = compilationUnit.getFunctions();
        if (!functions.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_FUNCTION_SET, fSourceFile);
            updateFunctions(functions, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_FUNCTION_SET, oedtMemberSet);
        }

        List<IOedtFunctionDefinition> functionDefinitions = compilationUnit.getFunctionDefinitions();
        if (!functionDefinitions.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_FUNCTION_DEFINITION_SET, fSourceFile);
            updateFunctionDefinitions(functionDefinitions, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_FUNCTION_DEFINITION_SET, oedtMemberSet);
        }

        List<IOedtProperty> properties = compilationUnit.getProperties();
        if (!properties.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_PROPERTY_SET, fSourceFile);
            updateProperties(properties, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_PROPERTY_SET, oedtMemberSet);
        }

        List<IOedtEvent> events = compilationUnit.getEvents();
        if (!events.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_EVENT_SET, fSourceFile);
            updateEvents(events, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_EVENT_SET, oedtMemberSet);
        }

        List<IOedtConstructor> constructors = compilationUnit.getConstructors();
        if (!constructors.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_CONSTRUCTOR_SET, fSourceFile);
            updateConstructors(constructors, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_CONSTRUCTOR_SET, oedtMemberSet);
        }

        List<IOedtMethod> methods = compilationUnit.getMethods();
        if (!methods.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_METHOD_SET, fSourceFile);
            updateMethods(methods, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_METHOD_SET, oedtMemberSet);
        }

        List<IOedtRunStmt> runStmts = compilationUnit.getRunStmts();
        if (!runStmts.isEmpty()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_RUNSTMT_SET, fSourceFile);
            updateRunStmts(runStmts, oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_RUNSTMT_SET, oedtMemberSet);
        }
        
        // The destructor is not wrapped in a set; the single source destructor object itself is
        // stored under the SOURCE_DESTRUCTOR key.
        IOedtDestructor destructor = compilationUnit.getDestructor();
        if(destructor != null) {
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_DESTRUCTOR, updateDestructor(destructor, fSourceFile));
        }
        
        // Enum and flag-enum types get generated members under the SOURCE_METHOD_SET key, and
        // since Map.put replaces, this set takes the place of any method set stored above. Flag
        // enums are tested first, so a unit that reports both flags gets the flag variant.
        if(compilationUnit.isFlagsEnum()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_METHOD_SET, fSourceFile);
            createFlagEnumMethods(oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_METHOD_SET, oedtMemberSet);
        } else if (compilationUnit.isEnum()) {
            OedtSourceMemberSet oedtMemberSet = new OedtSourceMemberSet(EOedtElement.SOURCE_METHOD_SET, fSourceFile);
            createEnumMethods(oedtMemberSet, oedtMemberSet.getChildren());
            fCompilationUnit.getMemberSets().put(EOedtElement.SOURCE_METHOD_SET, oedtMemberSet);
        }
    }

    private void updateUsings(List<IOedtUsing> members, IOedtElement parent, Collection<IOedtSourceMember> children) {
        OedtMemberPosition pos1 = null;
        OedtMemberPosition pos2 = null;
        boolean usingInPreprocHappened = false;
        for (IOedtUsing member : members) {

            // If the first using sits inside a block, pos1 comes from a later using but pos2 stays
            // null because the flag is already set, so no region is made.
            if (member.getPreprocOffset() == 0 && pos1 == null) {
                pos1 = member.getPosition();
            }
            if (member.getPreprocOffset() == 0 && !usingInPreprocHappened) {
                pos2 = member.getPosition();
            }
            if (member.getPreprocOffset() > 0) {
                usingInPreprocHappened = true;
            }

            // The index is children.size() + 1, a 1-based position in input order; every update
            // method below numbers its members the same way.
            OedtSourceUsing oedtMember = new OedtSourceUsing(member.getName(), parent, children.size() + 1);
            oedtMember.setOedtDoc(member.getOedtDoc());
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setPosition(member.getPosition());
            oedtMember.setIsOnDemand(member.isOnDemand());
            // Usings are always stored as PRIVATE, whatever the parser reported.
            oedtMember.setAccessModifier(EOedtAccess.PRIVATE.name());
            oedtMember.setPreprocBlockOffset(member.getPreprocOffset());
            children.add(oedtMember);
        }
        // A single using, or two usings starting at the same offset, give no region; so do a
        // non-positive length and a region that fits on one line.
        if (pos1 != null && pos2 != null && pos1.getOffset() != pos2.getOffset()) {
            int length = pos2.getEndOffset() - pos1.getOffset();
            if (length > 0) {
                OedtMemberPosition position = new OedtMemberPosition(pos1.getOffset(), length, pos1.getLineOffset(),
                        pos1.getStartLine(), pos2.getStopLine());
                if (!position.isSingleLineRegion()) {
                    fCompilationUnit.getProjections()
                            .add(position);

                    // The same region serves both as a fold and as the recorded position of the
                    // using block.
                    fCompilationUnit.setUsingPosition(position);
                }
            }
        }
    }

    /**
     * Creates a named member for each comment token whose text contains one of the known banner
     * lines; the first banner tested that matches supplies the name, and comments with none are
     * skipped. Tokens must be CommonToken instances, because start and stop indexes are read
     * through that cast.
     */
    private void updateAppbuilderDefinitions(List<Token> comments, IOedtElement parent, Collection<IOedtSourceMember> children) {
        for (Token token : comments) {
            String text = token.getText();
            String name = ""; //$NON-NLS-1$
            if (text.contains("*  Control Triggers  *")) { //$NON-NLS-1$
                name = "Control Triggers"; //$NON-NLS-1$
            } else if (text.contains("*  Control Definitions  *")) { //$NON-NLS-1$
                name = "Control Definitions"; //$NON-NLS-1$
            } else if (text.contains("*  Definitions  *")) { //$NON-NLS-1$
                name = "Definitions"; //$NON-NLS-1$
            } else if (text.contains("*  Main Block  *")) { //$NON-NLS-1$
                name = "Main Block"; //$NON-NLS-1$
            } else if (text.contains("*  Preprocessor Definitions  *")) { //$NON-NLS-1$
                name = "Preprocessor Definitions"; //$NON-NLS-1$
            } else if (text.contains("*  Runtime Attributes and AppBuilder Settings  *")) { //$NON-NLS-1$
                name = "AppBuilder Settings"; //$NON-NLS-1$
            }

            // The empty name set at the top of the loop marks a comment with no banner.
            if (!name.isEmpty()) {
                OedtSourceAppbuilder oedtMember = new OedtSourceAppbuilder(name, parent, children.size() + 1);
                oedtMember.setAccessModifier(EOedtAccess.PRIVATE);
                // Length is stop minus start, and the ANTLR runtime's stop index is inclusive, so
                // the length is one less than the token's character count. The line-start offset
                // is the start index minus the column, and both lines are set to the token's start
                // line.
                oedtMember.setPosition(new OedtMemberPosition(((CommonToken) token).getStartIndex(),
                        ((CommonToken) token).getStopIndex() - ((CommonToken) token).getStartIndex(), ((CommonToken) token).getStartIndex() - token.getCharPositionInLine(),
                        token.getLine(), token.getLine()));
                children.add(oedtMember);
            }
        }
    }

    /**
     * Wraps class-header definitions as private members and attaches the resolved element when one
     * is found. A bare name is looked up only in fUsingMap here, without the fClassMap fallback
     * that createDefinitionReferences uses.
     */
    private void updateDefinitions(List<IOedtDefinition> members, IOedtElement parent, Collection<IOedtSourceMember> children) {
        for (IOedtDefinition member : members) {
            OedtSourceDefinition oedtMember = new OedtSourceDefinition(member.getName(), parent, children.size() + 1);
            oedtMember.setAccessModifier(EOedtAccess.PRIVATE);
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setIsSuperClass(member.isSuperClass());
            IOedtElement definition = null;
            if (oedtMember.getSearchName()
                    .contains(".")) {
                definition = fClassMap.get(oedtMember.getSearchName());
            } else {
                definition = fUsingMap.get(oedtMember.getSearchName());
            }
            if (definition != null) {
                oedtMember.setDefinition(definition);
            }
            children.add(oedtMember);
        }
    }

    /**
     * Block labels carry no documentation and are never static; those values are set directly
     * rather than copied from the parser.
     */
    private void updateBlocklabels(List<IOedtBlockLabel> members, IOedtElement parent, Collection<IOedtSourceMember> children) {
        for (IOedtBlockLabel member : members) {
            OedtSourceBlockLabel oedtMember = new OedtSourceBlockLabel(member.getLabel(), parent, children.size() + 1);
            oedtMember.setOedtDoc("");
            oedtMember.setIsStatic(false);
            oedtMember.setPosition(member.getPosition());
            oedtMember.setAccessModifier(EOedtAccess.PRIVATE);
            children.add(oedtMember);
        }
    }

    /**
     * The definition text copied here is what getPreprocValue later substitutes into include
     * parameters.
     */
    private void updatePreprocessors(List<IOedtPreprocessor> members, IOedtElement parent,
            Collection<IOedtSourceMember> children) {
        for (IOedtPreprocessor member : members) {
            OedtSourcePreprocessor oedtMember = new OedtSourcePreprocessor(member.getName(), parent, children.size() + 1);
            oedtMember.setOedtDoc(member.getOedtDoc());
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setPosition(member.getPosition());
            oedtMember.setDefinition(member.getDefinition());
            oedtMember.setAccessModifier(member.getAccessModifier());
            children.add(oedtMember);
        }
    }

    /**
     * Wraps includes, resolving the target file through fIncludeMap and the provider, and turns
     * the parameter text into a placeholder map. A multi-line include adds its position as a fold.
     * Also called for includes nested in procedures, methods and other blocks, with that block as
     * parent.
     */
    private void updateIncludes(List<IOedtInclude> members, IOedtElement parent, Collection<IOedtSourceMember> children) {
        for (IOedtInclude member : members) {
            OedtMemberPosition position = member.getPosition();

            OedtSourceInclude oedtMember = new OedtSourceInclude(member.getName(), parent, children.size() + 1);
            oedtMember.setOedtDoc(member.getOedtDoc());
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setPosition(position);

            // A name missing from the map is looked up and cached if found; a miss is not cached
            // and is searched again for the next include with the same name.
            IOedtSourceFile includeFile = fIncludeMap.get(oedtMember.getSearchName());
            if (includeFile == null) {
                includeFile = fSourceProject.getElementProvider()
                        .findFile(oedtMember.getSearchName());
                if (includeFile != null) {
                    fIncludeMap.put(oedtMember.getSearchName(), includeFile);
                }
            }

            if (includeFile != null) {
                oedtMember.setIncludeFile(includeFile);
            }

            // An empty or unparsable parameter text gives an empty list, and then no parameter map
            // is set.
            List<String> includeParameters = splitIncludeParameterText(member.getIncludeParameter());
            if (!includeParameters.isEmpty()) {
                oedtMember.setIncludeParameters(getIncludeParameterMap(includeParameters, oedtMember, parent));
            }

            oedtMember.setAccessModifier(member.getAccessModifier());
            children.add(oedtMember);

            if (!position.isSingleLineRegion()) {
                fCompilationUnit.getProjections().add(position);
            }
        }
    }

    /**
     * Wraps temp-tables with their fields and indexes, which take the temp-table as parent and are
     * numbered from 1 within their own lists. When a list is empty its setter is not called. A
     * multi-line temp-table adds a fold.
     */
    private void updateTemptables(List<IOedtTemptable> members, IOedtElement parent, Collection<IOedtSourceMember> children) {
        for (IOedtTemptable member : members) {
            OedtMemberPosition position = member.getPosition();

            OedtSourceTempTable oedtMember = new OedtSourceTempTable(member.getName(), parent, children.size() + 1);
            oedtMember.setOedtDoc(member.getOedtDoc());
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setPosition(position);
            oedtMember.setTableName(member.getTableName());
            oedtMember.setBeforeTable(member.getBeforeTable());
            oedtMember.setAccessModifier(member.getAccessModifier());
            oedtMember.setAnnotations(member.getAnnotations());

            List<IOedtTemptableField> fields = member.getFields();
            List<IOedtSourceTempTableField> oedtFields = new ArrayList<>();
            for (IOedtTemptableField field : fields) {
                OedtSourceTempTableField oedtField = new OedtSourceTempTableField(field.getName(), oedtMember,
                        oedtFields.size() + 1);
                // Fields, and the indexes below, are always stored as PRIVATE.
                oedtField.setAccessModifier(EOedtAccess.PRIVATE);
                oedtField.setExtent(field.getExtent());
                oedtField.setOedtDoc(field.getOedtDoc());
                oedtField.setPosition(field.getPosition());
                oedtField.setDatatypeName(field.getDatatype());
                oedtFields.add(oedtField);
            }
            if (!oedtFields.isEmpty()) {
                oedtMember.setFields(oedtFields);
            }

            List<IOedtTemptableIndex> indexes = member.getIndexes();
            List<IOedtSourceTempTableIndex> oedtIndexes = new ArrayList<>();
            for (IOedtTemptableIndex index : indexes) {
                OedtSourceTempTableIndex oedtIndex = new OedtSourceTempTableIndex(index.getName(), oedtMember,
                        oedtIndexes.size() + 1);
                oedtIndex.setAccessModifier(EOedtAccess.PRIVATE);
                oedtIndex.setPosition(index.getPosition());
                oedtIndex.setIsStatic(index.isStatic());
                oedtIndex.setIsPrimary(index.isPrimary());
                oedtIndex.setIsUnique(index.isUnique());
                oedtIndex.setOedtDoc(index.getOedtDoc());
                oedtIndex.setFields(index.getFields());
                oedtIndexes.add(oedtIndex);
            }
            if (!oedtIndexes.isEmpty()) {
                oedtMember.setIndexes(oedtIndexes);
            }
            children.add(oedtMember);

            if (!position.isSingleLineRegion()) {
                fCompilationUnit.getProjections().add(position);
            }

        }
    }

    /**
     * Datasets keep their table names as plain strings; no temp-table objects are resolved here. A
     * multi-line dataset adds a fold.
     */
    private void updateDatasets(List<IOedtDataset> members, IOedtElement parent, Collection<IOedtSourceMember> children) {
        for (IOedtDataset member : members) {
            OedtMemberPosition position = member.getPosition();

            OedtSourceDataset oedtMember = new OedtSourceDataset(member.getName(), parent, children.size() + 1);
            oedtMember.setOedtDoc(member.getOedtDoc());
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setPosition(position);
            oedtMember.setTemptableNames(member.getTables());
            oedtMember.setAccessModifier(member.getAccessModifier());
            oedtMember.setAnnotations(member.getAnnotations());
            children.add(oedtMember);

            if (!position.isSingleLineRegion()) {
                fCompilationUnit.getProjections().add(position);
            }
        }
    }

    /**
     * Plain copy of each buffer; this method adds no folds.
     */
    private void updateBuffers(List<IOedtBuffer> members, IOedtElement parent, Collection<IOedtSourceMember> children) {
        for (IOedtBuffer member : members) {
            OedtSourceBuffer oedtMember = new OedtSourceBuffer(member.getName(), parent, children.size() + 1);
            oedtMember.setOedtDoc(member.getOedtDoc());
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setPosition(member.getPosition());
            oedtMember.setTableName(member.getTableName());
            oedtMember.setAccessModifier(member.getAccessModifier());
            oedtMember.setAnnotations(member.getAnnotations());
            children.add(oedtMember);
        }
    }

    /**
     * The mode string is upper-cased and mapped through createParameter, so input-output yields
     * INPUT_OUTPUT and any unknown text yields INPUT. getInputType must not return null, since
     * toUpperCase is called on it.
     */
    private void updateParameters(List<IOedtParameter> members, IOedtElement parent, Collection<IOedtSourceMember> children) {
        for (IOedtParameter member : members) {
            OedtSourceParameter oedtMember = new OedtSourceParameter(member.getName(), parent, children.size() + 1);
            oedtMember.setOedtDoc(member.getOedtDoc());
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setPosition(member.getPosition());
            oedtMember.setExtent(member.getExtent());
            oedtMember.setDatatypeName(member.getDatatype());
            oedtMember.setAccessModifier(member.getAccessModifier());
            oedtMember.setAnnotations(member.getAnnotations());
            oedtMember.setBufferFor(member.getBufferFor());
            oedtMember.setInitial(member.hasInitial());
            EOedtParameter parameter = createParameter(member.getInputType()
                    .toUpperCase());
            oedtMember.setInputOutput(parameter);
            children.add(oedtMember);
        }
    }

    /**
     * Plain copy of each variable, including the catch-variable flag; this method adds no folds.
     */
    private void updateVariables(List<IOedtVariable> members, IOedtElement parent, Collection<IOedtSourceMember> children) {
        for (IOedtVariable member : members) {
            OedtSourceVariable oedtMember = new OedtSourceVariable(member.getName(), parent, children.size() + 1);
            oedtMember.setOedtDoc(member.getOedtDoc());
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setPosition(member.getPosition());
            oedtMember.setExtent(member.getExtent());
            oedtMember.setDatatypeName(member.getDatatype());
            oedtMember.setAccessModifier(member.getAccessModifier());
            oedtMember.setAnnotations(member.getAnnotations());
            oedtMember.setIsCatchVariable(member.isCatchVariable());
            children.add(oedtMember);
        }
    }

    /**
     * Plain copy of each enumerator; this method adds no folds.
     */
    private void updateEnumerators(List<IOedtEnumerator> members, IOedtElement parent, Collection<IOedtSourceMember> children) {
        for (IOedtEnumerator member : members) {
            OedtSourceEnumerator oedtMember = new OedtSourceEnumerator(member.getName(), parent, children.size() + 1);
            oedtMember.setOedtDoc(member.getOedtDoc());
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setPosition(member.getPosition());
            oedtMember.setAccessModifier(member.getAccessModifier());
            oedtMember.setAnnotations(member.getAnnotations());
            children.add(oedtMember);
        }
    }

    /**
     * A widget whose type maps to a specific widget element gets that element's keyword object
     * from the plugin's keyword manager; the generic WIDGET type gets null.
     */
    private void updateWidgets(List<IOedtWidget> members, IOedtElement parent, Collection<IOedtSourceMember> children) {
        for (IOedtWidget member : members) {

            IOedtKeywordObject keywordObject = null;
            EOedtElement type = EOedtElement.getWidgetElement(member.getWidgetType());
            if (type != EOedtElement.WIDGET) {
                keywordObject = OedtProjectPlugin.getKeywordManager()
                        .getKeywordObject(type);
            }

            OedtSourceWidget oedtMember = new OedtSourceWidget(member.getName(), parent, children.size() + 1,
                    keywordObject);
            oedtMember.setOedtDoc(member.getOedtDoc());
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setPosition(member.getPosition());
            oedtMember.setAnnotations(member.getAnnotations());
            oedtMember.setAccessModifier(member.getAccessModifier());
            children.add(oedtMember);
        }
    }

    /**
     * Triggers become containers. Their nested variables, buffers, widgets, preprocessors and
     * includes go into one list in that order, so indexes keep counting across kinds; for example
     * two variables and one buffer give the buffer index 3. A multi-line trigger adds a fold.
     */
    private void updateTriggers(List<IOedtTrigger> members, IOedtElement parent, Collection<IOedtSourceMember> children) {
        for (IOedtTrigger member : members) {
            OedtMemberPosition position = member.getPosition();

            OedtSourceTrigger oedtMember = new OedtSourceTrigger(member.getName(), parent, children.size() + 1);
            oedtMember.setOedtDoc(member.getOedtDoc());
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setPosition(position);
            oedtMember.setTriggerType(member.getTriggerType());
            oedtMember.setAnnotations(member.getAnnotations());
            oedtMember.setAccessModifier(member.getAccessModifier());

            // Nested includes also add their own folds through updateIncludes, so a trigger can
            // contribute several projections.
            Collection<IOedtSourceMember> oedtMembers = new ArrayList<>();
            updateVariables(member.getVariables(), oedtMember, oedtMembers);
            updateBuffers(member.getBuffers(), oedtMember, oedtMembers);
            updateWidgets(member.getWidgets(), oedtMember, oedtMembers);
            updatePreprocessors(member.getPreprocessors(), oedtMember, oedtMembers);
            updateIncludes(member.getIncludes(), oedtMember, oedtMembers);
            oedtMember.setMembers(oedtMembers);

            children.add(oedtMember);

            if (!position.isSingleLineRegion()) {
                fCompilationUnit.getProjections().add(position);
            }
        }
    }

    /**
     * Same container scheme as triggers, with parameters added first so they take the lowest
     * indexes inside the procedure.
     */
    private void updateProcedures(List<IOedtProcedure> members, IOedtElement parent, Collection<IOedtSourceMember> children) {
        for (IOedtProcedure member : members) {
            OedtMemberPosition position = member.getPosition();

            OedtSourceProcedure oedtMember = new OedtSourceProcedure(member.getName(), parent, children.size() + 1);
            oedtMember.setOedtDoc(member.getOedtDoc());
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setPosition(position);
            oedtMember.setAnnotations(member.getAnnotations());
            oedtMember.setAccessModifier(member.getAccessModifier());

            Collection<IOedtSourceMember> oedtMembers = new ArrayList<>();
            updateParameters(member.getParameters(), oedtMember, oedtMembers);
            updateVariables(member.getVariables(), oedtMember, oedtMembers);
            updateBuffers(member.getBuffers(), oedtMember, oedtMembers);
            updateWidgets(member.getWidgets(), oedtMember, oedtMembers);
            updatePreprocessors(member.getPreprocessors(), oedtMember, oedtMembers);
            updateIncludes(member.getIncludes(), oedtMember, oedtMembers);
            oedtMember.setMembers(oedtMembers);

            children.add(oedtMember);

            if (!position.isSingleLineRegion()) {
                fCompilationUnit.getProjections().add(position);
            }
        }
    }

    /**
     * Same container scheme as procedures, plus the return data type and extent.
     */
    private void updateFunctions(List<IOedtFunction> members, IOedtElement parent, Collection<IOedtSourceMember> children) {
        for (IOedtFunction member : members) {
            OedtMemberPosition position = member.getPosition();

            OedtSourceFunction oedtMember = new OedtSourceFunction(member.getName(), parent, children.size() + 1);
            oedtMember.setOedtDoc(member.getOedtDoc());
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setPosition(position);
            oedtMember.setDatatypeName(member.getDatatype());
            oedtMember.setExtent(member.getExtent());
            oedtMember.setAnnotations(member.getAnnotations());
            oedtMember.setAccessModifier(member.getAccessModifier());

            Collection<IOedtSourceMember> oedtMembers = new ArrayList<>();
            updateParameters(member.getParameters(), oedtMember, oedtMembers);
            updateVariables(member.getVariables(), oedtMember, oedtMembers);
            updateBuffers(member.getBuffers(), oedtMember, oedtMembers);
            updateWidgets(member.getWidgets(), oedtMember, oedtMembers);
            updatePreprocessors(member.getPreprocessors(), oedtMember, oedtMembers);
            updateIncludes(member.getIncludes(), oedtMember, oedtMembers);
            oedtMember.setMembers(oedtMembers);

            children.add(oedtMember);

            if (!position.isSingleLineRegion()) {
                fCompilationUnit.getProjections().add(position);
            }
        }
    }

    /**
     * Function prototypes hold only parameters; the handle name is copied as parsed. A multi-line
     * prototype adds a fold.
     */
    private void updateFunctionDefinitions(List<IOedtFunctionDefinition> members, IOedtElement parent,
            Collection<IOedtSourceMember> children) {
        for (IOedtFunctionDefinition member : members) {
            OedtMemberPosition position = member.getPosition();

            OedtSourceFunctionDefinition oedtMember = new OedtSourceFunctionDefinition(member.getName(), parent,
                    children.size() + 1);
            oedtMember.setOedtDoc(member.getOedtDoc());
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setPosition(position);
            oedtMember.setDatatypeName(member.getDatatype());
            oedtMember.setExtent(member.getExtent());
            oedtMember.setAnnotations(member.getAnnotations());
            oedtMember.setHandleName(member.getHandleName());
            oedtMember.setAccessModifier(member.getAccessModifier());

            Collection<IOedtSourceMember> oedtMembers = new ArrayList<>();
            updateParameters(member.getParameters(), oedtMember, oedtMembers);
            oedtMember.setMembers(oedtMembers);

            children.add(oedtMember);

            if (!position.isSingleLineRegion()) {
                fCompilationUnit.getProjections().add(position);
            }
        }
    }

    /**
     * Properties hold an optional getter and setter, each created with index 1 and its own nested
     * members, and each multi-line accessor adds its own fold. The property itself adds no fold
     * and is added to children only after both accessors are attached.
     */
    private void updateProperties(List<IOedtProperty> members, IOedtElement parent, Collection<IOedtSourceMember> children) {
        for (IOedtProperty member : members) {
            OedtSourceProperty oedtMember = new OedtSourceProperty(member.getName(), parent, children.size() + 1);
            oedtMember.setOedtDoc(member.getOedtDoc());
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setPosition(member.getPosition());
            oedtMember.setDatatypeName(member.getDatatype());
            oedtMember.setExtent(member.getExtent());
            oedtMember.setIsAbstract(member.isAbstract());
            oedtMember.setIsOverride(member.isOverride());
            oedtMember.setAccessModifier(member.getAccessModifier());
            oedtMember.setAnnotations(member.getAnnotations());

            IOedtPropertyGet propertyGet = member.getPropertyGet();
            if (propertyGet != null) {
                OedtMemberPosition position = propertyGet.getPosition();

                OedtSourcePropertyGet oedtGet = new OedtSourcePropertyGet(oedtMember, 1);
                oedtGet.setAccessModifier(propertyGet.getAccessModifier());
                oedtGet.setIsStatic(propertyGet.isStatic());
                oedtGet.setPosition(position);
                oedtGet.setOedtDoc(propertyGet.getOedtDoc());

                Collection<IOedtSourceMember> oedtMembers = new ArrayList<>();
                updateParameters(propertyGet.getParameters(), oedtGet, oedtMembers);
                updateVariables(propertyGet.getVariables(), oedtGet, oedtMembers);
                updateBuffers(propertyGet.getBuffers(), oedtGet, oedtMembers);
                updateWidgets(propertyGet.getWidgets(), oedtMember, oedtMembers);
                updatePreprocessors(propertyGet.getPreprocessors(), oedtMember, oedtMembers);
                updateIncludes(propertyGet.getIncludes(), oedtGet, oedtMembers);
                oedtGet.setMembers(oedtMembers);

                oedtMember.setPropertyGet(oedtGet);

                if (!position.isSingleLineRegion()) {
                    fCompilationUnit.getProjections().add(position);
                }
            }

            IOedtPropertySet propertySet = member.getPropertySet();
            if (propertySet != null) {
                OedtMemberPosition position = propertySet.getPosition();

                OedtSourcePropertySet oedtSet = new OedtSourcePropertySet(oedtMember, 1);
                oedtSet.setAccessModifier(propertySet.getAccessModifier());
                oedtSet.setIsStatic(propertySet.isStatic());
                oedtSet.setPosition(position);
                oedtSet.setOedtDoc(propertySet.getOedtDoc());

                Collection<IOedtSourceMember> oedtMembers = new ArrayList<>();
                updateParameters(propertySet.getParameters(), oedtSet, oedtMembers);
                updateVariables(propertySet.getVariables(), oedtSet, oedtMembers);
                updateBuffers(propertySet.getBuffers(), oedtSet, oedtMembers);
                updateWidgets(propertySet.getWidgets(), oedtMember, oedtMembers);
                updatePreprocessors(propertySet.getPreprocessors(), oedtMember, oedtMembers);
                updateIncludes(propertySet.getIncludes(), oedtSet, oedtMembers);
                oedtSet.setMembers(oedtMembers);

                oedtMember.setPropertySet(oedtSet);

                if (!position.isSingleLineRegion()) {
                    fCompilationUnit.getProjections().add(position);
                }
            }

            children.add(oedtMember);
        }
    }

    /**
     * Events hold parameters and includes only, and this method adds no fold for the event itself.
     */
    private void updateEvents(List<IOedtEvent> members, IOedtElement parent, Collection<IOedtSourceMember> children) {
        for (IOedtEvent member : members) {
            OedtSourceEvent oedtMember = new OedtSourceEvent(member.getName(), parent, children.size() + 1);
            oedtMember.setOedtDoc(member.getOedtDoc());
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setPosition(member.getPosition());
            oedtMember.setIsAbstract(member.isAbstract());
            oedtMember.setIsOverride(member.isOverride());
            oedtMember.setIsFinal(member.isFinal());
            oedtMember.setAccessModifier(member.getAccessModifier());
            oedtMember.setAnnotations(member.getAnnotations());

            Collection<IOedtSourceMember> oedtMembers = new ArrayList<>();
            updateParameters(member.getParameters(), oedtMember, oedtMembers);
            updateIncludes(member.getIncludes(), oedtMember, oedtMembers);
            oedtMember.setMembers(oedtMembers);

            children.add(oedtMember);
        }
    }

    /**
     * Constructors use the full container scheme with parameters first, and add a fold when they
     * span more than one line.
     */
    private void updateConstructors(List<IOedtConstructor> members, IOedtElement parent, Collection<IOedtSourceMember> children) {
        for (IOedtConstructor member : members) {
            OedtMemberPosition position = member.getPosition();

            OedtSourceConstructor oedtMember = new OedtSourceConstructor(member.getName(), parent, children.size() + 1);
            oedtMember.setOedtDoc(member.getOedtDoc());
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setPosition(position);
            oedtMember.setAccessModifier(member.getAccessModifier());
            oedtMember.setAnnotations(member.getAnnotations());

            Collection<IOedtSourceMember> oedtMembers = new ArrayList<>();
            updateParameters(member.getParameters(), oedtMember, oedtMembers);
            updateVariables(member.getVariables(), oedtMember, oedtMembers);
            updateBuffers(member.getBuffers(), oedtMember, oedtMembers);
            updateWidgets(member.getWidgets(), oedtMember, oedtMembers);
            updatePreprocessors(member.getPreprocessors(), oedtMember, oedtMembers);
            updateIncludes(member.getIncludes(), oedtMember, oedtMembers);
            oedtMember.setMembers(oedtMembers);

            children.add(oedtMember);

            if (!position.isSingleLineRegion()) {
                fCompilationUnit.getProjections().add(position);
            }
        }
    }

    /**
     * Methods use the full container scheme, plus data type, extent and the abstract, final and
     * override flags; a multi-line method adds a fold.
     */
    private void updateMethods(List<IOedtMethod> members, IOedtElement parent, Collection<IOedtSourceMember> children) {
        for (IOedtMethod member : members) {
            OedtMemberPosition position = member.getPosition();

            OedtSourceMethod oedtMember = new OedtSourceMethod(member.getName(), parent, children.size() + 1);
            oedtMember.setOedtDoc(member.getOedtDoc());
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setPosition(position);
            oedtMember.setDatatypeName(member.getDatatype());
            oedtMember.setExtent(member.getExtent());
            oedtMember.setIsAbstract(member.isAbstract());
            oedtMember.setIsFinal(member.isFinal());
            oedtMember.setIsOverride(member.isOverride());
            oedtMember.setAccessModifier(member.getAccessModifier());
            oedtMember.setAnnotations(member.getAnnotations());

            Collection<IOedtSourceMember> oedtMembers = new ArrayList<>();
            updateParameters(member.getParameters(), oedtMember, oedtMembers);
            updateVariables(member.getVariables(), oedtMember, oedtMembers);
            updateBuffers(member.getBuffers(), oedtMember, oedtMembers);
            updateWidgets(member.getWidgets(), oedtMember, oedtMembers);
            updatePreprocessors(member.getPreprocessors(), oedtMember, oedtMembers);
            updateIncludes(member.getIncludes(), oedtMember, oedtMembers);
            oedtMember.setMembers(oedtMembers);

            children.add(oedtMember);

            if (!position.isSingleLineRegion()) {
                fCompilationUnit.getProjections().add(position);
            }
        }
    }

    /**
     * Run statements are always PRIVATE. Each target is looked up through the provider for every
     * statement, with no cache, and a found file is both recorded as a run reference and attached
     * to the member.
     */
    private void updateRunStmts(List<IOedtRunStmt> members, IOedtElement parent, Collection<IOedtSourceMember> children) {
        for (IOedtRunStmt member : members) {
            OedtSourceRunStmt oedtMember = new OedtSourceRunStmt(member.getName(), parent, children.size() + 1);
            oedtMember.setAccessModifier(EOedtAccess.PRIVATE.name());
            oedtMember.setOedtDoc(member.getOedtDoc());
            oedtMember.setIsStatic(member.isStatic());
            oedtMember.setPosition(member.getPosition());
            oedtMember.setHandleName(member.getHandleName());

            IOedtSourceFile oedtFile = fSourceProject.getElementProvider()
                    .findFile(oedtMember.getSearchName());

            if (oedtFile != null) {
                fCompilationUnit.getRunStmtReferences()
                        .add(oedtFile);
                oedtMember.setRunFile(oedtFile);
            }
            children.add(oedtMember);
        }
    }
    
    /**
     * Builds the single destructor member with index 1, forced PUBLIC and non-static. It follows
     * the nested-member order of the other containers but takes no parameters. It adds a fold when
     * it spans more than one line and returns the member for createMembers to store.
     */
    private IOedtSourceDestructor updateDestructor(IOedtDestructor destructor, IOedtElement parent) {
            OedtMemberPosition position = destructor.getPosition();
            OedtSourceDestructor oedtMember = new OedtSourceDestructor(destructor.getName(), parent, 1);
            oedtMember.setAccessModifier(EOedtAccess.PUBLIC);
            oedtMember.setOedtDoc(destructor.getOedtDoc());
            oedtMember.setIsStatic(false);
            oedtMember.setPosition(position);
            oedtMember.setAnnotations(destructor.getAnnotations());

            Collection<IOedtSourceMember> oedtMembers = new ArrayList<>();
            updateVariables(destructor.getVariables(), oedtMember, oedtMembers);
            updateBuffers(destructor.getBuffers(), oedtMember, oedtMembers);
            updateWidgets(destructor.getWidgets(), oedtMember, oedtMembers);
            updatePreprocessors(destructor.getPreprocessors(), oedtMember, oedtMembers);
            updateIncludes(destructor.getIncludes(), oedtMember, oedtMembers);
            oedtMember.setMembers(oedtMembers);

            if (!position.isSingleLineRegion()) {
                fCompilationUnit.getProjections().add(position);
            }
            
            return oedtMember;
    }

    /**
     * Adds folds that no member supplies: comments followed by a gap of lines, preprocessor
     * blocks, and multi-line code blocks. Called only in EDITOR state, after createMembers, so
     * these folds are appended to the member folds.
     */
    protected final void createProjections(IOedtCompilationUnit compilationUnit) {
        List<Token> tokens = compilationUnit.getTokenList();

        List<Token> comments = compilationUnit.getCommentTokenList();
        for (Token token : comments) {
            // The comment's token index is used as a position in the full token list, so index + 1
            // is the token right after it; a comment that is the last token gets no fold.
            int index = token.getTokenIndex();
            if (index + 1 < tokens.size()) {
                createProjection(token, tokens.get(index + 1));
            }
        }

        // Each entry pairs a block's opening token with its closing token, and the fold runs from
        // one to the other under the same two-line rule as comments.
        Map<Token, Token> preprocBlocks = compilationUnit.getPreprocBlocks();
        for (Map.Entry<Token, Token> entry : preprocBlocks.entrySet()) {
            createProjection(entry.getKey(), entry.getValue());
        }

        List<IOedtCodeBlock> codeBlocks = compilationUnit.getCodeBlocks();
        for (IOedtCodeBlock codeBlock : codeBlocks) {
            OedtMemberPosition position = codeBlock.getPosition();
            // A code block folds when its stop line is at least one line after its start line; a
            // block without a position is skipped.
            if (position != null && position.getStopLine() - position.getStartLine() > 0) {
                fCompilationUnit.getProjections()
                        .add(position);
            }
        }
    }
    
    /**
     * Adds two static public GetEnum methods to a plain enum type, one taking the name as
     * CHARACTER and one taking the value as INT64. Both return the enum's own qualified name and
     * get indexes 1 and 2 in the new set.
     */
    private void createEnumMethods(IOedtElement parent, Collection<IOedtSourceMember> children) {
        // Static GetEnum(CHARACTER)
        OedtSourceMethod getEnumChar = new OedtSourceMethod(GET_ENUM, parent, children.size() + 1);
        getEnumChar.setDatatypeName(fSourceFile.getQualifiedName());
        getEnumChar.setIsStatic(true);
        getEnumChar.setAccessModifier(EOedtAccess.PUBLIC);
        Collection<IOedtSourceMember> parameters1 = new ArrayList<>();
        OedtSourceParameter getEnumCharParameter = new OedtSourceParameter("enumName", getEnumChar, 1);
        getEnumCharParameter.setDatatypeName("CHARACTER");
        getEnumCharParameter.setInputOutput(EOedtParameter.INPUT);
        parameters1.add(getEnumCharParameter);
        getEnumChar.setMembers(parameters1);

        children.add(getEnumChar);

        // Static GetEnum(INT64)
        OedtSourceMethod getEnumInt = new OedtSourceMethod(GET_ENUM, parent, children.size() + 1);
        getEnumInt.setDatatypeName(fSourceFile.getQualifiedName());
        getEnumInt.setIsStatic(true);
        getEnumInt.setAccessModifier(EOedtAccess.PUBLIC);
        Collection<IOedtSourceMember> parameters2 = new ArrayList<>();
        OedtSourceParameter getEnumIntParameter = new OedtSourceParameter("enumValue", getEnumInt, 1);
        getEnumIntParameter.setDatatypeName("INT64");
        getEnumIntParameter.setInputOutput(EOedtParameter.INPUT);
        parameters2.add(getEnumIntParameter);
        getEnumInt.setMembers(parameters2);

        children.add(getEnumInt);
    }
    
    /**
     * Flag enums get three final instance methods, ToggleFlag, SetFlag and UnsetFlag, that take
     * and return the enum type itself, plus two static final GetEnum methods. Numbering runs
     * across all five, so the GetEnum methods get indexes 4 and 5.
     */
    private void createFlagEnumMethods(IOedtElement parent, Collection<IOedtSourceMember> children) {
        // Final ToggleFlag
        OedtSourceMethod toggleFlag = new OedtSourceMethod("ToggleFlag", parent, children.size() + 1);
        toggleFlag.setDatatypeName(fSourceFile.getQualifiedName());
        toggleFlag.setIsFinal(true);
        toggleFlag.setAccessModifier(EOedtAccess.PUBLIC);
        Collection<IOedtSourceMember> parameters1 = new ArrayList<>();
        OedtSourceParameter toggleParameter = new OedtSourceParameter("flag", toggleFlag, 1);
        toggleParameter.setDatatypeName(fSourceFile.getQualifiedName());
        toggleParameter.setInputOutput(EOedtParameter.INPUT);
        parameters1.add(toggleParameter);
        toggleFlag.setMembers(parameters1);
        children.add(toggleFlag);
        
        // Final SetFlag
        OedtSourceMethod setFlag = new OedtSourceMethod("SetFlag", parent, children.size() + 1);
        setFlag.setDatatypeName(fSourceFile.getQualifiedName());
        setFlag.setIsFinal(true);
        setFlag.setAccessModifier(EOedtAccess.PUBLIC);
        Collection<IOedtSourceMember> parameters2 = new ArrayList<>();
        OedtSourceParameter setFlagParameter = new OedtSourceParameter("flag", setFlag, 1);
        setFlagParameter.setDatatypeName(fSourceFile.getQualifiedName());
        setFlagParameter.setInputOutput(EOedtParameter.INPUT);
        parameters2.add(setFlagParameter);
        setFlag.setMembers(parameters2);
        children.add(setFlag);
        
        // Final UnsetFlag
        OedtSourceMethod unSetFlag = new OedtSourceMethod("UnsetFlag", parent, children.size() + 1);
        unSetFlag.setDatatypeName(fSourceFile.getQualifiedName());
        unSetFlag.setIsFinal(true);
        unSetFlag.setAccessModifier(EOedtAccess.PUBLIC);
        Collection<IOedtSourceMember> parameters3 = new ArrayList<>();
        OedtSourceParameter unSetFlagParameter = new OedtSourceParameter("flag", unSetFlag, 1);
        unSetFlagParameter.setDatatypeName(fSourceFile.getQualifiedName());
        unSetFlagParameter.setInputOutput(EOedtParameter.INPUT);
        parameters3.add(unSetFlagParameter);
        unSetFlag.setMembers(parameters3);
        children.add(unSetFlag);
        
        // Static Final GetEnum(CHARACTER)
        OedtSourceMethod getEnumChar = new OedtSourceMethod(GET_ENUM, parent, children.size() + 1);
        getEnumChar.setDatatypeName(fSourceFile.getQualifiedName());
        getEnumChar.setIsFinal(true);
        getEnumChar.setIsStatic(true);
        getEnumChar.setAccessModifier(EOedtAccess.PUBLIC);
        Collection<IOedtSourceMember> parameters4 = new ArrayList<>();
        OedtSourceParameter getEnumCharParameter = new OedtSourceParameter("enumFlagName", getEnumChar, 1);
        getEnumCharParameter.setDatatypeName("CHARACTER");
        getEnumCharParameter.setInputOutput(EOedtParameter.INPUT);
        parameters4.add(getEnumCharParameter);
        getEnumChar.setMembers(parameters4);

        children.add(getEnumChar);
        
        // Static Final GetEnum(INT64)
        OedtSourceMethod getEnumInt = new OedtSourceMethod(GET_ENUM, parent, children.size() + 1);
        getEnumInt.setDatatypeName(fSourceFile.getQualifiedName());
        getEnumInt.setIsFinal(true);
        getEnumInt.setIsStatic(true);
        getEnumInt.setAccessModifier(EOedtAccess.PUBLIC);
        Collection<IOedtSourceMember> parameters5 = new ArrayList<>();
        OedtSourceParameter getEnumIntParameter = new OedtSourceParameter("enumFlagValue", getEnumInt, 1);
        getEnumIntParameter.setDatatypeName("INT64");
        getEnumIntParameter.setInputOutput(EOedtParameter.INPUT);
        parameters5.add(getEnumIntParameter);
        getEnumInt.setMembers(parameters5);

        children.add(getEnumInt);
    }

    /**
     * Maps an upper-cased mode keyword to its enum; INPUT and anything unrecognized, an empty
     * string included, fall through to INPUT.
     */
    private EOedtParameter createParameter(String parameterType) {
        String typeName = parameterType;
        switch (typeName) {
        case "RETURN":
            return EOedtParameter.RETURN;
        case "INPUT-OUTPUT":
            return EOedtParameter.INPUT_OUTPUT;
        case "OUTPUT":
            return EOedtParameter.OUTPUT;
        case "INPUT":
        default:
            return EOedtParameter.INPUT;
        }
    }

    /**
     * Splits include arguments on whitespace and on '=' outside double quotes; a quoted run
     * becomes one element with its spaces kept and its quotes removed. Example: &a=x "b c" d
     * yields [&a, x, b c, d]. A closing quote adds the element even when it is empty, so "" gives
     * an empty-string entry.
     */
    private List<String> splitIncludeParameterText(String includeParameterText) {
        List<String> elements = new ArrayList<>();
        // Any exception, such as a null input failing at trim, is swallowed, and the elements
        // collected so far are returned.
        try {
            boolean literalMode = false;
            StringBuilder sb = new StringBuilder();
            char[] characters = includeParameterText.trim()
                    .toCharArray();
            for (char parameter : characters) {
                if (parameter == '"') {
                    if (literalMode) {
                        literalMode = false;
                        elements.add(sb.toString());
                        sb = new StringBuilder();
                    } else {
                        // An opening quote first flushes any text gathered directly before it, so
                        // x"y" gives [x, y].
                        literalMode = true;
                        if (sb.length() > 0) {
                            elements.add(sb.toString());
                        }
                        sb = new StringBuilder();
                    }
                } else if (parameter == ' ' || parameter == '\t' || parameter == '\n' || parameter == '\r') {
                    if (literalMode) {
                        sb.append(parameter);
                    } else {
                        if (sb.length() > 0) {
                            elements.add(sb.toString());
                            sb = new StringBuilder();
                        }
                    }
                } else if (parameter == '=' && !literalMode) {
                    if (sb.length() > 0) {
                        elements.add(sb.toString());
                        sb = new StringBuilder();
                    }
                } else {
                    sb.append(parameter);
                }
            }
            // Flushes trailing text; an unterminated quote still yields its content as the last
            // element.
            if (sb.length() > 0) {
                elements.add(sb.toString());
            }
        } catch (Exception e) {
            // NOOP
        }
        return elements;
    }

    /**
     * Turns split arguments into a placeholder map. An element starting with & becomes the named
     * key {&NAME}, upper-cased, for the next value; any other element is a value, stored under the
     * pending named key or, if there is none, under the next positional key {1}, {2} and so on.
     * Example: [&a, x, b c, d] gives {&A}=x, {1}=b c, {2}=d.
     */
    private Map<String, String> getIncludeParameterMap(List<String> includeParameters, IOedtSourceInclude include,
            IOedtElement parent) {
        Map<String, String> parameterMap = new HashMap<>();
        int counter = 1;
        String key = "";
        for (String includeParameter : includeParameters) {
            // A named key followed directly by another named key is overwritten, so the first name
            // gets no entry.
            if (includeParameter.startsWith("&")) {
                key = new StringBuilder("{").append(includeParameter.toUpperCase())
                        .append("}")
                        .toString();
            } else {
                if (key.isEmpty()) {
                    key = new StringBuilder("{").append(counter)
                            .append("}")
                            .toString();
                    counter++;
                }
                // Each value has a {&...} reference expanded through getPreprocValue before it is
                // stored; the key is then cleared, so the next value is positional unless a new
                // name comes first.
                parameterMap.put(key, getPreprocValue(include, parent, includeParameter));
                key = "";
            }
        }
        return parameterMap;
    }

    /**
     * Expands one preprocessor reference inside a value. The substring from the first {& to the
     * first } is the search key. Preprocessors that match it and end before this include ends are
     * gathered from the file-level set and then from the parent container, and the last one
     * gathered supplies the definition. Example: {&dir}/x.i with a matching earlier preprocessor
     * defined as lib gives lib/x.i; without a match the value comes back unchanged.
     */
    private String getPreprocValue(IOedtSourceInclude include, IOedtElement parent, String datatypeName) {
        int index1 = datatypeName.indexOf("{&");
        int index2 = datatypeName.indexOf("}");
        // Only the first reference is considered; a missing brace, or a } before the {&, leaves
        // the value as it is.
        if (index1 == -1 || index2 == -1 || index2 <= index1)
            return datatypeName;

        String search = datatypeName.substring(index1, index2 + 1);
        // Only preprocessors ending before the include's end offset count, so definitions placed
        // after the include are ignored.
        int offset = include.getPosition()
                .getEndOffset();

        List<IOedtSourcePreprocessor> matches = new ArrayList<>();
        // Reads the file-level preprocessor set that createMembers stores before it builds
        // includes; if that set is absent, only the container is searched.
        IOedtSourceMemberSet set = (IOedtSourceMemberSet) fCompilationUnit.getMemberSets()
                .get(EOedtElement.SOURCE_PREPROCESSOR_SET);
        if (set != null) {
            matches.addAll(set.getChildren()
                    .stream()
                    .map(IOedtSourcePreprocessor.class::cast)
                    .filter(element -> {
                        return matchPreproc(element, search, offset);
                    })
                    .collect(Collectors.toList()));
        }
        if (parent instanceof IOedtSourceMemberContainer) {
            matches.addAll(((IOedtSourceMemberContainer) parent).getPreprocessors()
                    .stream()
                    .filter(element -> {
                        return matchPreproc(element, search, offset);
                    })
                    .collect(Collectors.toList()));
        }

        // Container matches are appended after file-level ones, so a matching container
        // preprocessor wins; String.replace substitutes every occurrence of the same key.
        return matches.isEmpty() ? datatypeName : datatypeName.replace(search, matches.get(matches.size() - 1)
                .getDefinition());
    }

    /**
     * True only when the preprocessor accepts the key and ends strictly before the given offset.
     */
    private boolean matchPreproc(IOedtSourcePreprocessor preprocessor, String key, int offset) {
        if (preprocessor.match(key) && preprocessor.getPosition()
                .getEndOffset() < offset)
            return true;

        return false;
    }

    private void createProjection(Token token, Token nextToken) {
        int line1 = token.getLine();
        int line2 = nextToken.getLine();
        if (line2 - line1 <= 1)
            return;

        int offset1 = ((CommonToken) token).getStartIndex();
        // Subtracting the column from the start index gives the offset at which the token's line
        // begins.
        int lineOffset = offset1 - token.getCharPositionInLine();

        int offset2 = ((CommonToken) token).getStopIndex();
        // Tokens of type 47 end the region at their own end, others at the next token's end
        if (token.getType() != 47) {
            offset2 = ((CommonToken) nextToken).getStopIndex();
        }
        int length = offset2 - offset1;

        // Negative start offsets and negative lengths are not stored as projections.
        if (offset1 >= 0 && length >= 0) {
            fCompilationUnit.getProjections()
                    .add(new OedtMemberPosition(offset1, length, lineOffset, line1, line2));
        }
    }

}
