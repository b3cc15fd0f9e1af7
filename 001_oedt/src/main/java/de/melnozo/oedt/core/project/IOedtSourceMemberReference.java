/*
 * Reference analysis over source members, each step taking a progress monitor. The map returned by
 * getSourceMemberDeclarations has the type computeReferences expects. The file set
 * computeReferences returns has the type computeCalls takes, so the three calls can be chained in
 * that order.
 */
package de.melnozo.oedt.core.project;

import de.melnozo.oedt.core.model.member.IOedtMemberCall;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IOedtSourceMemberReference
{
  Map<IOedtSourceFile, IOedtSourceMember> getSourceMemberDeclarations(IProgressMonitor monitor);

  /**
   * Looks up a single member declaration for one source file.
   */
  IOedtSourceMember getAlternateFunctionDeclaration(IOedtSourceFile sourceFile);

  Set<IOedtSourceFile> computeReferences(IProgressMonitor monitor, Map<IOedtSourceFile, IOedtSourceMember> declarations);

  Map<IOedtSourceFile, Set<IOedtMemberCall>> computeCalls(IProgressMonitor monitor, Set<IOedtSourceFile> hosts);
}
