/*
 * Finds concrete implementations of declared members. For each declaration target it takes the
 * declaration's file plus every interface file that extends it, directly or transitively. It then
 * scans all project class files that directly reference one of those files, and upgrades lightly
 * parsed ones to a full parse. Finally it collects the non-abstract members whose signature
 * matches case-insensitively, looking in those classes and in their class ancestors. The results
 * for every declaration target are appended to one list; the file parser is invoked during this as
 * a side effect, and the monitor is passed along but never consulted.
 */
package de.melnozo.oedt.ui.editor.hyperlink;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

public class OedtImplementationComputer implements IOedtHyperlinkComputer {

    private final IOedtSourceFileParser fFileParser;
    private final List<OedtHyperlinkTarget> fDeclarationTargets;

    public OedtImplementationComputer(IOedtSourceFileParser fileParser, List<OedtHyperlinkTarget> declarationTargets) {
        fFileParser = fileParser;
        fDeclarationTargets = declarationTargets;
    }

    @Override
    public final List<OedtHyperlinkTarget> compute(IProgressMonitor monitor) {
        List<OedtHyperlinkTarget> result = new ArrayList<>();
        for (OedtHyperlinkTarget declarationTarget : fDeclarationTargets) {
            // Each declaration target is resolved on its own with its own member map, so a member
            // reached from two declaration targets appears twice in the combined list.
            result.addAll(compute(monitor, declarationTarget));
        }
        return result;
    }

    private List<OedtHyperlinkTarget> compute(IProgressMonitor monitor, OedtHyperlinkTarget declarationTarget) {
        IOedtSourceFile declarationFile = declarationTarget.getSourceFile();
        IOedtSourceMember declarationMember = declarationTarget.getSourceMember();

        // Targets that point only at a file, or carry no file, produce no implementations.
        if (declarationMember == null || declarationFile == null) {
            return Collections.emptyList();
        }

        List<OedtHyperlinkTarget> targets = new ArrayList<>();
        // The kind of member set that holds the declaration; candidate classes are searched only
        // in a member set of that same kind.
        EOedtElement memberSetType = declarationMember.getParent().getType();
        String signature = declarationMember.getSignature();

        IOedtSourceElementProvider sourceProvider = declarationFile.getProject().getElementProvider();
        List<IOedtSourceFile> classes = sourceProvider.getClassFiles();
        // Seeded with the declaration file itself so that classes referencing it directly match;
        // computeInterfaceChildren then adds every interface that extends it.
        Set<IOedtSourceFile> declarationChildren = new HashSet<>();
        declarationChildren.add(declarationFile);
        computeInterfaceChildren(declarationFile, sourceProvider.getInterfaceFiles(), declarationChildren);

        Set<IOedtSourceFile> matches = new HashSet<>();

        for (IOedtSourceFile sourceClass : classes) {

            List<IOedtSourceFile> interfaceReferences = sourceClass.getSourceReference().getInterfaceReferences();
            for (IOedtSourceFile interfaceReference : interfaceReferences) {
                // A class that references several files of the set is added once, because matches
                // is a set.
                for (IOedtSourceFile sourceInterface : declarationChildren) {

                    if (interfaceReference.equals(sourceInterface)) {
                        EOedtParseState parseState = sourceClass.getParseState();
                        // Only LIGHT files are parsed again, to FULL, before their member sets are
                        // read in checkClass below; files in any other state are used as they are.
                        if (parseState == EOedtParseState.LIGHT) {
                            fFileParser.parseFile(sourceClass, EOedtParseState.FULL);
                        }
                        matches.add(sourceClass);
                    }
                }
            }
        }

        // Keyed by member, so a member reached both as a match and as an ancestor of another match
        // is recorded once.
        Map<IOedtSourceMember, IOedtSourceFile> matchedMembers = new HashMap<>();

        for (IOedtSourceFile sourceClass : matches) {

            checkClass(sourceClass, matchedMembers, signature, memberSetType);

            // Ancestors are searched too, so an implementation inherited from a superclass is
            // found; ancestors are not re-parsed here.
            Set<IOedtElement> classParents = sourceClass.computeClassParentsRecursive();
            for (IOedtElement classParent : classParents) {

                if (classParent.getType() != EOedtElement.SOURCE_FILE) {
                    continue;
                }

                IOedtSourceFile sourceParent = (IOedtSourceFile) classParent;

                // Ancestors that are themselves matches are skipped, since the outer loop checks
                // them anyway.
                if (matches.contains(sourceParent)) {
                    continue;
                }

                checkClass(sourceParent, matchedMembers, signature, memberSetType);
            }
        }

        // HashMap iteration order, so the order of the returned targets is unspecified.
        for (Map.Entry<IOedtSourceMember, IOedtSourceFile> entry : matchedMembers.entrySet()) {
            targets.add(new OedtHyperlinkTarget(entry.getValue(), entry.getKey()));
        }

        return targets;
    }

    /**
     * Adds every non-abstract member of the given member set kind whose signature equals the
     * wanted one ignoring case, e.g. "FOO(integer)" matches "foo(INTEGER)"; a class without that
     * member set contributes nothing.
     */
    private void checkClass(IOedtSourceFile sourceClass, Map<IOedtSourceMember, IOedtSourceFile> matchedMembers,
                            String signature, EOedtElement memberSetType) {

        IOedtSourceMemberSet memberSet = sourceClass.getMemberSet(memberSetType);
        if (memberSet == null) {
            return;
        }

        for (IOedtSourceMember member : memberSet.getChildren()) {

            if (member.isAbstract()) {
                continue;
            }

            String memberSignature = member.getSignature();
            if (memberSignature.equalsIgnoreCase(signature)) {
                matchedMembers.put(member, sourceClass);
            }
        }
    }

    /**
     * Depth-first collection of sub-interfaces: any interface other than parent that lists parent
     * among its interface references is added and then expanded in turn. For example, with B
     * extending A and C extending B, starting from A yields B and C; the contains check stops the
     * recursion when references form a cycle.
     */
    private void computeInterfaceChildren(IOedtSourceFile parent, List<IOedtSourceFile> sourceInterfaces,
                                          Set<IOedtSourceFile> children) {

        for (IOedtSourceFile sourceInterface : sourceInterfaces) {

            if (sourceInterface.equals(parent)) {
                continue;
            }
            List<IOedtSourceFile> interfaces = sourceInterface.getSourceReference().getInterfaceReferences();
            for (IOedtSourceFile inter : interfaces) {
                if (parent.equals(inter) && !children.contains(sourceInterface)) {
                    children.add(sourceInterface);
                    computeInterfaceChildren(sourceInterface, sourceInterfaces, children);
                }
            }
        }
    }
}
