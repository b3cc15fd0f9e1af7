/*
 * Captures the flags, class doc and member calls of a parsed compilation unit, and provides empty
 * containers for references that are filled in later. Reference lists are grouped by where the
 * target lives: workspace source files, assembly files and proclib files, each with class,
 * interface and using variants. Source files also get return, include and run-statement lists.
 * Getters return the live lists and map, so callers fill them directly. Each origin has its own
 * superclass field, and those fields and the using position are the only values with setters.
 */
package de.melnozo.oedt.internal.core.project.model.builder;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyElement;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.member.IOedtMemberCall;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.proclib.model.IOedtProclibElement;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.project.model.IOedtSourceElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceCompilationUnit;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OedtSourceCompilationUnit implements IOedtSourceCompilationUnit {

  /**
   * Keyed by element kind. EnumMap iterates in enum declaration order and rejects null keys.
   */
  private final Map<EOedtElement, IOedtSourceMemberSet> fMemberSets;

  private final List<IOedtAssemblyFile> fAssemblyClassReferences;
  private final List<IOedtAssemblyFile> fAssemblyInterfaceReferences;
  private final List<IOedtAssemblyElement> fAssemblyUsingReferences;
  private final List<IOedtProclibFile> fProcLibClassReferences;
  private final List<IOedtProclibFile> fProcLibInterfaceReferences;
  private final List<IOedtProclibElement> fProcLibUsingReferences;
  private final List<IOedtSourceFile> fClassReferences;
  private final List<IOedtSourceFile> fReturnReferences;
  private final List<IOedtSourceFile> fInterfaceReferences;
  private final List<IOedtSourceFile> fIncludeReferences;
  private final List<IOedtSourceFile> fRunStmtReferences;
  private final List<IOedtSourceElement> fUsingReferences;

  /**
   * Created as a LinkedList, unlike the ArrayLists used for references.
   */
  private final List<OedtMemberPosition> fProjections;

  private final List<IOedtMemberCall> fMemberCalls;

  private final String fClassDoc;

  private final boolean fIsEnum;
  private final boolean fIsFlagsEnum;
  private final boolean fIsInterface;
  private final boolean fIsAbstract;
  private final boolean fIsFinal;
  private final boolean fIsStatic;
  private final boolean fIsSerializable;

  /**
   * There is one superclass field per origin. Nothing in this class keeps them exclusive, so more
   * than one can be set.
   */
  private IOedtAssemblyFile fAssemblySuperClass;
  private IOedtProclibFile fProcLibSuperClass;
  private IOedtSourceFile fSourceSuperClass;

  /**
   * Null until setUsingPosition is called.
   */
  private OedtMemberPosition fUsingPosition;

  /**
   * The flags, class doc and member calls are read once from aCompilationUnit. The containers all
   * start empty.
   */
  public OedtSourceCompilationUnit( IOedtCompilationUnit aCompilationUnit ) {

    // Unlike every other list, this one is stored as returned rather than created here.
    fMemberCalls = aCompilationUnit.getMemberCalls();
    fClassDoc = aCompilationUnit.getClassDoc();
    fIsEnum = aCompilationUnit.isEnum();
    fIsFlagsEnum = aCompilationUnit.isFlagsEnum();
    fIsInterface = aCompilationUnit.isInterface();
    fIsAbstract = aCompilationUnit.isAbstract();
    fIsFinal = aCompilationUnit.isFinal();
    fIsStatic = aCompilationUnit.isStatic();
    fIsSerializable = aCompilationUnit.isSerializable();

    fIncludeReferences = new ArrayList<IOedtSourceFile>();
    fRunStmtReferences = new ArrayList<IOedtSourceFile>();
    fUsingReferences = new ArrayList<IOedtSourceElement>();

    fClassReferences = new ArrayList<IOedtSourceFile>();
    fReturnReferences = new ArrayList<IOedtSourceFile>();
    fInterfaceReferences = new ArrayList<IOedtSourceFile>();

    fAssemblyClassReferences = new ArrayList<IOedtAssemblyFile>();
    fAssemblyInterfaceReferences = new ArrayList<IOedtAssemblyFile>();
    fAssemblyUsingReferences = new ArrayList<IOedtAssemblyElement>();

    fProcLibClassReferences = new ArrayList<IOedtProclibFile>();
    fProcLibInterfaceReferences = new ArrayList<IOedtProclibFile>();
    fProcLibUsingReferences = new ArrayList<IOedtProclibElement>();

    fProjections = new LinkedList<OedtMemberPosition>();

    // EnumMap needs the key class to size its internal storage.
    fMemberSets = new EnumMap<EOedtElement, IOedtSourceMemberSet>( EOedtElement.class );

  }

  /**
   * Returns the live map, so member sets added through it are kept here.
   */
  @Override
  public final Map<EOedtElement, IOedtSourceMemberSet> getMemberSets() {

    return fMemberSets;
  }

  /**
   * Null unless setAssemblySuperClass has been called.
   */
  @Override
  public final IOedtAssemblyFile getAssemblySuperClass() {

    return fAssemblySuperClass;
  }

  /**
   * The live list, empty until a caller adds to it. The same holds for every list getter below
   * except getMemberCalls.
   */
  @Override
  public final List<IOedtAssemblyFile> getAssemblyClassReferences() {

    return fAssemblyClassReferences;
  }

  @Override
  public final List<IOedtAssemblyFile> getAssemblyInterfaceReferences() {

    return fAssemblyInterfaceReferences;
  }

  @Override
  public final List<IOedtAssemblyElement> getAssemblyUsingReferences() {

    return fAssemblyUsingReferences;
  }

  @Override
  public final IOedtProclibFile getProcLibSuperClass() {

    return fProcLibSuperClass;
  }

  @Override
  public final List<IOedtProclibFile> getProcLibClassReferences() {

    return fProcLibClassReferences;
  }

  @Override
  public final List<IOedtProclibFile> getProcLibInterfaceReferences() {

    return fProcLibInterfaceReferences;
  }

  @Override
  public final List<IOedtProclibElement> getProcLibUsingReferences() {

    return fProcLibUsingReferences;
  }

  /**
   * Returns the workspace-source superclass, or null if none was set.
   */
  @Override
  public final IOedtSourceFile getSuperClass() {

    return fSourceSuperClass;
  }

  @Override
  public final List<IOedtSourceFile> getClassReferences() {

    return fClassReferences;
  }

  @Override
  public final List<IOedtSourceFile> getReturnReferences() {

    return fReturnReferences;
  }

  @Override
  public final List<IOedtSourceFile> getInterfaceReferences() {
    return fInterfaceReferences;
  }

  @Override
  public final List<IOedtSourceFile> getIncludeReferences() {

    return fIncludeReferences;
  }

  @Override
  public final List<IOedtSourceFile> getRunStmtReferences() {

    return fRunStmtReferences;
  }

  @Override
  public final List<IOedtSourceElement> getUsingReferences() {

    return fUsingReferences;
  }

  @Override
  public final List<OedtMemberPosition> getProjections() {

    return fProjections;
  }

  /**
   * Returns the list taken from the compilation unit at construction.
   */
  @Override
  public final List<IOedtMemberCall> getMemberCalls() {

    return fMemberCalls;
  }

  @Override
  public final String getClassDoc() {

    return fClassDoc;
  }

  @Override
  public final boolean isEnum() {

    return fIsEnum;
  }

  @Override
  public final boolean isFlagsEnum() {

    return fIsFlagsEnum;
  }

  @Override
  public final boolean isInterface() {

    return fIsInterface;
  }

  @Override
  public final boolean isAbstract() {

    return fIsAbstract;
  }

  @Override
  public final boolean isFinal() {

    return fIsFinal;
  }

  @Override
  public final boolean isStatic() {

    return fIsStatic;
  }

  @Override
  public final boolean isSerializable() {

    return fIsSerializable;
  }

  /**
   * Null until set.
   */
  @Override
  public final OedtMemberPosition getUsingPosition() {

    return fUsingPosition;
  }

  public final void setUsingPosition( OedtMemberPosition aUsingPosition ) {

    fUsingPosition = aUsingPosition;
  }

  /**
   * Overwrites any earlier value, and null clears it. The setters below behave the same way.
   */
  public final void setAssemblySuperClass( IOedtAssemblyFile aSuperClass ) {

    fAssemblySuperClass = aSuperClass;
  }

  public final void setSourceSuperClass( IOedtSourceFile aSuperClass ) {

    fSourceSuperClass = aSuperClass;
  }

  public final void setProcLibSuperClass( IOedtProclibFile aSuperClass ) {

    fProcLibSuperClass = aSuperClass;
  }
}
