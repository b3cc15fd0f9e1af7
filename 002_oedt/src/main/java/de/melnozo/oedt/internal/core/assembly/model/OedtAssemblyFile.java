package de.melnozo.oedt.internal.core.assembly.model;

import de.melnozo.oedt.core.assembly.EOedtAssemblyElementEvent;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFileReference;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyMemberSet;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyPackage;
import de.melnozo.oedt.core.assembly.model.builder.IOedtAssemblyCompilationUnit;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.internal.core.assembly.OedtAssemblyElementEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;

/**
 * A class, interface or enum inside a package. It starts in the LIGHT parse state with no member
 * sets and empty references until update fills them in.
 */
public class OedtAssemblyFile extends AbstractOedtAssemblyElement implements IOedtAssemblyFile {
    /** Empty generics */
    private static final String[] NO_GENERICS = new String[] {};

    private final OedtAssemblyFileReference fAssemblyReference;

    private boolean fIsInterface;
    private boolean fIsAbstract;
    private boolean fIsFinal;
    private boolean fIsStatic;

    private boolean fIsEnum;
    private boolean fIsFlagsEnum;

    private String fOedtDoc;
    private String[] fGenerics;

    private EOedtParseState fParseState;
    private List<IOedtAssemblyMemberSet> fMemberSets;

    /**
     * Constructor
     */
    public OedtAssemblyFile(final String name, final IOedtElement parent) {
        super(name, parent);

        fMemberSets = Collections.emptyList();
        // Shared empty array. isGeneric only tests the array's length, so this must never be null.
        fGenerics = NO_GENERICS;

        fParseState = EOedtParseState.LIGHT;
        fAssemblyReference = new OedtAssemblyFileReference();
    }

    @Override
    public final String getSignature() {
        return getName();
    }

    @Override
    public final String getImage() {
        // Enums are checked first, so a file flagged both enum and interface still shows the enum
        // image.
        if (fIsEnum || fIsFlagsEnum) {
            return "images/member/enum.png";
        } else {
            return fIsInterface ? "images/member/interface.png" : "images/member/class.png";
        }
    }

    @Override
    public final EOedtElement getType() {
        return EOedtElement.ASSEMBLY_FILE;
    }

    @Override
    public final IOedtAssemblyPackage getParent() {
        return (IOedtAssemblyPackage) super.getParent();
    }

    @Override
    public final Collection<IOedtAssemblyMemberSet> getChildren() {
        return fMemberSets;
    }

    /**
     * Not an interface override.
     */
    public final boolean hasChildren() {
        return !fMemberSets.isEmpty();
    }

    @Override
    public final IOedtAssemblyMemberSet getMemberSet(final EOedtElement type) {
        for (final IOedtAssemblyMemberSet memberSet : fMemberSets) {
            if (memberSet.getType() == type) {
                return memberSet;
            }
        }

        return null;
    }

    @Override
    public final String getPath() {
        // Built from the package path. For example, package path "proj/Pkg" and name "Foo" give
        // "proj/Pkg/Foo".
        return getParent().getPath() + "/" + getName();
    }

    @Override
    public final String getQualifiedName() {
        // The signature is the plain name here. For example, package "Progress.Lang" and name
        // "Object" give "Progress.Lang.Object".
        return getParent().getQualifiedName() + "." + getSignature();
    }

    @Override
    public final String getQualifiedUsingName(final boolean useWildCard) {
        // With the wildcard this is the package's using name ("Pkg.*"). Without it this is the
        // full qualified name of this file.
        return useWildCard ? getParent().getQualifiedUsingName(useWildCard) : getQualifiedName();
    }

    @Override
    public final EOedtParseState getParseState() {
        return fParseState;
    }

    @Override
    public final boolean isEnum() {
        return fIsEnum;
    }

    @Override
    public final boolean isFlagsEnum() {
        return fIsFlagsEnum;
    }

    @Override
    public final boolean isGeneric() {
        if (fGenerics.length > 0) {
            return true;
        }

        return false;
    }

