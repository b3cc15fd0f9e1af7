/*
 * Resolves hyperlink targets that open whole files, by three kinds of lookup. A class signature is
 * searched first among the file's using statements and then in the project. A file name is looked
 * up directly. A procedure name is tried with each configured run file extension. Each method
 * queries the project's element provider independently and returns an empty list when nothing is
 * found.
 */
package de.melnozo.oedt.ui.editor.hyperlink;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.core.project.OedtProjectPreferences;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceUsing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OedtSourceFileHyperlinkDetector {

    public List<OedtHyperlinkTarget> searchForClasses(IOedtSourceFile sourceFile, String signature) {

        // A set, so one file named by several using statements yields one target.
        Set<IOedtSourceFile> sourceFiles = new HashSet<>();

        IOedtSourceMemberSet usingSet = sourceFile.getMemberSet(EOedtElement.SOURCE_USING_SET);
        if (usingSet != null) {
            for (IOedtSourceMember member : usingSet.getChildren()) {

                // The cast requires every child of the using set to be an IOedtSourceUsing.
                IOedtSourceUsing oedtUsing = (IOedtSourceUsing) member;
                List<IOedtElement> usingElements = oedtUsing.getUsingElements();

                for (IOedtElement usingObject : usingElements) {

                    if (usingObject.getType() == EOedtElement.SOURCE_FILE) {
                        IOedtSourceFile tmp = (IOedtSourceFile) usingObject;
                        // Signatures are compared ignoring case.
                        if (tmp.getSignature().equalsIgnoreCase(signature)) {
                            sourceFiles.add(tmp);
                        }
                    }
                }
            }
        }

        // The project-wide lookup runs only when the using statements found nothing, so a class
        // reached through a using statement takes precedence.
        if (sourceFiles.isEmpty()) {

            IOedtSourceElementProvider provider = sourceFile.getProject().getElementProvider();
            IOedtElement oedtClass = provider.getClass(signature);

            // The instanceof test also rejects a null result from getClass.
            if (oedtClass instanceof IOedtSourceFile) {
                sourceFiles.add((IOedtSourceFile) oedtClass);
            }
        }

        List<OedtHyperlinkTarget> targets = new ArrayList<>();
        // Target order follows the HashSet and is unspecified.
        for (IOedtSourceFile file : sourceFiles) {
            targets.add(new OedtHyperlinkTarget(file));
        }

        return targets;
    }

    public List<OedtHyperlinkTarget> searchForFiles(IOedtSourceFile sourceFile, String fileName) {

        List<OedtHyperlinkTarget> targets = new ArrayList<>();

        IOedtSourceElementProvider provider = sourceFile.getProject().getElementProvider();
        IOedtSourceFile file = provider.findFile(fileName);

        if (file != null) {
            targets.add(new OedtHyperlinkTarget(file));
        }

        return targets;
    }

    public List<OedtHyperlinkTarget> searchForProcedureFilesWithoutFileExtension(IOedtSourceFile sourceFile,
                                                                                 String fileName) {

        List<OedtHyperlinkTarget> targets = new ArrayList<>();

        IOedtSourceElementProvider provider = sourceFile.getProject().getElementProvider();

        // Each extension is tried, and every hit that is a procedure becomes a target. For
        // example, a name "foo" with extensions "p" and "w" looks up "foo.p" and "foo.w" and can
        // return two targets.
        for (String extension : OedtProjectPreferences.getRunFileExtensions()) {
            IOedtSourceFile file = provider.findFile(fileName + "." + extension);
            if (file != null && file.isProcedure()) {
                targets.add(new OedtHyperlinkTarget(file));
            }
        }

        return targets;
    }
}
