/*
 * Read-only view of members that code assist can offer, each grouped by element kind in an
 * EOedtElement-keyed map. The groups cover members of the current source file and its member
 * container, and members per run statement. They also cover inherited members per source super
 * class and super procedure, and members of proclib and assembly files together with their super
 * classes. Nested maps keep inherited members apart by the file they come from.
 */
package de.melnozo.oedt.ui.editor.codeassist;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceRunStmt;

import java.util.List;
import java.util.Map;

public interface IOedtCodeAssistContext
{

  public Map<EOedtElement, List<IOedtSourceMember>> getSourceMembers();

  public Map<EOedtElement, List<IOedtSourceMember>> getSourceMemberContainerMembers();

  public Map<IOedtSourceRunStmt, Map<EOedtElement, List<IOedtSourceMember>>> getRunStmtMembers();

  public Map<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> getSourceSuperClassMembers();

  public Map<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> getSuperProcedureMembers();

  public Map<EOedtElement, List<IOedtProclibMember>> getProcLibMembers();

  public Map<IOedtProclibFile, Map<EOedtElement, List<IOedtProclibMember>>> getProcLibSuperClassMembers();

  public Map<EOedtElement, List<IOedtAssemblyMember>> getAssemblyMembers();

  public Map<IOedtAssemblyFile, Map<EOedtElement, List<IOedtAssemblyMember>>> getAssemblySuperClassMembers();
}
