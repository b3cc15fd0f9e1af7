/*
 * Resolves names found in source files (datatypes, classes, packages, tables and files) against
 * the wrapped source project and its linked database, proclib and assembly projects. getDatatype
 * first replaces a preprocessor reference in the name. It then tries built-in datatypes, database
 * fields, temp-table fields of the file and its includes, and finally class lookup. A simple class
 * name is looked up through the file's using references, then its class references, then its
 * recursive includes; a dotted name goes through the propath package roots. Table lookup moves
 * from the database to the file, its includes, its source superclasses and their includes, and
 * last to editor-state files that include it.
 */
package de.melnozo.oedt.internal.core.project;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyElement;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyPackage;
import de.melnozo.oedt.core.database.model.IOedtDatabaseField;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibPackage;
import de.melnozo.oedt.core.project.IOedtClassReference;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.core.project.OedtProjectPlugin;
import de.melnozo.oedt.core.project.model.IOedtSourceElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.IOedtSourcePackage;
import de.melnozo.oedt.core.project.model.IOedtSourcePackageRoot;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.core.project.model.member.IOedtSourcePreprocessor;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTable;
import de.melnozo.oedt.core.project.model.member.IOedtSourceTempTableField;
import de.melnozo.oedt.internal.core.project.model.OedtSourceProject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IPath;

/**
 * One instance serves one source project; a lookup that misses in that project falls back to the
 * element providers of the database, proclib or assembly project that the source project exposes.
 */
public class OedtSourceElementProvider implements IOedtSourceElementProvider {

    /**
     * Holds the project whose children, propath, parent container and linked projects every lookup
     * reads; it is set once in the constructor.
     */
    private final OedtSourceProject	fSourceProject;

    public OedtSourceElementProvider(	final OedtSourceProject sourceProject) {
        fSourceProject = sourceProject;
    }

    /**
     * Replaces a "{&...}" reference in datatypeName with the definition of a matching preprocessor
     * that ends before the member does. Candidates come first from the file-level preprocessor
     * set, then, for a container member, from its own preprocessors, and the last candidate wins.
     * So a container's own match overrides a file-level one. Example: "{&dt}" with one match whose
     * definition is "character" gives "character"; with no match the name comes back unchanged.
     */
    private String getPreprocValue(	final IOedtSourceFile sourceFile, final IOedtSourceMember member,
                                    final String datatypeName) {

        // Only the first "{&" and the first "}" in the name are used to delimit the reference.
        final int index1 = datatypeName.indexOf("{&"); //$NON-NLS-1$
        final int index2 = datatypeName.indexOf("}"); //$NON-NLS-1$

        // A name without a complete reference needs no substitution and is returned as is.
        if (index1 == -1 || index2 == -1) {
            return datatypeName;
        }

        // The search key keeps the braces: for "x{&dt}y", index1 is 1 and index2 is 5, so search
        // is "{&dt}".
        final String search = datatypeName.substring(index1, index2 + 1);
        // The member's end offset is the cut-off; preprocessors ending at or after it are ignored
        // by matchPreproc.
        final int offset = member.getPosition().getEndOffset();

        final List<IOedtSourcePreprocessor> matches = new ArrayList<>();

        // The file-level set may be null when the file declares no preprocessors, in which case
        // only the container's preprocessors can match.
        final IOedtSourceMemberSet set = sourceFile.getMemberSet(EOedtElement.SOURCE_PREPROCESSOR_SET);

        if (set != null) {
            // The cast assumes every child of the preprocessor set is a preprocessor.
            matches.addAll(set.getChildren().stream() //
                .map(element -> (IOedtSourcePreprocessor) element) //
                .filter(element -> matchPreproc(element, search, offset)) //
                .collect(Collectors.toList()));
        }

        if (member instanceof IOedtSourceMemberContainer) {

            final IOedtSourceMemberContainer container = (IOedtSourceMemberContainer) member;
            matches.addAll(container.getPreprocessors().stream() //
                .filter(element -> matchPreproc(element, search, offset)) //
                .collect(Collectors.toList()));
        }

        // String.replace swaps every occurrence of the key, using the definition of the last
        // collected match.
        return matches.isEmpty() ? datatypeName : datatypeName.replace(search, matches.get(matches.size() - 1).getDefinition());
    }

