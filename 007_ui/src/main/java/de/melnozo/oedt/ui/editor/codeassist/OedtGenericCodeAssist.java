/*
 * Proposes classes from the source project, its assembly project and its proc lib project,
 * together with keyword data types, for a generic position in a source file. compute ignores its
 * searchType argument and searches with BEGINS_UPPER, empty search text and no member, so the
 * proposals do not depend on typed text.
 */
package de.melnozo.oedt.ui.editor.codeassist;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;

import java.util.List;

/** Code Assist for generic positions inside of source files. */
public class OedtGenericCodeAssist implements IOedtCodeAssist {
    /** Source project to get information about classes. */
    private final IOedtSourceProject fSourceProject;

    /**
     * Constructor with source project.
     *
     * @param sourceProject source project to get information about classes
     */
    public OedtGenericCodeAssist(final IOedtSourceProject sourceProject) {
        fSourceProject = sourceProject;
    }

    @Override
    public final List<IOedtComputer> compute(final EOedtSearch searchType) {

        OedtComputerContext context = new OedtComputerContext(true, true, true);
        context.setSearchType(EOedtSearch.BEGINS_UPPER);
        context.setSearchText("");
        context.setPrefixText("");
        // The member is null because this class holds only a project and no parse context to take
        // a member from.
        context.setMember(null);

        IOedtAssemblyProject assemblyProject = fSourceProject.getAssemblyProject();
        IOedtProclibProject proclibProject = fSourceProject.getProcLibProject();

        // All four class and keyword calls add to one handler, and getComputers returns their
        // combined proposals.
        OedtComputerHandler handler = new OedtComputerHandler();
        handler.computeAssemblyClasses(context, assemblyProject.getElementProvider().getAllClasses());
        handler.computeSourceClasses(context, fSourceProject.getElementProvider().getClassOrInterfaceFiles());
        handler.computeProcLibClasses(context, proclibProject.getElementProvider().getAllClasses());
        handler.computeKeywordDatatypes(context, OedtUIPlugin.getKeywordModel());
        return handler.getComputers();
    }
}
