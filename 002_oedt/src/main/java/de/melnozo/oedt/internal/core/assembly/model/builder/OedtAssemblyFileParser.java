/*
 * Turns assembly files from light to full parse state by building an assembly compilation unit
 * from the project's compilation unit and handing it to the file. parseFile does this for one
 * file, parseFileReferences repeats it depth-first over class references still in LIGHT state, and
 * parseProgressSuperClasses starts that walk from the four base types the element provider
 * supplies. The injected builder is used only by createCompilationUnit, which delegates to it for
 * a type info.
 */
package de.melnozo.oedt.internal.core.assembly.model.builder;

import com.openedge.core.ooabl.model.ITypeInfo;

import de.melnozo.oedt.core.assembly.IOedtAssemblyElementProvider;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.assembly.model.builder.IOedtAssemblyFileParser;
import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.IOedtCompilationUnitBuilder;
import de.melnozo.oedt.internal.core.assembly.model.OedtAssemblyFile;

import java.util.List;

/**
 * The assembly file parser.
 * 
 */
public class OedtAssemblyFileParser implements IOedtAssemblyFileParser {

  /** The compilation unit handler to build progress classes. */
  private final IOedtCompilationUnitBuilder fCompilationUnitBuilder;

  /**
   * Instantiates a new assembly file parser.
   * 
   * @param compilationUnitHandler The compilation unit handler to build progress classes.
   */
  public OedtAssemblyFileParser(final IOedtCompilationUnitBuilder compilationUnitHandler) {
    fCompilationUnitBuilder = compilationUnitHandler;
  }

  /**
   * {@inheritDoc}
   * 
   * @return {@inheritDoc}
   */
  public final IOedtCompilationUnit createCompilationUnit(final ITypeInfo typeInfo) {
    return fCompilationUnitBuilder.buildAssemblyCompilationUnit(typeInfo);
  }

  /**
   * {@inheritDoc}
   * 
   * @param assemblyFile {@inheritDoc}
   */
  public final void parseFile(final IOedtAssemblyFile assemblyFile) {
    final IOedtCompilationUnit compilationUnit =
        assemblyFile.getProject().getCompilationUnit(assemblyFile);
    // The state is set before building, and even when no compilation unit exists, so a file is not
    // retried, and a file reached again through a reference cycle in parseFileReferences is no
    // longer LIGHT, which stops the recursion.
    assemblyFile.setParseState(EOedtParseState.FULL);

    if (compilationUnit != null) {
      final OedtAssemblyCompilationUnit assemblyCompilationUnit = new OedtAssemblyCompilationUnit();
      final OedtAssemblyCompilationUnitBuilder builder =
          new OedtAssemblyCompilationUnitBuilder(assemblyCompilationUnit, assemblyFile);
      // Fills assemblyCompilationUnit from the project's unit; only after it is complete is it
      // handed to the file through update.
      builder.buildCompilationUnit(compilationUnit);
      ((OedtAssemblyFile) assemblyFile).update(assemblyCompilationUnit);
    }
  }

  /**
   * {@inheritDoc}
   * 
   * @param assemblyFile {@inheritDoc}
   */
  public final void parseFileReferences(final IOedtAssemblyFile assemblyFile) {
    final List<IOedtAssemblyFile> assemblyReferences =
        assemblyFile.getAssemblyReference().getClassReferences();
    for (final IOedtAssemblyFile assembylReference : assemblyReferences) {
      // Only LIGHT files are parsed; files already FULL, including the one currently being walked,
      // are skipped, which bounds the recursion on shared or circular references.
      if (assembylReference.getParseState() == EOedtParseState.LIGHT) {
        parseFile(assembylReference);
        parseFileReferences(assembylReference);
      }
    }
  }

  /**
   * {@inheritDoc}
   * 
   * @param assemblyProject {@inheritDoc}
   * @return {@inheritDoc}
   */
  public final boolean parseProgressSuperClasses(final IOedtAssemblyProject assemblyProject) {
    final IOedtAssemblyElementProvider provider = assemblyProject.getElementProvider();
    final IOedtAssemblyFile progressLangObject = provider.getProgressLangObject();
    if (progressLangObject != null) {
      parseFile(progressLangObject);
      parseFileReferences(progressLangObject);
    }
    final IOedtAssemblyFile progressLangEnum = provider.getProgressLangEnum();
    if (progressLangEnum != null) {
      parseFile(progressLangEnum);
      parseFileReferences(progressLangEnum);
    }
    final IOedtAssemblyFile progressLangFlagEnum = provider.getProgressLangFlagsEnum();
    if (progressLangFlagEnum != null) {
      parseFile(progressLangFlagEnum);
      parseFileReferences(progressLangFlagEnum);
    }
    final IOedtAssemblyFile systemArray = provider.getSystemArray();
    if (systemArray != null) {
      parseFile(systemArray);
      parseFileReferences(systemArray);
    }
    // Only the object type and the system array type from the provider decide the result, while
    // missing enum types are passed over without effect: object present but array null gives false
    // even if both enum types were parsed.
    if (progressLangObject != null && systemArray != null) {
      return true;
    }
    return false;
  }
}
