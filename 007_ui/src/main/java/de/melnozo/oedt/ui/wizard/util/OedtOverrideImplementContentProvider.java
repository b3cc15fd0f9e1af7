package de.melnozo.oedt.ui.wizard.util;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyMemberSet;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMethod;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyProperty;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibMemberSet;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMethod;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibProperty;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMethod;
import de.melnozo.oedt.core.project.model.member.IOedtSourceProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the override implementation wizard of Oedt elements.
 * <p>
 * Supplies method and property members of a source file, assembly file,
 * or proclib file, excluding already defined or final members in the
 * current implementation.
 * </p>
 */
public class OedtOverrideImplementContentProvider implements ITreeContentProvider {

    /**
     * Signatures already taken, seeded with the editor file's own non-private, non-package-private
     * methods. Every member offered from any file adds its signature here, so a method signature
     * is listed at most once across all files, under whichever file is queried first.
     */
    private final Set<String> fEditorMethods;
    /**
     * Same rule for properties. Kept apart from the method set, so a method and a property with
     * equal signatures never hide each other.
     */
    private final Set<String> fEditorProperties;
    /**
     * Per-file result caches. They are needed for correctness, not just speed: building a list
     * adds its signatures to the sets above, so building it again would filter out every member
     * and return an empty list.
     */
    private final Map<IOedtSourceFile, List<IOedtSourceMember>> fSourceElements;
    private final Map<IOedtAssemblyFile, List<IOedtAssemblyMember>> fAssemblyElements;
    private final Map<IOedtProclibFile, List<IOedtProclibMember>> fProcLibElements;

    /**
     * Constructs the content provider with the given editor file.
     *
     * @param editorFile The source file whose members should be overridden or implemented
     */
    public OedtOverrideImplementContentProvider(IOedtSourceFile editorFile) {
        fEditorMethods = new HashSet<>();
        fEditorProperties = new HashSet<>();
        fSourceElements = new HashMap<>();
        fAssemblyElements = new HashMap<>();
        fProcLibElements = new HashMap<>();
        // Both sets must be seeded before the viewer asks for any children. Otherwise members the
        // editor already defines would be offered.
        buildEditorMethods(editorFile);
        buildEditorProperties(editorFile);
    }

    /**
     * The viewer input is treated like any parent, so a collection of files given as input becomes
     * the top-level nodes.
     */
    @Override
    public final Object[] getElements(Object inputElement) {
        return getChildren(inputElement);
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        // A collection stands for the root and is listed unchanged; no filtering happens at this
        // level.
        if (parentElement instanceof Collection<?>) {
            return ((Collection<?>) parentElement).toArray();
        } else if (parentElement instanceof IOedtSourceFile) {
            return getSourceMembers((IOedtSourceFile) parentElement).toArray();
        } else if (parentElement instanceof IOedtAssemblyFile) {
            return getAssemblyMembers((IOedtAssemblyFile) parentElement).toArray();
        } else if (parentElement instanceof IOedtProclibFile) {
            return getProcLibMembers((IOedtProclibFile) parentElement).toArray();
        } else {
            // Members and unknown objects have no children.
            return new Object[0];
        }
    }

