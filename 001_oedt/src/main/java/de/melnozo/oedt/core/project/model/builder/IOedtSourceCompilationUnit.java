/*
 * Result of parsing one source file: member sets keyed by element kind, class modifiers, class
 * documentation, member calls, projection positions and the using statement position. References
 * are grouped by target model (assembly, proclib and source), and each group has superclass,
 * class, interface and using lists.
 */
package de.melnozo.oedt.core.project.model.builder;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyElement;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.member.IOedtMemberCall;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.proclib.model.IOedtProclibElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.project.model.IOedtSourceElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;

import java.util.List;
import java.util.Map;

public interface IOedtSourceCompilationUnit
{
    Map<EOedtElement, IOedtSourceMemberSet> getMemberSets();

    public IOedtAssemblyFile getAssemblySuperClass();

    public List<IOedtAssemblyFile> getAssemblyClassReferences();

    public List<IOedtAssemblyFile> getAssemblyInterfaceReferences();

    public List<IOedtAssemblyElement> getAssemblyUsingReferences();

    public IOedtProclibFile getProcLibSuperClass();

    public List<IOedtProclibFile> getProcLibClassReferences();

    public List<IOedtProclibFile> getProcLibInterfaceReferences();

    public List<IOedtProclibElement> getProcLibUsingReferences();

    /**
     * The source-side group also has return, include and run-statement lists, which the assembly
     * and proclib groups lack.
     */
    public IOedtSourceFile getSuperClass();

    public List<IOedtSourceFile> getClassReferences();

    public List<IOedtSourceFile> getReturnReferences();

    public List<IOedtSourceFile> getInterfaceReferences();

    public List<IOedtSourceFile> getIncludeReferences();

    public List<IOedtSourceFile> getRunStmtReferences();

    public List<IOedtSourceElement> getUsingReferences();

    public List<OedtMemberPosition> getProjections();

    List<IOedtMemberCall> getMemberCalls();

    String getClassDoc();

    boolean isEnum();

    boolean isFlagsEnum();

    boolean isInterface();

    boolean isAbstract();

    boolean isFinal();

    boolean isStatic();

    boolean isSerializable();

    /**
     * Position of the using statement itself, kept apart from the lists of using references.
     */
    OedtMemberPosition getUsingPosition();
}