    @Override
    public final boolean isInterface() {
        return fIsInterface;
    }

    @Override
    public final boolean isAbstract() {
        return fIsAbstract;
    }

    @Override
    public final boolean isFinal() {
        return fIsFinal;
    }

    @Override
    public final boolean isStatic() {
        return fIsStatic;
    }

    @Override
    public final boolean isOpenEdgeLibrary() {
        return getParent().isOpenEdgeLibrary();
    }

    @Override
    public final String[] getGenerics() {
        return fGenerics;
    }

    @Override
    public final String getOedtDoc() {
        return fOedtDoc;
    }

    @Override
    public final IOedtAssemblyFileReference getAssemblyReference() {
        return fAssemblyReference;
    }

    @Override
    public final Set<IOedtAssemblyFile> computeClassParents() {
        return this.computeClassParents(this);
    }

    @Override
    public Set<IOedtAssemblyFile> computeClassParentsRecursive() {
        // LinkedHashSet keeps the depth-first discovery order, nearest ancestor first, and drops
        // duplicates.
        final Set<IOedtAssemblyFile> parents = new LinkedHashSet<IOedtAssemblyFile>();
        this.computeClassParentsRecursive(this, parents);
        return parents;
    }

    @Override
    public final OedtAssemblyProject getProject() {
        return (OedtAssemblyProject) getParent().getProject();
    }

    @Override
    public final IProject getResource() {
        return getProject().getResource();
    }

    /**
     * This method sets the parse state of this {@link IOedtAssemblyFile}.
     * 
     * @param parseState The {@link EOedtParseState} to set
     */
    @Override
    public final void setParseState(final EOedtParseState parseState) {
        fParseState = parseState;
    }

    /**
     * This method sets whether this {@link IOedtAssemblyFile} represents a enum or not.
     * 
     * @param isEnum <code>true</code> if this {@link IOedtAssemblyFile} represents a enum
     */
    public final void setIsEnum(final boolean isEnum) {
        fIsEnum = isEnum;
    }

    /**
     * This method sets whether this {@link IOedtAssemblyFile} represents a flags enum or not.
     * 
     * @param isFlagsEnum <code>true</code> if this {@link IOedtAssemblyFile} represents a flags enum
     */
    public final void setIsFlagsEnum(final boolean isFlagsEnum) {
        fIsFlagsEnum = isFlagsEnum;
    }

    /**
     * This method sets whether this {@link IOedtAssemblyFile} represents a interface or not.
     * 
     * @param isInterface <code>true</code> if this {@link IOedtAssemblyFile} represents a interface
     */
    public final void setIsInterface(final boolean isInterface) {
        fIsInterface = isInterface;
    }

    /**
     * This method sets whether this {@link IOedtAssemblyFile} represents a abstract element or not.
     * 
     * @param isAbstract <code>true</code> if this {@link IOedtAssemblyFile} represents a abstract element
     */
    public final void setIsAbstract(final boolean isAbstract) {
        fIsAbstract = isAbstract;
    }

    /**
     * This method sets whether this {@link IOedtAssemblyFile} represents a final element or not.
     * 
     * @param isFinal <code>true</code> if this {@link IOedtAssemblyFile} represents a final element
     */
    public final void setIsFinal(final boolean isFinal) {
        fIsFinal = isFinal;
    }

    /**
     * This method sets whether this {@link IOedtAssemblyFile} represents a static element or not.
     * 
     * @param isStatic <code>true</code> if this {@link IOedtAssemblyFile} represents a static element
     */
    public final void setIsStatic(final boolean isStatic) {
        fIsStatic = isStatic;
    }

    /**
     * This method sets the generics of this {@link IOedtAssemblyFile}.
     * 
     * @param arguments The {@link String Strings} to set
     */
    public final void setGenerics(final String[] arguments) {
        // The argument must not be null. Any empty array is replaced by the shared constant.
        fGenerics = arguments.length == 0 ? NO_GENERICS : arguments;
    }