    /**
     * Accepts a preprocessor only when it matches the key and its end offset is strictly below the
     * given offset; one ending exactly at the offset is rejected.
     */
    private boolean matchPreproc(	final IOedtSourcePreprocessor preprocessor, final String key,
                                    final int offset) {

        if (preprocessor.match(key) && preprocessor.getPosition().getEndOffset() < offset) {
            return true;
        }
        return false;
    }

    /**
     * Resolves a datatype name to an element. The order is a built-in datatype, then, for dotted
     * names, a database field, a temp-table field in the file, and a temp-table field in any
     * recursive include. Class lookup comes last. A miss returns EOedtDatatype.UNKNOWN rather than
     * null.
     */
    @Override
    public final IOedtElement getDatatype(	final IOedtSourceFile sourceFile, final IOedtSourceMember member,
                                            final String name) {

        final String datatypeName = getPreprocValue(sourceFile, member, name);
        // Built-in datatypes are matched on the lower-cased name after preprocessor substitution.
        final IOedtElement datatype = EOedtDatatype.getDatatype(OedtString.toLowerCase(datatypeName));

        if (datatype != EOedtDatatype.UNKNOWN) {
            return datatype;
        }

        IOedtElement oedtClass;

        // A dotted name may be a table.field reference, so field lookups are tried before treating
        // it as a qualified class name.
        if (datatypeName.contains(".")) { //$NON-NLS-1$

            final IOedtDatabaseField databaseField =
                fSourceProject.getDatabaseProject().getElementProvider().findField(datatypeName);

            if (databaseField != null) {
                return databaseField.getDatatype();
            }

            // The file's own temp-tables are searched before those of its includes.
            IOedtSourceTempTableField temptableField = getSourceTemptableField(sourceFile, datatypeName);

            if (temptableField != null) {
                return temptableField.getDatatype();
            }

            // The first include in set iteration order that defines the field decides the result.
            final Set<IOedtSourceFile> includes = sourceFile.computeIncludesRecursive();

            for (final IOedtSourceFile include : includes) {

                temptableField = getSourceTemptableField(include, datatypeName);

                if (temptableField != null) {
                    return temptableField.getDatatype();
                }
            }

            // Because the name contains a dot, getClass(sourceFile, ...) goes straight to the
            // qualified-name lookup and ignores using references.
            oedtClass = getClass(sourceFile, datatypeName);
            return oedtClass == null ? EOedtDatatype.UNKNOWN : oedtClass;
        }

        oedtClass = getClass(sourceFile, datatypeName);
        return oedtClass == null ? EOedtDatatype.UNKNOWN : oedtClass;
    }

    /**
     * Searches the source project's propath first and falls back to the proclib provider; assembly
     * classes are not consulted here.
     */
    @Override
    public final IOedtElement getClass(final String qualifiedName) {

        IOedtElement result;

        result = findSourceClass(qualifiedName);
        if (result == null) {
            result = fSourceProject.getProcLibProject().getElementProvider().getClass(qualifiedName);
        }

        return result;
    }

    /**
     * Maps a dotted name to a package path and a ".cls" file name. For example, "a.b.Foo" becomes
     * package "a/b" and file "Foo.cls", and "Foo" becomes package "" and "Foo.cls". The name is
     * not lower-cased here.
     */
    private IOedtSourceFile findSourceClass(final String qualifiedName) {
        String packageName = "";
        String className = qualifiedName.replace(".", "/"); //$NON-NLS-1$ //$NON-NLS-2$

        if (className.contains("/")) { //$NON-NLS-1$
            final int index = className.lastIndexOf("/"); //$NON-NLS-1$
            packageName = className.substring(0, index);
            className = className.substring(index + 1);
        }
        className += ".cls"; //$NON-NLS-1$

        return findFileWithPackage(packageName, className);
    }

