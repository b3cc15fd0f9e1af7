/*
 * Lists a source file's references by kind, namely superclass, classes, return types, interfaces,
 * using imports, includes and run statements, with membership checks for single files.
 */
package de.melnozo.oedt.core.project.model;

import java.util.List;

public interface IOedtSourceFileReference
{
    public IOedtSourceFile getSuperClass();

    public List<IOedtSourceFile> getClassReferences();

    public List<IOedtSourceFile> getReturnReferences();

    public List<IOedtSourceFile> getInterfaceReferences();

    /**
     * The only list typed to IOedtSourceElement rather than IOedtSourceFile.
     */
    public List<IOedtSourceElement> getUsingReferences();

    public List<IOedtSourceFile> getIncludeReferences();

    public List<IOedtSourceFile> getRunStmtReferences();

    public boolean isClassReference (IOedtSourceFile sourceFile);

    public boolean isIncludeReference (IOedtSourceFile sourceFile);

    public boolean isRunStmtReference (IOedtSourceFile sourceFile);

    public boolean isSourceReference(IOedtSourceFile sourceFile);

    public boolean isReturnReference (IOedtSourceFile sourceFile);
}
