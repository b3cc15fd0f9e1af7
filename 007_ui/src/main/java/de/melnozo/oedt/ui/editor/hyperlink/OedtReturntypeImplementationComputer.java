/*
 * Lists the project's class files that directly reference at least one of the given return-type
 * interfaces, producing one file-only target per class. Only a class's own interface references
 * are examined, not those inherited through superclasses or from sub-interfaces. The editor file
 * serves only to reach the project's element provider, and the monitor is not used.
 */
package de.melnozo.oedt.ui.editor.hyperlink;

import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class OedtReturntypeImplementationComputer implements IOedtHyperlinkComputer {

    private final IOedtSourceFile fEditorFile;
    private final Collection<IOedtSourceFile> fReturntypeInterfaces;

    public OedtReturntypeImplementationComputer(IOedtSourceFile editorFile,
                                                Collection<IOedtSourceFile> returntypeInterfaces) {
        fEditorFile = editorFile;
        fReturntypeInterfaces = returntypeInterfaces;
    }

    @Override
    public final List<OedtHyperlinkTarget> compute(IProgressMonitor monitor) {
        List<OedtHyperlinkTarget> targets = new ArrayList<>();

        IOedtSourceElementProvider provider = fEditorFile.getProject().getElementProvider();
        List<IOedtSourceFile> classes = provider.getClassFiles();

        for (IOedtSourceFile classFile : classes) {

            List<IOedtSourceFile> interfaceReferences = classFile.getSourceReference().getInterfaceReferences();
            for (IOedtSourceFile sourceFile : fReturntypeInterfaces) {

                if (interfaceReferences.contains(sourceFile)) {
                    targets.add(new OedtHyperlinkTarget(classFile));
                    // Stops at the first matching interface so a class that references several of
                    // them yields a single target.
                    break;
                }
            }
        }
        return targets;
    }
}