    /**
     * This method sets the documentation of this {@link IOedtAssemblyFile}.
     * 
     * @param oedtDoc The {@link String} for oedtDoc
     */
    public final void setOedtDoc(final String oedtDoc) {
        fOedtDoc = oedtDoc;
    }

    /**
     * Updates this {@link IOedtAssemblyFile} with a {@link IOedtAssemblyCompilationUnit}.
     * 
     * @param compilationUnit The {@link IOedtAssemblyCompilationUnit}
     */
    public final void update(final IOedtAssemblyCompilationUnit compilationUnit) {
        // Member sets and references are replaced together under this object's lock. The event is
        // fired while the lock is still held, so listeners run inside it.
        synchronized (this) {
            // Set the assembly children
            final Collection<IOedtAssemblyMemberSet> memberSets = compilationUnit.getMemberSets().values();
            // Shallow copy into a new list, so later changes to the compilation unit's map do not
            // reach this file. An empty result uses the shared immutable empty list.
            fMemberSets = memberSets.isEmpty() ? Collections.<IOedtAssemblyMemberSet> emptyList() : new ArrayList<IOedtAssemblyMemberSet>(
                    memberSets);

            // Set the assembly references
            fAssemblyReference.setSuperClass(compilationUnit.getSuperClass());
            fAssemblyReference.setClassReferences(compilationUnit.getClassReferences());
            fAssemblyReference.setInterfaceReferences(compilationUnit.getInterfaceReferences());

            // Fired only after member sets and references are set, so listeners see the finished
            // state.
            this.getModel().fireEvent(new OedtAssemblyElementEvent(this, EOedtAssemblyElementEvent.FILE_PARSED));
        }
    }

    /**
     * This method computes the class parents of an {@link IOedtAssemblyFile}.
     * 
     * @param assemblyFile The {@link IOedtAssemblyFile}
     * @return {@link Set} of {@link IOedtAssemblyFile}
     */
    private Set<IOedtAssemblyFile> computeClassParents(final IOedtAssemblyFile assemblyFile) {
        // Direct parents only. The superclass comes first and is skipped for interfaces, then the
        // implemented or extended interfaces in order.
        final Set<IOedtAssemblyFile> parents = new LinkedHashSet<IOedtAssemblyFile>();

        if (!assemblyFile.isInterface()) {
            final IOedtAssemblyFile assemblyParent = assemblyFile.getAssemblyReference().getSuperClass();
            if (assemblyParent != null) {
                parents.add(assemblyParent);
            }
        }

        parents.addAll(assemblyFile.getAssemblyReference().getInterfaceReferences());

        return parents;
    }

    /**
     * This method computes the class parents of an {@link IOedtAssemblyFile} recursively.
     * 
     * @param assemblyFile The {@link IOedtAssemblyFile}
     * @param parents The {@link Set} the found parents are added to
     */
    private void computeClassParentsRecursive(final IOedtAssemblyFile assemblyFile, final Set<IOedtAssemblyFile> parents) {
        // Interfaces follow only their interface references. Classes follow only the superclass
        // chain, so a class's own interfaces are not part of the recursive result.
        if (assemblyFile.isInterface()) {
            final List<IOedtAssemblyFile> assemblyInterfaces = assemblyFile.getAssemblyReference().getInterfaceReferences();

            for (final IOedtAssemblyFile assemblyInterface : assemblyInterfaces) {
                // The contains check stops cycles and avoids walking a shared ancestor twice.
                if (!parents.contains(assemblyInterface)) {
                    parents.add(assemblyInterface);
                    this.computeClassParentsRecursive(assemblyInterface, parents);
                }
            }

            return;
        }

        final IOedtAssemblyFile assemblyParent = assemblyFile.getAssemblyReference().getSuperClass();
        if ((assemblyParent != null) && !parents.contains(assemblyParent)) {
            parents.add(assemblyParent);
            this.computeClassParentsRecursive(assemblyParent, parents);
        }
    }
}
