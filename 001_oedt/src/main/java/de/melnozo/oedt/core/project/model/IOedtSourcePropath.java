/*
 * Maps a source file, or a plain workspace file, to RCode paths, giving the RCode file location
 * and the directory it is saved into.
 */
package de.melnozo.oedt.core.project.model;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;

public interface IOedtSourcePropath
{
    IPath getRCodeFileLocation(IOedtSourceFile file);

    IPath getRCodeSaveIntoDirectory(IOedtSourceFile file);

    IPath getRCodeSaveIntoDirectory(IFile file);

}