    @Override
    public Object getParent(Object element) {
        // Members report their file as parent. Files and anything else return null, which places
        // them at the top level.
        if (element instanceof IOedtSourceMethod) {
            return ((IOedtSourceMethod) element).getFile();
        } else if (element instanceof IOedtAssemblyMethod) {
            return ((IOedtAssemblyMethod) element).getFile();
        } else if (element instanceof IOedtProclibMethod) {
            return ((IOedtProclibMethod) element).getFile();
        } else if (element instanceof IOedtSourceProperty) {
            return ((IOedtSourceProperty) element).getFile();
        } else if (element instanceof IOedtAssemblyProperty) {
            return ((IOedtAssemblyProperty) element).getFile();
        } else if (element instanceof IOedtProclibProperty) {
            return ((IOedtProclibProperty) element).getFile();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasChildren(Object element) {
        if (element instanceof Collection<?>) {
            // An empty collection shows no expander.
            return !((Collection<?>) element).isEmpty();
        } else if ((element instanceof IOedtSourceMethod) || (element instanceof IOedtAssemblyMethod) || (element instanceof IOedtProclibMethod) || (element instanceof IOedtSourceProperty) || (element instanceof IOedtAssemblyProperty) || (element instanceof IOedtProclibProperty)) {
            return false;
        } else if (element instanceof IOedtSourceFile) {
            // This builds and caches the file's list, so just asking whether a file has children
            // claims its signatures for that file.
            return !getSourceMembers((IOedtSourceFile) element).isEmpty();
        } else if (element instanceof IOedtAssemblyFile) {
            return !getAssemblyMembers((IOedtAssemblyFile) element).isEmpty();
        } else if (element instanceof IOedtProclibFile) {
            return !getProcLibMembers((IOedtProclibFile) element).isEmpty();
        } else {
            return false;
        }
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    /**
     * Retrieves the list of overrideable source members (methods and properties)
     * from the given source file, excluding private, package-private, and final
     * members, as well as members already defined in the editor.
     *
     * @param sourceFile The source file to process
     * @return List of overrideable IOedtSourceMember instances
     */
    private List<IOedtSourceMember> getSourceMembers(IOedtSourceFile sourceFile) {
        // Methods are listed before properties, each in the member set's own order. Duplicate
        // signatures within the same file are also dropped, keeping the first.
        List<IOedtSourceMember> sourceMembers = fSourceElements.get(sourceFile);
        if (sourceMembers == null) {
            sourceMembers = new ArrayList<>();
            // The list is cached before it is filled; the map holds the same object that is filled
            // below.
            fSourceElements.put(sourceFile, sourceMembers);
            IOedtSourceMemberSet methodSet = sourceFile.getMemberSet(EOedtElement.SOURCE_METHOD_SET);
            if (methodSet != null) {
                for (IOedtSourceMember member : methodSet.getChildren()) {
                    if (isValidMember(member.getAccess(), member.isFinal())) {
                        String signature = member.getSignature();
                        // Skipped when the editor defines the signature, or when an earlier file
                        // or an earlier member of this file already offered it. Recording it hides
                        // it from every file queried later.
                        if (!fEditorMethods.contains(signature)) {
                            sourceMembers.add(member);
                            fEditorMethods.add(signature);
                        }
                    }
                }
            }
            IOedtSourceMemberSet propertySet = sourceFile.getMemberSet(EOedtElement.SOURCE_PROPERTY_SET);
            if (propertySet != null) {
                for (IOedtSourceMember member : propertySet.getChildren()) {
                    if (isValidMember(member.getAccess(), member.isFinal())) {
                        String signature = member.getSignature();
                        if (!fEditorProperties.contains(signature)) {
                            sourceMembers.add(member);
                            fEditorProperties.add(signature);
                        }
                    }
                }
            }
        }
        return sourceMembers;
    }

    /**
     * Retrieves the list of overrideable assembly members (methods and properties)
     * from the given assembly file, excluding private, package-private, and final
     * members, as well as members already defined in the editor.
     *
     * @param assemblyClass The assembly file to process
     * @return List of overrideable IOedtAssemblyMember instances
     */
    private List<IOedtAssemblyMember> getAssemblyMembers(IOedtAssemblyFile assemblyClass) {
        // Same rules as for source files. The signature sets are shared across source, assembly
        // and proclib files, so one kind can hide members of another.
        List<IOedtAssemblyMember> assemblyMembers = fAssemblyElements.get(assemblyClass);
        if (assemblyMembers == null) {
            assemblyMembers = new ArrayList<>();
            fAssemblyElements.put(assemblyClass, assemblyMembers);
            IOedtAssemblyMemberSet methodSet = assemblyClass.getMemberSet(EOedtElement.ASSEMBLY_METHOD_SET);
            if (methodSet != null) {
                for (IOedtAssemblyMember member : methodSet.getChildren()) {
                    if (isValidMember(member.getAccess(), member.isFinal())) {
                        String signature = member.getSignature();
                        if (!fEditorMethods.contains(signature)) {
                            assemblyMembers.add(member);
                            fEditorMethods.add(signature);
                        }
                    }
                }
            }
            IOedtAssemblyMemberSet propertySet = assemblyClass.getMemberSet(EOedtElement.ASSEMBLY_PROPERTY_SET);
            if (propertySet != null) {
                for (IOedtAssemblyMember member : propertySet.getChildren()) {
                    if (isValidMember(member.getAccess(), member.isFinal())) {
                        String signature = member.getSignature();
                        if (!fEditorProperties.contains(signature)) {
                            assemblyMembers.add(member);
                            fEditorProperties.add(signature);
                        }
                    }
                }
            }
        }
        return assemblyMembers;
    }

    /**
     * Retrieves the list of overrideable proclib members (methods and properties)
     * from the given proclib file, excluding private, package-private, and final
     * members, as well as members already defined in the editor.
     *
     * @param proclibClass The proclib file to process
     * @return List of overrideable IOedtProclibMember instances
     */
    private List<IOedtProclibMember> getProcLibMembers(IOedtProclibFile proclibClass) {
        // Same rules as for source files, with the same shared signature sets.
        List<IOedtProclibMember> procLibMembers = fProcLibElements.get(proclibClass);
        if (procLibMembers == null) {
            procLibMembers = new ArrayList<>();
            fProcLibElements.put(proclibClass, procLibMembers);
            IOedtProclibMemberSet methodSet = proclibClass.getMemberSet(EOedtElement.PROCLIB_METHOD_SET);
            if (methodSet != null) {
                for (IOedtProclibMember member : methodSet.getChildren()) {
                    if (isValidMember(member.getAccess(), member.isFinal())) {
                        String signature = member.getSignature();
                        if (!fEditorMethods.contains(signature)) {
                            procLibMembers.add(member);
                            fEditorMethods.add(signature);
                        }
                    }
                }
            }
            IOedtProclibMemberSet propertySet = proclibClass.getMemberSet(EOedtElement.PROCLIB_PROPERTY_SET);
            if (propertySet != null) {
                for (IOedtProclibMember member : propertySet.getChildren()) {
                    if (isValidMember(member.getAccess(), member.isFinal())) {
                        String signature = member.getSignature();
                        if (!fEditorProperties.contains(signature)) {
                            procLibMembers.add(member);
                            fEditorProperties.add(signature);
                        }
                    }
                }
            }
        }
        return procLibMembers;
    }

    /**
     * Populates the set of method signatures defined in the editor's source file,
     * excluding private and package-private methods.
     *
     * @param sourceFile The editor's source file
     */
    private void buildEditorMethods(IOedtSourceFile sourceFile) {
        // Editor members are filtered by access only, not by final, so a final editor member still
        // hides that signature elsewhere. Private and package-private editor members hide nothing.
        IOedtSourceMemberSet methodSet = sourceFile.getMemberSet(EOedtElement.SOURCE_METHOD_SET);
        if (methodSet != null) {
            for (IOedtSourceMember member : methodSet.getChildren()) {
                if (isValidAccess(member.getAccess())) {
                    fEditorMethods.add(member.getSignature());
                }
            }
        }
    }

    /**
     * Populates the set of property signatures defined in the editor's source file,
     * excluding private and package-private properties.
     *
     * @param sourceFile The editor's source file
     */
    private void buildEditorProperties(IOedtSourceFile sourceFile) {
        IOedtSourceMemberSet propertySet = sourceFile.getMemberSet(EOedtElement.SOURCE_PROPERTY_SET);
        if (propertySet != null) {
            for (IOedtSourceMember member : propertySet.getChildren()) {
                if (isValidAccess(member.getAccess())) {
                    fEditorProperties.add(member.getSignature());
                }
            }
        }
    }

    /**
     * Checks if a member (method or property) is valid for overriding,
     * i.e., accessible (not private or package-private) and not final.
     *
     * @param access Access modifier of the member
     * @param isFinal Whether the member is final
     * @return true if valid, false otherwise
     */
    private boolean isValidMember(EOedtAccess access, boolean isFinal) {
        // Both the access and the final flag come from the candidate member itself.
        return isValidAccess(access) && !isFinal;
    }

    /**
     * Checks if an access modifier allows overriding,
     * i.e., not private or package-private.
     *
     * @param access Access modifier to check
     * @return true if valid, false otherwise
     */
    private boolean isValidAccess(EOedtAccess access) {
        // A null access passes, since only the two excluded values are compared.
        return (access != EOedtAccess.PRIVATE && access != EOedtAccess.PACKAGE_PRIVATE);
    }

}
