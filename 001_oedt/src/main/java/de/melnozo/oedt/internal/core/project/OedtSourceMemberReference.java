/*
 * Finds the uses of one source member across a list of source files in three stages. First it
 * collects every declaration of the same member: overrides up and down the class tree for class
 * members, or the matching prototype and implementation pair for functions. Next it widens those
 * declaring files to every file that refers to them, directly or transitively, plus their
 * includes. Last it scans each file's parsed member calls for calls that match by kind, name and
 * parameter count. getSourceMemberDeclarations fills the two sets that computeCalls consults, so
 * calling computeCalls first rejects every chain call whose receiver resolves and skips the
 * same-name scope check.
 */
package de.melnozo.oedt.internal.core.project;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.model.member.IOedtMemberCall;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.core.project.IOedtSourceMemberProvider;
import de.melnozo.oedt.core.project.IOedtSourceMemberReference;
import de.melnozo.oedt.core.project.model.IOedtSourceElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceFileReference;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.core.project.model.member.IOedtSourceEnumerator;
import de.melnozo.oedt.core.project.model.member.IOedtSourceFunction;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMethod;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;
import de.melnozo.oedt.core.project.model.member.IOedtSourceProperty;
import de.melnozo.oedt.core.project.model.member.IOedtSourceVariable;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;

/**
 * One instance serves one member. Its two sets only ever grow, so repeated calls of
 * getSourceMemberDeclarations add to the same contents.
 */
public class OedtSourceMemberReference implements IOedtSourceMemberReference {

    private final IOedtSourceMember  fSourceMember;
    /**
     * Cached once, so later moves of the member to another file are not seen here.
     */
    private final IOedtSourceFile    fSourceMemberFile;
    /**
     * Overrides in parent and child classes are matched by exact equality with this string.
     */
    private final String             fSourceMemberSignature;
    /**
     * The files scanned when widening references and when searching child classes. A file outside
     * this list is reached only as a declaration or an include.
     */
    private final List<IOedtSourceFile>  fSourceFiles;
    private final IOedtSourceFileParser  fSourceFileParser;
    /**
     * Class files whose types make a chain call count. It is filled only by the class branch of
     * getSourceMemberDeclarations and read in validateChainCall.
     */
    private final Set<IOedtSourceFile>   fCallChecks;
    /**
     * Other members in the same file with the member's search name. A call inside one of their
     * containers is taken to mean that member instead.
     */
    private final Set<IOedtSourceMember> fSameNameElements;

    /**
     * Reads the member's file and signature straight away, so the member must already belong to a
     * file.
     */
    public OedtSourceMemberReference(IOedtSourceMember sourceMember, List<IOedtSourceFile> sourceFiles, IOedtSourceFileParser sourceFileParser) {
        fSourceMember = sourceMember;
        fSourceMemberFile = sourceMember.getFile();
        fSourceMemberSignature = sourceMember.getSignature();
        fSourceFiles = sourceFiles;
        fSourceFileParser = sourceFileParser;
        fCallChecks = new HashSet<IOedtSourceFile>();
        fSameNameElements = new HashSet<IOedtSourceMember>();
    }

