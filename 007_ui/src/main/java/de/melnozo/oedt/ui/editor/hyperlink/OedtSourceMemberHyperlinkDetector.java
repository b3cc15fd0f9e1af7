/*
 * Finds member declarations for the name under the cursor by searching the current file and the
 * files reachable from it. When the file is a class, its whole superclass chain is searched as
 * well, followed by every super procedure of the project. Each searched file is handled by
 * searchForMembersByName, which asks member providers by name and widens the search through
 * parents, interfaces, includes and run statements. All results are gathered in one set, so a
 * member reached by several paths gives one target, in unspecified order.
 */
package de.melnozo.oedt.ui.editor.hyperlink;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OedtSourceMemberHyperlinkDetector {

    public final List<OedtHyperlinkTarget> searchForMembers(IOedtSourceFile sourceFile, String text) {

        List<OedtHyperlinkTarget> targets = new ArrayList<>();

        String name = text;
        // Only the part before the first dot is looked up, e.g. "buffer.field" searches for
        // "buffer"; text that starts with a dot gives an empty name.
        if (text.contains(".")) {
            name = text.split("\\.")[0];
        }

        Set<IOedtSourceMember> sourceMembers = searchForMembersByName(sourceFile, name);

        if (sourceFile.isClass()) {

            IOedtSourceFile parent = sourceFile.getSourceReference().getSuperClass();
            // Walks superclasses until getSuperClass returns null, running the full widened search
            // on each one.
            while (parent != null) {

                sourceMembers.addAll(searchForMembersByName(parent, name));
                parent = parent.getSourceReference().getSuperClass();
            }
        }

        // Super procedures are searched whether or not the file is a class.
        Set<IOedtSourceFile> superprocedures = sourceFile.getProject().getSuperProcedures();
        for (IOedtSourceFile superprocedure : superprocedures) {
            sourceMembers.addAll(searchForMembersByName(superprocedure, name));
        }

        for (IOedtSourceMember sourceMember : sourceMembers) {
            targets.add(new OedtHyperlinkTarget(sourceMember.getFile(), sourceMember));
        }

        return targets;
    }

    /**
     * Collects members with the given name from the file itself and from its recursive class
     * parents and recursive interfaces, counting only those that are source files. It also
     * searches its recursive includes together with each include's run statement files, and the
     * file's own run statement files; a member found by several routes appears once.
     */
    private Set<IOedtSourceMember> searchForMembersByName(IOedtSourceFile sourceFile, String sourceMemberName) {

        Set<IOedtSourceMember> sourceMembers = new HashSet<>();

        IOedtSourceMember memberInFile = sourceFile.getSourceMemberProvider().findMember(sourceMemberName);
        if (memberInFile != null) {
            sourceMembers.add(memberInFile);
        }

        Set<IOedtElement> oedtClasses = sourceFile.computeClassParentsRecursive();
        for (IOedtElement oedtClass : oedtClasses) {

            // Other element types are skipped, and only source files are cast and searched.
            if (oedtClass.getType() == EOedtElement.SOURCE_FILE) {

                IOedtSourceFile sourceClass = (IOedtSourceFile) oedtClass;

                IOedtSourceMember sourceMember = sourceClass.getSourceMemberProvider().findMember(sourceMemberName);
                if (sourceMember != null) {
                    sourceMembers.add(sourceMember);
                }
            }
        }

        Set<IOedtElement> oedtInterfaces = sourceFile.computeInterfacesRecursive();
        for (IOedtElement oedtInterface : oedtInterfaces) {

            if (oedtInterface.getType() == EOedtElement.SOURCE_FILE) {

                IOedtSourceFile sourceClass = (IOedtSourceFile) oedtInterface;

                IOedtSourceMember sourceMember = sourceClass.getSourceMemberProvider().findMember(sourceMemberName);
                if (sourceMember != null) {
                    sourceMembers.add(sourceMember);
                }
            }
        }

        Set<IOedtSourceFile> includes = sourceFile.computeIncludesRecursive();

        for (IOedtSourceFile include : includes) {

            IOedtSourceMember member = include.getSourceMemberProvider().findMember(sourceMemberName);
            if (member != null) {
                sourceMembers.add(member);
            }

            // Run statement files of an include are searched only at this one level; their own
            // includes are not followed.
            for (IOedtSourceFile runFile : include.getSourceReference().getRunStmtReferences()) {
                member = runFile.getSourceMemberProvider().findMember(sourceMemberName);
                if (member != null) {
                    sourceMembers.add(member);
                }
            }
        }

        List<IOedtSourceFile> runStmts = sourceFile.getSourceReference().getRunStmtReferences();
        for (IOedtSourceFile runFile : runStmts) {

            IOedtSourceMember member = runFile.getSourceMemberProvider().findMember(sourceMemberName);
            if (member != null) {
                sourceMembers.add(member);
            }
        }
        return sourceMembers;
    }
}