    /**
     * Collects every matching package from source, proclib and assembly in that order. A package
     * found under several propath roots appears once per root.
     */
    @Override
    public final List<IOedtElement> getPackage(final String qualifiedName) {
        final List<IOedtElement> packages = new ArrayList<>();

        packages.addAll(findSourcePackage(qualifiedName));
        packages.addAll(fSourceProject.getProcLibProject().getElementProvider().findPackage(qualifiedName));
        packages.addAll(fSourceProject.getAssemblyProject().getElementProvider().findPackage(qualifiedName));

        return packages;
    }

    /**
     * A dotted name is resolved only as a qualified name. A simple name is searched in the file
     * itself, including its class references, and then in each recursive include without class
     * references; the first hit wins.
     */
    @Override
    public final IOedtElement getClass(final IOedtSourceFile sourceFile, final String classNameOrQualifiedName) {

        if (classNameOrQualifiedName.contains(".")) { //$NON-NLS-1$

            return getClass(classNameOrQualifiedName);
        }

        // Passing true lets the file's own class references take part, which the include search
        // below turns off.
        IOedtElement result = internalGetClass(sourceFile, classNameOrQualifiedName, true);

        if (result == null) {

            final Set<IOedtSourceFile> includes = sourceFile.computeIncludesRecursive();

            for (final IOedtSourceFile include : includes) {

                result = internalGetClass(include, classNameOrQualifiedName, false);

                if (result != null) {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Looks up a simple class name through one file's references in fixed order: source usings,
     * proclib usings, assembly usings, then, if requested, source class references. The first
     * match is returned, or null.
     */
    private IOedtElement internalGetClass(	final IOedtSourceFile sourceFile, final String className,
                                            final boolean withClassReferences) {

        // Source and proclib candidates are matched by lower-cased name plus ".cls"; "Foo" becomes
        // "foo.cls".
        final String sourceClassName = OedtString.toLowerCase(className + ".cls"); //$NON-NLS-1$

        for (final IOedtSourceElement sourceElement : sourceFile.getSourceReference().getUsingReferences()) {

            // A package using returns only a file flagged as a class; a same-named non-class file
            // is skipped and the search goes on.
            if (sourceElement.getType() == EOedtElement.SOURCE_PACKAGE) {

                final IOedtSourcePackage sourcePackage = (IOedtSourcePackage) sourceElement;
                final IOedtSourceFile sourceClass = sourcePackage.getFile(sourceClassName);

                if (sourceClass != null && sourceClass.isClass()) {
                    return sourceClass;
                }
                continue;
            }

            if (sourceElement.getType() == EOedtElement.SOURCE_FILE) {

                final IOedtSourceFile sourceClass = (IOedtSourceFile) sourceElement;

                // A single-file using is accepted on its search name alone, with no class check.
                if (sourceClass.getSearchName().equals(sourceClassName)) {
                    return sourceClass;
                }
            }
        }

        for (final IOedtProclibElement proclibElement : sourceFile.getProclibReference().getUsingReferences()) {

            if (proclibElement.getType() == EOedtElement.PROCLIB_PACKAGE) {

                final IOedtProclibPackage proclibPackage = (IOedtProclibPackage) proclibElement;
                final IOedtProclibFile proclibClass = proclibPackage.getFile(sourceClassName);

                if (proclibClass != null && proclibClass.isClass()) {
                    return proclibClass;
                }
                continue;
            }

            if (proclibElement.getType() == EOedtElement.PROCLIB_FILE) {

                final IOedtProclibFile proclibClass = (IOedtProclibFile) proclibElement;

                if (proclibClass.getSearchName().equals(sourceClassName)) {
                    return proclibClass;
                }
            }
        }

        // Assembly candidates are matched on the bare lower-cased name, without the ".cls" suffix.
        final String assemblyClassName = OedtString.toLowerCase(className);

        for (final IOedtAssemblyElement assemblyElement : sourceFile.getAssemblyReference().getUsingReferences()) {

            if (assemblyElement.getType() == EOedtElement.ASSEMBLY_PACKAGE) {

                final IOedtAssemblyPackage assemblyPackage = (IOedtAssemblyPackage) assemblyElement;
                final IOedtAssemblyFile assemblyClass = assemblyPackage.getFile(assemblyClassName);

                if (assemblyClass != null) {
                    return assemblyClass;
                }
                continue;
            }

            if (assemblyElement.getType() == EOedtElement.ASSEMBLY_FILE) {

                final IOedtAssemblyFile assemblyClass = (IOedtAssemblyFile) assemblyElement;

                if (assemblyClass.getSearchName().equals(assemblyClassName)) {
                    return assemblyClass;
                }
            }
        }

        // Class references are consulted last and only for the originating file, never for its
        // includes.
        if (withClassReferences) {

            for (final IOedtSourceFile classReference : sourceFile.getSourceReference().getClassReferences()) {

                if (classReference.getSearchName().equals(sourceClassName)) {
                    return classReference;
                }
            }
        }

        return null;
    }

    @Override
    public final IOedtSourceFile findFile(final String name) {
        String directoryName = "";
        String fileName = name.replace("\\", "/");

        if (fileName.contains("/")) {
            final int index = fileName.lastIndexOf("/");
            directoryName = fileName.substring(0, index);
            fileName = fileName.substring(index + 1);
        }

        if (directoryName.isEmpty()) {
            return findFileWithoutPackage(fileName);
        }

        return findFileWithPackage(directoryName, fileName);
    }

    /**
     * Looks up a table by name in stages and returns at the first hit. The stages are the
     * database, the file's member provider, its recursive includes, and its source superclasses
     * with their includes. Last come the editor-state files whose include set contains this file.
     * When all miss the result is null.
     */
    @Override
    public final IOedtElement findTable(final IOedtSourceFile sourceFile, final String tableName) {
        IOedtElement table;
        table = fSourceProject.getDatabaseProject().getElementProvider().findTable(tableName);

        if (table == null) {

            table = sourceFile.getSourceMemberProvider().findTable(tableName);

            if (table == null) {

                final Set<IOedtSourceFile> includes = sourceFile.computeIncludesRecursive();

                for (final IOedtSourceFile include : includes) {

                    table = include.getSourceMemberProvider().findTable(tableName);

                    if (table != null) {
                        return table;
                    }
                }

                // Only parents that are source files are searched; proclib or assembly parents are
                // skipped.
                final Set<IOedtElement> superClasses = sourceFile.computeClassParentsRecursive();

                for (final IOedtElement superClass : superClasses) {

                    if (superClass.getType() != EOedtElement.SOURCE_FILE) {
                        continue;
                    }

                    final IOedtSourceFile superFile = (IOedtSourceFile) superClass;
                    table = superFile.getSourceMemberProvider().findTable(tableName);

                    if (table != null) {
                        return table;
                    }

                    final Set<IOedtSourceFile> superIncludes = superFile.computeIncludesRecursive();

                    for (final IOedtSourceFile include : superIncludes) {
                        table = include.getSourceMemberProvider().findTable(tableName);

                        if (table != null) {
                            return table;
                        }
                    }
                }

                // This lets a file that is included somewhere see tables defined in the other
                // files included by a file open in the editor.
                final List<IOedtSourceFile> editorFiles = getEditorFiles();

                for (final IOedtSourceFile editorFile : editorFiles) {

                    final Set<IOedtSourceFile> editorFileIncludes = editorFile.computeIncludesRecursive();

                    // Only editor files that reach this file through their recursive includes are
                    // considered.
                    if (editorFileIncludes.contains(sourceFile)) {

                        for (final IOedtSourceFile editorFileInclude : editorFileIncludes) {
                            table = editorFileInclude.getSourceMemberProvider().findTable(tableName);

                            if (table != null) {
                                return table;
                            }
                        }
                    }
                }
            }
        }

        return table;
    }

    @Override
    public final IOedtElement findTable(final IOedtSourceMember sourceMember) {
        // The annotations are copied into a new list so the container's annotations can be
        // appended without altering the member's own list.
        final List<String> annotations = new ArrayList<>(sourceMember.getAnnotations());

        if (sourceMember.getType() == EOedtElement.SOURCE_PARAMETER) {

            final IOedtElement parent = sourceMember.getParent();

            if (parent instanceof IOedtSourceMemberContainer) {
                annotations.addAll(((IOedtSourceMemberContainer) parent).getAnnotations());
            }
        }

        for (final String annotation : annotations) {

            // The expected form is @Table(name="x", table="y"). For example, "@Table(name=\"ttA\",
            // table=\"Customer\")." is stripped to name="ttA", table="Customer", which gives name
            // "tta" and table "customer".
            if (annotation.startsWith("@Table")) { //$NON-NLS-1$
                String trimmed = annotation.replace("@Table(", "");
                trimmed = trimmed.replace(").", "");

                final String[] entries = trimmed.split(",");
                // Only the positions of the entries count, not their keys; an annotation with a
                // different entry count is ignored.
                if (entries.length == 2) {
                    final String[] s1 = entries[0].trim().split("=");
                    final String[] s2 = entries[1].trim().split("=");

                    if (s1.length == 2 && s2.length == 2) {

                        final String name = OedtString.toLowerCase(s1[1].replace("\"", ""));

                        // An annotation naming another member is skipped, and the loop moves on to
                        // the next annotation.
                        if (name.equals(sourceMember.getSearchName())) {

                            final String table = OedtString.toLowerCase(s2[1].replace("\"", ""));
                            return fSourceProject.getDatabaseProject().getElementProvider().findTable(table);
                        }
                    }
                }
            } else if (annotation.startsWith("@Temptable")) { //$NON-NLS-1$
                // The expected form is @Temptable(name="x", table="y", file="z"), with exactly
                // three entries, where the third names the file that declares the temp-table.
                String trimmed = annotation.replace("@Temptable(", "");
                trimmed = trimmed.replace(").", "");

                final String[] entries = trimmed.split(",");
                if (entries.length == 3) {
                    final String[] s1 = entries[0].trim().split("=");
                    final String[] s2 = entries[1].trim().split("=");
                    final String[] s3 = entries[2].trim().split("=");

                    if (s1.length == 2 && s2.length == 2 && s3.length == 2) {

                        final String name = OedtString.toLowerCase(s1[1].replace("\"", ""));

                        if (name.equals(sourceMember.getSearchName())) {

                            final String table = OedtString.toLowerCase(s2[1].replace("\"", ""));
                            final String file = s3[1].replace("\"", "");

                            IOedtSourceFile sourceFile = sourceMember.getFile();

                            // An empty file entry means the temp-table is declared in the member's
                            // own file.
                            if (!file.isEmpty()) {
                                sourceFile = findFile(file);
                            }

                            if (sourceFile == null) {
                                return null;
                            }

                            // A file parsed only in LIGHT state is parsed in FULL state before its
                            // temp-table set is read.
                            if (sourceFile.getParseState() == EOedtParseState.LIGHT) {

                                final IOedtSourceFileParser parser = OedtProjectPlugin.getFileParser();
                                parser.parseFile(sourceFile, EOedtParseState.FULL);
                            }

                            final IOedtSourceMemberSet ttSourceMemberSet =
                                sourceFile.getMemberSet(EOedtElement.SOURCE_TEMPTABLE_SET);

                            if (ttSourceMemberSet == null) {
                                return null;
                            }

                            // The temp-table is matched by lower-cased search name; if none
                            // matches, the remaining annotations are still tried.
                            for (final IOedtSourceMember ttSourceMember : ttSourceMemberSet.getChildren()) {

                                if (ttSourceMember.getSearchName().equals(table)) {
                                    return ttSourceMember;
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Combines the propath class and interface files with every class from the proclib and
     * assembly projects.
     */
    @Override
    public final List<IOedtElement> getClasses() {
        final List<IOedtElement> result = new LinkedList<>();

        result.addAll(getClassOrInterfaceFiles());
        result.addAll(fSourceProject.getProcLibProject().getElementProvider().getAllClasses());
        result.addAll(fSourceProject.getAssemblyProject().getElementProvider().getAllClasses());

        return result;
    }

    /**
     * Bundles the same three class sources as getClasses into a new class reference, keeping them
     * in separate typed groups.
     */
    @Override
    public final IOedtClassReference getClassReference() {
        final OedtClassReference reference = new OedtClassReference();

        final List<IOedtSourceFile> sourceClasses = getClassOrInterfaceFiles();
        reference.addSourceElements(sourceClasses);

        final List<IOedtProclibFile> proclibClasses =
            fSourceProject.getProcLibProject().getElementProvider().getAllClasses();
        reference.addProclibElements(proclibClasses);

        final List<IOedtAssemblyFile> assemblyClasses =
            fSourceProject.getAssemblyProject().getElementProvider().getAllClasses();
        reference.addAssemblyElements(assemblyClasses);

        return reference;
    }

    /**
     * Lists every file of every package root of the project, without regard to the propath.
     */
    @Override
    public final List<IOedtSourceFile> getProjectFiles() {
        final List<IOedtSourceFile> result = new LinkedList<>();

        for (final IOedtSourcePackageRoot sourcePackageRoot : fSourceProject.getChildren()) {

            for (final IOedtSourcePackage sourcePackage : sourcePackageRoot.getChildren()) {

                result.addAll(sourcePackage.getChildren());
            }
        }

        return result;
    }

    /**
     * Uses the same traversal as getProjectFiles but keeps only files flagged as classes.
     */
    @Override
    public final List<IOedtSourceFile> getProjectClasses() {
        final List<IOedtSourceFile> result = new LinkedList<>();

        for (final IOedtSourcePackageRoot sourcePackageRoot : fSourceProject.getChildren()) {

            for (final IOedtSourcePackage sourcePackage : sourcePackageRoot.getChildren()) {

                for (final IOedtSourceFile sourceFile : sourcePackage.getChildren()) {

                    if (sourceFile.isClass()) {
                        result.add(sourceFile);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Keeps files flagged as classes in the propath packages; getClassFiles additionally drops
     * those flagged as interfaces.
     */
    @Override
    public final List<IOedtSourceFile> getClassOrInterfaceFiles() {
        final List<IOedtSourceFile> result = new ArrayList<>();
        final List<IOedtSourcePackage> sourcePackages = computePropathPackages();

        for (final IOedtSourcePackage sourcePackage : sourcePackages) {
            final Collection<IOedtSourceFile> sourceFiles = sourcePackage.getChildren();

            for (final IOedtSourceFile sourceFile : sourceFiles) {

                if (sourceFile.isClass()) {
                    result.add(sourceFile);
                }
            }
        }

        return result;
    }

    @Override
    public final List<IOedtSourceFile> getClassFiles() {
        final List<IOedtSourceFile> result = new ArrayList<>();
        final List<IOedtSourcePackage> sourcePackages = computePropathPackages();

        for (final IOedtSourcePackage sourcePackage : sourcePackages) {
            final Collection<IOedtSourceFile> sourceFiles = sourcePackage.getChildren();

            for (final IOedtSourceFile sourceFile : sourceFiles) {

                if (sourceFile.isClass() && !sourceFile.isInterface()) {
                    result.add(sourceFile);
                }
            }
        }

        return result;
    }

    /**
     * Selects on the interface flag alone, without requiring the class flag.
     */
    @Override
    public final List<IOedtSourceFile> getInterfaceFiles() {
        final List<IOedtSourceFile> result = new ArrayList<>();
        final List<IOedtSourcePackage> sourcePackages = computePropathPackages();

        for (final IOedtSourcePackage sourcePackage : sourcePackages) {
            final Collection<IOedtSourceFile> sourceFiles = sourcePackage.getChildren();

            for (final IOedtSourceFile sourceFile : sourceFiles) {

                if (sourceFile.isInterface()) {
                    result.add(sourceFile);
                }
            }
        }

        return result;
    }

    @Override
    public final List<IOedtSourceFile> getIncludeFiles() {
        final List<IOedtSourceFile> result = new ArrayList<>();
        final List<IOedtSourcePackage> sourcePackages = computePropathPackages();

        for (final IOedtSourcePackage sourcePackage : sourcePackages) {
            final Collection<IOedtSourceFile> sourceFiles = sourcePackage.getChildren();

            for (final IOedtSourceFile sourceFile : sourceFiles) {

                if (sourceFile.isInclude()) {
                    result.add(sourceFile);
                }
            }
        }

        return result;
    }

    @Override
    public final List<IOedtSourceFile> getProcedureFiles() {
        final List<IOedtSourceFile> result = new ArrayList<>();
        final List<IOedtSourcePackage> sourcePackages = computePropathPackages();

        for (final IOedtSourcePackage sourcePackage : sourcePackages) {
            final Collection<IOedtSourceFile> sourceFiles = sourcePackage.getChildren();

            for (final IOedtSourceFile sourceFile : sourceFiles) {

                if (sourceFile.isProcedure()) {
                    result.add(sourceFile);
                }
            }
        }

        return result;
    }

    /**
     * Returns every file in the propath packages chosen by computePropathPackages, unfiltered.
     */
    @Override
    public final List<IOedtSourceFile> getFiles() {
        final List<IOedtSourceFile> result = new ArrayList<>();
        final List<IOedtSourcePackage> sourcePackages = computePropathPackages();

        for (final IOedtSourcePackage sourcePackage : sourcePackages) {
            result.addAll(sourcePackage.getChildren());
        }

        return result;
    }

    /**
     * Looks up the qualified name with "Test" appended. For example, "a.b.Foo" becomes
     * "a.b.FooTest", which resolves through package "a/b" and file "FooTest.cls".
     */
    @Override
    public boolean hasTestClass(final IOedtSourceFile sourceClass) {

        if (getClass(sourceClass, sourceClass.getQualifiedName() + "Test") != null) { //$NON-NLS-1$
            return true;
        }
        return false;
    }

    /**
     * For a propath entry that is a package root, this takes each child package that is either not
     * marked as on the propath or is the root's unnamed package. An entry that is not a root is
     * resolved as a single package. getEditorFiles applies the same selection rule.
     */
    private List<IOedtSourcePackage> computePropathPackages() {
        final List<IOedtSourcePackage> result = new ArrayList<>();

        for (final IPath propathEntry : fSourceProject.getPropath().getDirEntries()) {

            final IOedtSourcePackageRoot sourcePackageRoot = fSourceProject.getParent().getPackageRoot(propathEntry);

            if (sourcePackageRoot != null) {
                final Collection<IOedtSourcePackage> sourcePackages = sourcePackageRoot.getChildren();

                for (final IOedtSourcePackage sourcePackage : sourcePackages) {

                    if (!sourcePackage.isOnPropath() || sourcePackage.getName().isEmpty()) {
                        result.add(sourcePackage);
                    }
                }

            } else {

                final IOedtSourcePackage sourcePackage = fSourceProject.getParent().getPackage(propathEntry);

                if (sourcePackage != null) {
                    result.add(sourcePackage);
                }
            }
        }

        return result;
    }

    /**
     * Turns a dotted name into a slash path and drops one trailing separator, so "a.b." becomes
     * "a/b". It returns the package from every propath root that has it.
     */
    private List<IOedtSourcePackage> findSourcePackage(final String qualifiedName) {
        String packageName = qualifiedName.replace(".", "/"); //$NON-NLS-1$ //$NON-NLS-2$

        if (packageName.endsWith("/")) { //$NON-NLS-1$
            packageName = packageName.substring(0, packageName.length() - 1);
        }

        final List<IOedtSourcePackage> packages = new ArrayList<>();

        for (final IPath propathEntry : fSourceProject.getPropath().getDirEntries()) {

            final IOedtSourcePackageRoot packageRoot = fSourceProject.getParent().getPackageRoot(propathEntry);

            if (packageRoot != null) {
                final IOedtSourcePackage sourcePackage = packageRoot.getPackage(packageName);

                if (sourcePackage != null) {
                    packages.add(sourcePackage);
                }
            }
        }

        return packages;
    }

    /**
     * Tries propath entries that resolve directly to a package first. It then scans every package
     * of every package root of the project; the first file found wins.
     */
    private IOedtSourceFile findFileWithoutPackage(final String fileName) {
        final Set<IPath> dirEntries = fSourceProject.getPropath().getDirEntries();

        for (final IPath propathEntry : dirEntries) {

            final IOedtSourcePackage sourcePackage = fSourceProject.getParent().getPackage(propathEntry);
            if (sourcePackage == null) {
                continue;
            }

            final IOedtSourceFile sourceFile = sourcePackage.getFile(fileName);
            if (sourceFile != null) {
                return sourceFile;
            }
        }

        for (final IOedtSourcePackageRoot packageRoot : fSourceProject.getChildren()) {

            for (final IOedtSourcePackage sourcePackage : packageRoot.getChildren()) {

                final IOedtSourceFile sourceFile = sourcePackage.getFile(fileName);

                if (sourceFile != null) {
                    return sourceFile;
                }
            }
        }

        return null;
    }

    /**
     * Returns the file from the first propath root, in set iteration order, that has both the
     * package and the file.
     */
    private IOedtSourceFile findFileWithPackage(final String packageName, final String fileName) {
        final Set<IPath> dirEntries = fSourceProject.getPropath().getDirEntries();

        for (final IPath propathEntry : dirEntries) {

            final IOedtSourcePackageRoot packageRoot = fSourceProject.getParent().getPackageRoot(propathEntry);
            if (packageRoot == null) {
                continue;
            }

            final IOedtSourcePackage sourcePackage = packageRoot.getPackage(packageName);
            if (sourcePackage == null) {
                continue;
            }

            final IOedtSourceFile sourceFile = sourcePackage.getFile(fileName);

            if (sourceFile != null) {
                return sourceFile;
            }
        }

        return null;
    }

    /**
     * Splits with limit -1 so trailing empty parts survive. "tt." then yields an empty field name
     * and returns null instead of matching. Only the last two segments are used: "db.tt.f" gives
     * table "tt" and field "f".
     */
    private IOedtSourceTempTableField getSourceTemptableField(	final IOedtSourceFile sourceFile,
                                                                final String name) {
        final IOedtSourceMemberSet sourceMemberSet = sourceFile.getMemberSet(EOedtElement.SOURCE_TEMPTABLE_SET);

        if (sourceMemberSet == null) {
            return null;
        }

        final String[] splitted = name.split("\\.", -1); //$NON-NLS-1$
        if (splitted.length < 2) {
            return null;
        }

        final String tableName = OedtString.toLowerCase(splitted[splitted.length - 2]);
        final String fieldName = OedtString.toLowerCase(splitted[splitted.length - 1]);

        if (fieldName.isEmpty()) {
            return null;
        }

        for (final IOedtSourceMember member : sourceMemberSet.getChildren()) {

            if (!member.getSearchName().equals(tableName)) {
                continue;
            }

            // The cast assumes every child of the temp-table set is a temp-table.
            final IOedtSourceTempTable temptable = (IOedtSourceTempTable) member;

            for (final IOedtSourceTempTableField field : temptable.getFields()) {

                if (field.getSearchName().equals(fieldName)) {
                    return field;
                }
            }
        }

        return null;
    }

    /**
     * Collects files in EDITOR parse state from the same packages computePropathPackages would
     * choose, walking the propath entries in set order.
     */
    private List<IOedtSourceFile> getEditorFiles() {

        final List<IOedtSourceFile> result = new LinkedList<>();

        for (final IPath propathEntry : fSourceProject.getPropath().getDirEntries()) {

            final IOedtSourcePackageRoot packageRoot = fSourceProject.getParent().getPackageRoot(propathEntry);

            if (packageRoot != null) {

                final Collection<IOedtSourcePackage> oedtPackages = packageRoot.getChildren();

                for (final IOedtSourcePackage oedtPackage : oedtPackages) {

                    if (oedtPackage.isOnPropath() && !oedtPackage.getName().isEmpty()) {
                        continue;
                    }

                    for (final IOedtSourceFile oedtFile : oedtPackage.getChildren()) {

                        if (oedtFile.getParseState() == EOedtParseState.EDITOR) {
                            result.add(oedtFile);
                        }
                    }
                }
                continue;
            }

            final IOedtSourcePackage sourcePackage = fSourceProject.getParent().getPackage(propathEntry);

            if (sourcePackage == null) {
                continue;
            }

            for (final IOedtSourceFile oedtFile : sourcePackage.getChildren()) {

                if (oedtFile.getParseState() == EOedtParseState.EDITOR) {
                    result.add(oedtFile);
                }
            }
        }

        return result;
    }

}
