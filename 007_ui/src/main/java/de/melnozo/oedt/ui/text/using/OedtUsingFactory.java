package de.melnozo.oedt.ui.text.using;

import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.jface.text.IDocument;

/**
 * Factory class to create an using context
 */
public class OedtUsingFactory {

  /**
   * Generate a new using context for the given editor instance
   *
   * @param sourceFile
   * @param document
   * @return
   */
  public final IOedtUsingContext getUsingContext(IOedtSourceFile sourceFile, IDocument document) {
    // Both stay null unless a source file and a document are given.
    IOedtSourceFileParser parser = null;
    IOedtCompilationUnit compilationUnit = null;

    if (sourceFile != null && document != null) {
      parser = OedtUIPlugin.getSourceFileParser();
      // Parses the whole current document text, not the saved file.
      compilationUnit = parser.getCompilationUnit(sourceFile, document.get());
    }
    // A context is always returned, even if the compilation unit is null.
    return new OedtUsingContext(sourceFile, document, compilationUnit);
  }
}