    /**
     * Walks the member sets of the member's own file and goes one level into each container,
     * collecting every other member whose search name equals this member's. For example, if two
     * procedures each declare a local "cnt", the other procedure's "cnt" lands in the set.
     */
    private void fillSameNameMap() {
        Collection<IOedtSourceMemberSet> memberSets = fSourceMemberFile.getChildren();
        for (IOedtSourceMemberSet memberSet : memberSets) {
            for (IOedtSourceMember member : memberSet.getChildren()) {
                // Skipping the member itself matters: had it been added, its own container's span
                // would reject every call made inside that container.
                if (member.equals(fSourceMember)) {
                    continue;
                }
                if (member.getSearchName().equals(fSourceMember.getSearchName())) {
                    fSameNameElements.add(member);
                }
                // Only one level of nesting is searched, so members of containers inside
                // containers are not collected.
                if (member instanceof IOedtSourceMemberContainer) {
                    IOedtSourceMemberContainer container = (IOedtSourceMemberContainer) member;
                    for (IOedtSourceMember containerChild : container.getChildren()) {
                        // Include and preprocessor entries are filtered only inside containers,
                        // not at the top level.
                        if (containerChild.getType() == EOedtElement.SOURCE_INCLUDE || containerChild.getType() == EOedtElement.SOURCE_PREPROCESSOR) {
                            continue;
                        }
                        if (!containerChild.equals(fSourceMember) && containerChild.getSearchName().equals(fSourceMember.getSearchName())) {
                            fSameNameElements.add(containerChild);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final Map<IOedtSourceFile, IOedtSourceMember> getSourceMemberDeclarations(IProgressMonitor monitor) {
        fillSameNameMap();
        Map<IOedtSourceFile, IOedtSourceMember> additions = new HashMap<IOedtSourceFile, IOedtSourceMember>();
        if (fSourceMemberFile.isClass()) {
            // For example, a public instance method qualifies, but a static method or a private
            // one does not.
            boolean isMemberOverridable = !fSourceMember.isStatic() && fSourceMember.getAccess().isNotPrivate();
            if (isMemberOverridable) {
                // Ancestors are searched first. The own file is then added so that the search for
                // descendants also starts from the member's own class, not only from the
                // ancestors.
                Map<IOedtSourceFile, IOedtSourceMember> parentReferences = getParentMemberDeclarations();
                parentReferences.put(fSourceMemberFile, fSourceMember);
                Set<IOedtSourceFile> children = new HashSet<IOedtSourceFile>();
                for (IOedtSourceFile parentReference : parentReferences.keySet()) {
                    computeChildMemberDeclarations(children, parentReference);
                }
                // Descendants that are also parent keys are skipped inside
                // getChildMemberDeclarations, so an entry found as a parent is never replaced.
                Map<IOedtSourceFile, IOedtSourceMember> childReferences = getChildMemberDeclarations(parentReferences, children);
                additions.putAll(parentReferences);
                additions.putAll(childReferences);
                // Every descendant class is recorded, even one without an override, because a
                // chain call on a variable of a subclass type can still reach the inherited
                // member.
                fCallChecks.addAll(children);
                fCallChecks.addAll(additions.keySet());
            } else {
                // Static or private members are reached through their own class only.
                fCallChecks.add(fSourceMemberFile);
            }
        } else if (fSourceMember.getType() == EOedtElement.SOURCE_FUNCTION || fSourceMember.getType() == EOedtElement.SOURCE_FUNCTION_DEFINITION) {
            // The search leaves the own file only when that file lacks the counterpart. Included
            // files are tried in set order, and the first hit wins.
            if (getAlternateFunctionDeclaration(fSourceMemberFile) == null) {
                Set<IOedtSourceFile> includes = fSourceMemberFile.computeIncludesRecursive();
                for (IOedtSourceFile include : includes) {
                    IOedtSourceMember result = getAlternateFunctionDeclaration(include);
                    if (result != null) {
                        // Guards against the member's own file turning up among its recursive
                        // includes.
                        if (! (include.equals(fSourceMemberFile))) {
                            additions.put(include, result);
                            break;
                        }
                    }
                }
                // If no include provides the counterpart, the search turns to non-class files that
                // include the member's file. It stops at the first one that does.
                if(additions.isEmpty()) {
                    IOedtSourceElementProvider provider = fSourceMemberFile.getProject().getElementProvider();
                    // This fallback takes its files from the project's element provider, not from
                    // fSourceFiles.
                    Collection<IOedtSourceFile> sourceFiles = provider .getProjectFiles();
                    for (IOedtSourceFile sourceFile : sourceFiles) {
                        if(!sourceFile.isClass() && (! (sourceFile.equals(fSourceMemberFile)))) {
                            if(sourceFile.getSourceReference().isIncludeReference(fSourceMemberFile)) {
                                IOedtSourceMember result = getAlternateFunctionDeclaration(sourceFile);
                                if (result != null) {
                                    additions.put(sourceFile, result);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Written last, so it replaces any entry for the own file that the class branch placed in
        // the map.
        additions.put(fSourceMemberFile, fSourceMember);
        return additions;
    }

    @Override
    public final IOedtSourceMember getAlternateFunctionDeclaration(IOedtSourceFile sourceFile) {
        if (sourceFile == null) {
            return null;
        }
        if (fSourceMember.getType() == EOedtElement.SOURCE_FUNCTION) {
            IOedtSourceMemberSet functionDefinitionSet = sourceFile.getMemberSet(EOedtElement.SOURCE_FUNCTION_DEFINITION_SET);
            if (functionDefinitionSet != null) {
                Collection<IOedtSourceMember> members = functionDefinitionSet.getChildren();
                for (IOedtSourceMember member : members) {
                    if(fSourceMember.getSearchName().equals(member.getSearchName())) {
                        return member;
                    }
                }
                return null;
            }
        } else if (fSourceMember.getType() == EOedtElement.SOURCE_FUNCTION_DEFINITION) {
            IOedtSourceMemberSet functionSet = sourceFile.getMemberSet(EOedtElement.SOURCE_FUNCTION_SET);
            if (functionSet != null) {
                Collection<IOedtSourceMember> members = functionSet.getChildren();
                for (IOedtSourceMember member : members) {
                    if(fSourceMember.getSearchName().equals(member.getSearchName())) {
                        return member;
                    }
                }
                return null;
            }
        }
        return null;
    }

    @Override
    public final Set<IOedtSourceFile> computeReferences(IProgressMonitor monitor, Map<IOedtSourceFile, IOedtSourceMember> declarations) {
        IOedtSourceFile sourceMemberFile = fSourceMember.getFile();
        Set<IOedtSourceFile> references = new HashSet<IOedtSourceFile>(declarations.keySet());
        Set<IOedtSourceFile> depthReferences = new HashSet<IOedtSourceFile>(declarations.keySet());
        // The expansion is skipped only when the member is private and also sits in a class;
        // private members of non-class files are still expanded.
        if( ! ( (fSourceMember.getAccess() == EOedtAccess.PRIVATE) && sourceMemberFile.isClass()) ) {
            computeReferences(monitor, references, depthReferences, 1);
        }
        // Includes are gathered after the expansion, so an included file is returned but is never
        // itself used as a frontier.
        Set<IOedtSourceFile> includes = new HashSet<IOedtSourceFile>();
        for (IOedtSourceFile referenceFile : references) {
            includes.addAll(referenceFile.computeIncludesRecursive());
        }
        references.addAll(includes);
        return references;
    }

    /**
     * Breadth-first expansion, one call per depth. Each file not yet known is checked against
     * every frontier file. A source reference to any of them adds it to the results, but only a
     * return, include or superclass reference puts it on the next frontier. For example, if B
     * includes declaring file A, B joins at depth 1 and is expanded. If C refers to B only by a
     * plain source reference, C joins at depth 2 and the expansion stops there.
     */
    private void computeReferences(IProgressMonitor monitor, Set<IOedtSourceFile> references, Set<IOedtSourceFile> depthReferences, int depth) {
        Set<IOedtSourceFile> newDepthReferences = new HashSet<IOedtSourceFile>();
        int counter = 0;
        int size = fSourceFiles.size();
        // beginTask is called again on the same monitor at each depth, and the depth number
        // appears in the task name.
        monitor.beginTask("Compute File References Depth " + depth, size);
        for (IOedtSourceFile sourceFile : fSourceFiles) {
            if (monitor.isCanceled()) {
                break;
            }
            counter++;
            monitor.subTask("(" + counter + "/" + size + ") " + sourceFile.getPath());
            // Known files are skipped, so a file joins a frontier at most once and the recursion
            // ends.
            if (references.contains(sourceFile)) {
                continue;
            }
            IOedtSourceFileReference sourceFileReference = sourceFile.getSourceReference();
            for (IOedtSourceFile depthReference : depthReferences) {
                if (sourceFileReference.isSourceReference(depthReference)) {
                    references.add(sourceFile);
                    if (sourceFileReference.isReturnReference(depthReference) || sourceFileReference.isIncludeReference(depthReference)
                            || depthReference.equals(sourceFileReference.getSuperClass())) {
                        newDepthReferences.add(sourceFile);
                    }
                }
            }
            monitor.worked(1);
        }
        // Cancellation stops further depths, but the partial results gathered so far are still
        // returned.
        if (!newDepthReferences.isEmpty() && !monitor.isCanceled()) {
            depth++;
            computeReferences(monitor, references, newDepthReferences, depth);
        }
    }

    @Override
    public final Map<IOedtSourceFile, Set<IOedtMemberCall>> computeCalls(IProgressMonitor monitor, Set<IOedtSourceFile> references) {
        Map<IOedtSourceFile, Set<IOedtMemberCall>> result = new HashMap<IOedtSourceFile, Set<IOedtMemberCall>>();
        int counter = 0;
        int size = references.size();
        monitor.beginTask("Check Chain Call References", size);
        for (IOedtSourceFile sourceFile : references) {
            if (monitor.isCanceled()) {
                break;
            }
            counter++;
            monitor.subTask("(" + counter + "/" + size + ") " + sourceFile.getPath());
            IOedtCompilationUnit compilationUnit = null;
            // A file open in an editor is parsed from the editor's current text, so unsaved edits
            // are included in the result.
            if (sourceFile.getParseState() == EOedtParseState.EDITOR) {
                ITextFileBufferManager bufferManager = FileBuffers.getTextFileBufferManager();
                if (bufferManager != null) {
                    ITextFileBuffer fileBuffer = bufferManager.getTextFileBuffer(sourceFile.getResource().getFullPath(), LocationKind.IFILE);
                    if (fileBuffer != null) {
                        IDocument document = fileBuffer.getDocument();
                        if (document != null) {
                            compilationUnit = fSourceFileParser.getCompilationUnit(sourceFile, document.get());
                        }
                    }
                }
            }
            // Also reached when the buffer manager, the buffer or the document is null. The
            // project's compilation unit is then used instead.
            if (compilationUnit == null) {
                IOedtSourceProject sourceProject = sourceFile.getProject();
                compilationUnit = sourceProject.getCompilationUnit(sourceFile);
            }
            if (compilationUnit != null) {
                // Lets checkSourceFile accept direct calls from subclasses of the member's class.
                Set<IOedtElement> classParents = sourceFile.computeClassParentsRecursive();
                List<IOedtMemberCall> memberCalls = compilationUnit.getMemberCalls();
                Set<IOedtMemberCall> elements = checkSourceFile(sourceFile, classParents, memberCalls);
                if (!elements.isEmpty()) {
                    result.put(sourceFile, elements);
                }
            }
            monitor.worked(1);
        }
        return result;
    }

    /**
     * Picks the matching rule by member type and returns the matching calls of one file. A member
     * type with no branch gives an empty set. Name matches ignore case, or compare the lowercased
     * call name with the search name.
     */
    private Set<IOedtMemberCall> checkSourceFile(IOedtSourceFile sourceFile, Set<IOedtElement> classParents, List<IOedtMemberCall> memberCalls) {
        boolean isSameFile = sourceFile.equals(fSourceMemberFile);
        // True when this file includes the member's file. The next flag is the reverse: the
        // member's file includes this one.
        boolean isMemberInclude = sourceFile.getSourceReference().isIncludeReference(fSourceMemberFile);
        boolean isSourceInclude = fSourceMemberFile.getSourceReference().isIncludeReference(sourceFile);
        // True when the member's file is among this file's recursive class parents, as
        // computeCalls passes them in.
        boolean isMemberParent = classParents.contains(fSourceMemberFile);
        Set<IOedtMemberCall> elements = new HashSet<IOedtMemberCall>();
        if (fSourceMember.getType() == EOedtElement.SOURCE_PROCEDURE) {
            // Procedure calls are matched by name alone, without a parameter count, and only in
            // the own file or in files linked to it by an include.
            if (isSameFile || isMemberInclude || isSourceInclude) {
                for (IOedtMemberCall memberCall : memberCalls) {
                    // PROCEDURE
                    if (memberCall.getType() == 153 && fSourceMember.getName().equalsIgnoreCase(memberCall.getName())) {
                        elements.add(memberCall);
                    }
                }
            }
        } else if (fSourceMember.getType() == EOedtElement.SOURCE_FUNCTION || fSourceMember.getType() == EOedtElement.SOURCE_FUNCTION_DEFINITION) {
            // The cast requires function members to be containers. A call must then pass exactly
            // as many arguments as the declaration has parameters.
            IOedtSourceMemberContainer memberContainer = (IOedtSourceMemberContainer) fSourceMember;
            int numParameters = memberContainer.getParameters().size();
            if (isSameFile || isMemberInclude || isSourceInclude) {
                for (IOedtMemberCall memberCall : memberCalls) {
                    // FUNCTION or METHOD (onjectBeschen.functionAufruf or objectBeschreibung:functionAufruf )
                    if (memberCall.getType() == 123 && memberCall.getNumParameters() == numParameters
                            && fSourceMember.getName().equalsIgnoreCase(memberCall.getName())) {
                        elements.add(memberCall);
                    }
                }
            }
        } else if (fSourceMember.getType() == EOedtElement.SOURCE_METHOD) {
            IOedtSourceMemberContainer memberContainer = (IOedtSourceMemberContainer) fSourceMember;
            int numParameters = memberContainer.getParameters().size();
            // Inside the own file, include-linked files or subclasses, direct method calls count.
            // Anywhere else only calls of type 140 count, and only when validateChainCall confirms
            // the receiver's type.
            if (isSameFile || isMemberInclude || isSourceInclude || isMemberParent) {
                for (IOedtMemberCall memberCall : memberCalls) {
                    // METHOD (this:methodAufruf or parent:methodAufruf)
                    if (memberCall.getType() == 123 && memberCall.getNumParameters() == numParameters
                            && fSourceMember.getName().equalsIgnoreCase(memberCall.getName())) {
                        elements.add(memberCall);
                    }
                }
            } else {
                for (IOedtMemberCall memberCall : memberCalls) {
                    // CHAINCALL (variable:methodAufruf)
                    if (memberCall.getType() == 140 && memberCall.getNumParameters() == numParameters
                            && fSourceMember.getName().equalsIgnoreCase(memberCall.getName())) {
                        if (validateChainCall(sourceFile, memberCall)) {
                            elements.add(memberCall);
                        }
                    }
                }
            }
        } else if (fSourceMember.getType() == EOedtElement.SOURCE_PROPERTY || fSourceMember.getType() == EOedtElement.SOURCE_EVENT
                || fSourceMember.getType() == EOedtElement.SOURCE_ENUMERATOR) {
            // Same split as for methods. A type-166 call whose parent is of type 438 or 429 is
            // accepted at once. Any other type-166 call is rejected if it lies inside the
            // container of a same-named member.
            if (isSameFile || isMemberInclude || isSourceInclude || isMemberParent) {
                for (IOedtMemberCall memberCall : memberCalls) {
                    // VARIABLE (this.this or parent.this)
                    if (memberCall.getType() == 166 && fSourceMember.getName().equalsIgnoreCase(memberCall.getName())) {
                        if (memberCall.getParent() != null
                                && (memberCall.getParent().getType() == 438 || memberCall.getParent().getType() == 429)) {
                            elements.add(memberCall);
                        } else if (isMemberCallWithSameNameValid(memberCall)) {
                            elements.add(memberCall);
                        }
                    }
                }
            } else {
                for (IOedtMemberCall memberCall : memberCalls) {
                    // CHAINCALL (variable.this)
                    if (memberCall.getType() == 147 && fSourceMember.getName().equalsIgnoreCase(memberCall.getName())) {
                        if (validateChainCall(sourceFile, memberCall)) {
                            elements.add(memberCall);
                        }
                    }
                }
            }
        } else if (fSourceMember.getType() == EOedtElement.SOURCE_CONSTRUCTOR) {
            // Matches by parameter count and by a name equal to the search name or ending in "."
            // plus it. For example, search name "customer" matches "app.customer" but not
            // "mycustomer".
            IOedtSourceMemberContainer memberContainer = (IOedtSourceMemberContainer) fSourceMember;
            int numParameters = memberContainer.getParameters().size();
            for (IOedtMemberCall memberCall : memberCalls) {
                // INSTANCE
                if (memberCall.getType() == 107 && memberCall.getNumParameters() == numParameters) {
                    // The call name is lowercased before it is compared with the search name.
                    String name = OedtString.toLowerCase(memberCall.getName());
                    String qual = "." + fSourceMember.getSearchName();
                    if (name.equals(fSourceMember.getSearchName()) || name.endsWith(qual)) {
                        elements.add(memberCall);
                    }
                }
            }
        } else if (fSourceMember.getType() == EOedtElement.SOURCE_VARIABLE || fSourceMember.getType() == EOedtElement.SOURCE_PARAMETER) {
            // For a local variable or parameter, only calls inside the span of the declaring
            // container count: offset at or after its start and end strictly before its end. For
            // example, with a container spanning 100 to 500, a call at 120 to 123 counts, but a
            // call ending at 500 does not.
            IOedtElement memberParent = fSourceMember.getParent();
            if (memberParent instanceof IOedtSourceMemberContainer) {
                IOedtSourceMemberContainer parent = (IOedtSourceMemberContainer) fSourceMember.getParent();
                OedtMemberPosition parentPosition = parent.getPosition();
                for (IOedtMemberCall memberCall : memberCalls) {
                    // VARIABLE
                    if (memberCall.getType() == 166 && fSourceMember.getName().equalsIgnoreCase(memberCall.getName())) {
                        if (memberCall.getParent() != null
                                && (memberCall.getParent().getType() == 438 || memberCall.getParent().getType() == 429)) {
                            // Inside the local scope, calls whose parent is of type 438 or 429 are
                            // excluded, the opposite of the non-local branch below.
                            continue;
                        }
                        OedtMemberPosition callPosition = memberCall.getPosition();
                        if (callPosition.getOffset() >= parentPosition.getOffset() && callPosition.getEndOffset() < parentPosition.getEndOffset()) {
                            elements.add(memberCall);
                        }
                    }
                }
            } else {
                // A variable with no container parent is matched in any file that is scanned,
                // subject only to the same-name scope check.
                for (IOedtMemberCall memberCall : memberCalls) {
                    // VARIABLE
                    if (memberCall.getType() == 166 && fSourceMember.getName().equalsIgnoreCase(memberCall.getName())) {
                        if (memberCall.getParent() != null
                                && (memberCall.getParent().getType() == 438 || memberCall.getParent().getType() == 429)) {
                            elements.add(memberCall);
                        } else if (isMemberCallWithSameNameValid(memberCall)) {
                            elements.add(memberCall);
                        }
                    }
                }
            }
        } else if (fSourceMember.getType() == EOedtElement.SOURCE_BUFFER) {
            // A buffer matches by its own name or as a field prefix. For example, search name
            // "bcust" matches "bcust" and "bcust.name" but not "bcustomer". A local buffer also
            // needs the call to lie inside its container's span.
            IOedtElement memberParent = fSourceMember.getParent();
            if (memberParent instanceof IOedtSourceMemberContainer) {
                IOedtSourceMemberContainer parent = (IOedtSourceMemberContainer) fSourceMember.getParent();
                OedtMemberPosition parentPosition = parent.getPosition();
                for (IOedtMemberCall memberCall : memberCalls) {
                    if (memberCall.getType() == 166) {
                        String name = OedtString.toLowerCase(memberCall.getName());
                        String qual = fSourceMember.getSearchName() + ".";
                        if (fSourceMember.getSearchName().equals(name) || name.startsWith(qual)) {
                            OedtMemberPosition callPosition = memberCall.getPosition();
                            if (callPosition.getOffset() >= parentPosition.getOffset() && callPosition.getEndOffset() < parentPosition.getEndOffset()) {
                                elements.add(memberCall);
                            }
                        }
                    }
                }
            } else {
                // The call type is not checked here, so calls of any kind with a matching name are
                // kept unless a same-named member's container encloses them.
                for (IOedtMemberCall memberCall : memberCalls) {
                    // any call kind, matched by buffer name or buffer field prefix
                    String name = OedtString.toLowerCase(memberCall.getName());
                    String qual = fSourceMember.getSearchName() + ".";
                    if (fSourceMember.getSearchName().equals(name) || name.startsWith(qual)) {
                        if (isMemberCallWithSameNameValid(memberCall)) {
                            elements.add(memberCall);
                        }
                    }
                }
            }
        } else if (fSourceMember.getType() == EOedtElement.SOURCE_DATASET) {
            // Datasets are matched by name alone, with no scope or file-link check.
            for (IOedtMemberCall memberCall : memberCalls) {
                // VARIABLE (this:butWhere)
                if (memberCall.getType() == 166 && fSourceMember.getName().equalsIgnoreCase(memberCall.getName())) {
                    elements.add(memberCall);
                }
            }
        } else if (fSourceMember.getType() == EOedtElement.SOURCE_TEMPTABLE) {
            // Temp-tables use the same name-or-field-prefix rule as buffers, but without any scope
            // check.
            for (IOedtMemberCall memberCall : memberCalls) {
                if (memberCall.getType() == 166) {
                    // VARIABLE
                    String name = OedtString.toLowerCase(memberCall.getName());
                    String qual = fSourceMember.getSearchName() + ".";
                    if (fSourceMember.getSearchName().equals(name) || name.startsWith(qual)) {
                        elements.add(memberCall);
                    }
                }
            }
        }
        return elements;
    }

    /**
     * A lightly parsed file is parsed fully first, which changes that file's parse state as a side
     * effect. A missing member set gives an empty list.
     */
    private Collection<IOedtSourceMember> getSourceMembers(IOedtSourceFile sourceFile, EOedtElement memberSetType) {
        EOedtParseState parseState = sourceFile.getParseState();
        if (parseState == EOedtParseState.LIGHT) {
            fSourceFileParser.parseFile(sourceFile, EOedtParseState.FULL);
        }
        IOedtSourceMemberSet memberSet = sourceFile.getMemberSet(memberSetType);
        if (memberSet != null) {
            return memberSet.getChildren();
        }
        return Collections.emptyList();
    }

    /**
     * Collects the recursive interfaces and class parents of the member's file, keeping only
     * source-file elements. In each one it keeps the first method or property whose signature
     * equals the member's. Other member types give an empty map.
     */
    private Map<IOedtSourceFile, IOedtSourceMember> getParentMemberDeclarations() {
        Map<IOedtSourceFile, IOedtSourceMember> parentReferences = new HashMap<IOedtSourceFile, IOedtSourceMember>();
        Set<IOedtElement> parents = fSourceMemberFile.computeInterfacesRecursive();
        parents.addAll(fSourceMemberFile.computeClassParentsRecursive());
        for (IOedtElement element : parents) {
            if (element.getType() != EOedtElement.SOURCE_FILE) {
                continue;
            }
            IOedtSourceFile sourceFile = (IOedtSourceFile) element;
            Collection<IOedtSourceMember> members = Collections.emptyList();
            if (fSourceMember.getType() == EOedtElement.SOURCE_METHOD) {
                members = getSourceMembers(sourceFile, EOedtElement.SOURCE_METHOD_SET);
            } else if (fSourceMember.getType() == EOedtElement.SOURCE_PROPERTY) {
                members = getSourceMembers(sourceFile, EOedtElement.SOURCE_PROPERTY_SET);
            }
            for (IOedtSourceMember sourceMember : members) {
                if (fSourceMemberSignature.equals(sourceMember.getSignature())) {
                    parentReferences.put(sourceFile, sourceMember);
                    break;
                }
            }
        }
        return parentReferences;
    }

    /**
     * Same signature search as for parents, applied to each descendant class that is not already a
     * parent key.
     */
    private Map<IOedtSourceFile, IOedtSourceMember> getChildMemberDeclarations(Map<IOedtSourceFile, IOedtSourceMember> parentReferences, Set<IOedtSourceFile> children) {
        Map<IOedtSourceFile, IOedtSourceMember> childReferences = new HashMap<IOedtSourceFile, IOedtSourceMember>();
        for (IOedtSourceFile childFile : children) {
            if (parentReferences.containsKey(childFile)) {
                continue;
            }
            Collection<IOedtSourceMember> members = Collections.emptyList();
            if (fSourceMember.getType() == EOedtElement.SOURCE_METHOD) {
                members = getSourceMembers(childFile, EOedtElement.SOURCE_METHOD_SET);
            } else if (fSourceMember.getType() == EOedtElement.SOURCE_PROPERTY) {
                members = getSourceMembers(childFile, EOedtElement.SOURCE_PROPERTY_SET);
            }
            for (IOedtSourceMember sourceMember : members) {
                if (fSourceMemberSignature.equals(sourceMember.getSignature())) {
                    childReferences.put(childFile, sourceMember);
                    break;
                }
            }
        }
        return childReferences;
    }

    /**
     * Depth-first search over the class files in fSourceFiles. Below a class, it finds files
     * naming that class as superclass. Below an interface, it finds files listing it among their
     * interfaces. Each child is added before recursing into it, and the contains check blocks
     * re-entry, so cycles in the references end.
     */
    private void computeChildMemberDeclarations(Set<IOedtSourceFile> children, IOedtSourceFile parent) {
        for (IOedtSourceFile sourceFile : fSourceFiles) {
            if (!sourceFile.isClass()) {
                continue;
            }
            if (!parent.isInterface()) {
                IOedtSourceFile superClass = sourceFile.getSourceReference().getSuperClass();
                if (parent.equals(superClass)) {
                    if (!children.contains(sourceFile)) {
                        children.add(sourceFile);
                        computeChildMemberDeclarations(children, sourceFile);
                    }
                }
            } else {
                List<IOedtSourceFile> inheritInterfaces = sourceFile.getSourceReference().getInterfaceReferences();
                for (IOedtSourceFile inter : inheritInterfaces) {
                    if (parent.equals(inter)) {
                        if (!children.contains(sourceFile)) {
                            children.add(sourceFile);
                            computeChildMemberDeclarations(children, sourceFile);
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides whether a chain call's receiver has one of the types in fCallChecks. Only receivers
     * of call type 166 or 123 that have a position are resolved. The receiver name is tried, in
     * order, as a member of the calling file, as a using reference to a source file, and as a
     * class name for a static call. A receiver that none of these resolve, or one of any other
     * kind, yields true, so the call is still counted.
     */
    private boolean validateChainCall(IOedtSourceFile memberCallFile, IOedtMemberCall matchingMemberCall) {
        IOedtMemberCall parent = matchingMemberCall.getParent();
        if (parent != null) {
            if (parent.getType() == 166 || parent.getType() == 123) {
                OedtMemberPosition position = parent.getPosition();
                if (position != null) {
                    // A full parse is needed so the member provider can find the receiver among
                    // the file's declared members.
                    if (memberCallFile.getParseState() == EOedtParseState.LIGHT) {
                        fSourceFileParser.parseFile(memberCallFile, EOedtParseState.FULL);
                    }
                    IOedtSourceMemberProvider provider = memberCallFile.getSourceMemberProvider();
                    IOedtSourceMember root = provider.findMember(parent.getName());
                    if (root != null) {
                        IOedtElement datatype = null;
                        if (root instanceof IOedtSourceVariable) {
                            datatype = ((IOedtSourceVariable) root).getDatatype();
                        } else if (root instanceof IOedtSourceProperty) {
                            datatype = ((IOedtSourceProperty) root).getDatatype();
                        } else if (root instanceof IOedtSourceParameter) {
                            datatype = ((IOedtSourceParameter) root).getDatatype();
                        } else if (root instanceof IOedtSourceMethod) {
                            datatype = ((IOedtSourceMethod) root).getDatatype();
                        } else if (root instanceof IOedtSourceFunction) {
                            datatype = ((IOedtSourceFunction) root).getDatatype();
                        } else if (root instanceof IOedtSourceEnumerator) {
                            datatype = ((IOedtSourceEnumerator) root).getDatatype();
                        }
                        // Answers from this first match even when the member is of none of the
                        // listed kinds and the datatype stays null; the later lookups are not
                        // tried.
                        return fCallChecks.contains(datatype);
                    }
                    List<IOedtSourceElement> usingReferences = memberCallFile.getSourceReference().getUsingReferences();
                    for (IOedtSourceElement usingReference : usingReferences) {
                        if (usingReference.getType() == EOedtElement.SOURCE_FILE) {
                            String name = usingReference.getSignature();
                            // A using reference matches when its signature equals the receiver
                            // name, ignoring case.
                            if (name.equalsIgnoreCase(parent.getName())) {
                                return fCallChecks.contains(usingReference);
                            }
                        }
                    }
                    // A receiver name that is a class name in the project is treated as a static
                    // call on that class.
                    IOedtElement staticQualified = memberCallFile.getProject().getElementProvider().getClass(parent.getName());
                    if (staticQualified != null) {
                        return fCallChecks.contains(staticQualified);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Rejects a call that lies inside the container of any other same-named member of the member's
     * file, because there the name refers to that member. For example, if procedure P spans 200 to
     * 400 and declares its own "x", a call to "x" at 250 to 251 is rejected. With no same-named
     * members, every call passes.
     */
    private boolean isMemberCallWithSameNameValid(IOedtMemberCall memberCall) {
        if (fSameNameElements.isEmpty()) {
            return true;
        }
        OedtMemberPosition callPosition = memberCall.getPosition();
        for (IOedtSourceMember member : fSameNameElements) {
            IOedtElement parent = member.getParent();
            // Same-named members directly in a member set, without a container parent, never
            // reject a call.
            if (parent instanceof IOedtSourceMemberContainer) {
                IOedtSourceMemberContainer container = (IOedtSourceMemberContainer) parent;
                OedtMemberPosition position = container.getPosition();
                if (callPosition.getOffset() >= position.getOffset() && callPosition.getEndOffset() < position.getEndOffset()) {
                    return false;
                }
            }
        }
        return true;
    }

}
