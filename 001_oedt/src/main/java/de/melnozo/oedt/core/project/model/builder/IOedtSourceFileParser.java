/*
 * Parses source files into compilation units from the file, from editor text, at a requested parse
 * state, or in bulk for a project. It can also resolve just a file's references.
 */
package de.melnozo.oedt.core.project.model.builder;

import de.melnozo.oedt.core.model.EOedtParseState;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;

import java.util.Collection;

public interface IOedtSourceFileParser
{
    public IOedtCompilationUnit parseFile(final IOedtSourceFile sourceFile);

    public IOedtCompilationUnit parseFile (final IOedtSourceFile sourceFile, final EOedtParseState parseState);

    /**
     * Takes the current editor text and returns an IOedtSourceCompilationUnit instead of an
     * IOedtCompilationUnit.
     */
    public IOedtSourceCompilationUnit parseEditorFile (final IOedtSourceFile sourceFile, final String source);

    public IOedtCompilationUnit getCompilationUnit (final IOedtSourceFile sourceFile);

    public IOedtCompilationUnit getCompilationUnit (final IOedtSourceFile sourceFile, final String source);

    void parseFileReferences(IOedtSourceFile sourceFile);

    public void parseFiles(IOedtSourceProject project, Collection<IOedtSourceFile> files);

    boolean isParserNull();
}
