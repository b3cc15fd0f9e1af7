/*
 * Lookup contract over a project's sources. It finds files by path, and tables, classes and
 * packages by reference string, either globally or relative to a root file. It also lists files by
 * kind and resolves a datatype from a file, a member and a value.
 */
package de.melnozo.oedt.core.project;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

import java.util.List;

public interface IOedtSourceElementProvider
{
  IOedtSourceFile findFile(String path);

  /**
   * One overload resolves a reference relative to a root file; the other takes a source member
   * directly.
   */
  IOedtElement findTable(IOedtSourceFile rootFile, String reference);

  IOedtElement findTable(IOedtSourceMember sourceMember);

  List<IOedtElement> getPackage(String reference);

  IOedtElement getClass(String reference);

  IOedtElement getClass(IOedtSourceFile rootFile, String reference);

  List<IOedtElement> getClasses();

  /**
   * Exposes the class lookups as an IOedtClassReference view.
   */
  IOedtClassReference getClassReference();

  /**
   * OedtProjectPlugin.getDependencyBuild reads this list and getProjectClasses when building a
   * dependency build.
   */
  List<IOedtSourceFile> getProjectFiles();

  List<IOedtSourceFile> getProjectClasses();

  List<IOedtSourceFile> getFiles();

  List<IOedtSourceFile> getClassOrInterfaceFiles();

  List<IOedtSourceFile> getClassFiles();

  List<IOedtSourceFile> getInterfaceFiles();

  List<IOedtSourceFile> getIncludeFiles();

  List<IOedtSourceFile> getProcedureFiles();

  boolean hasTestClass(IOedtSourceFile sourceFile);

  IOedtElement getDatatype(IOedtSourceFile rootFile, IOedtSourceMember currentMember, String value);
}
