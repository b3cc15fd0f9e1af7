/*
 * Root of the source model: maps workspace projects, paths and files to model elements, creates
 * and removes file entries, gives locations for generated output per source file, and dispatches
 * events to registered listeners. Its children are the source projects.
 */
package de.melnozo.oedt.core.project.model;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.IOedtSourceElementEvent;
import de.melnozo.oedt.core.project.IOedtSourceElementListener;

import java.util.Collection;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;

public interface IOedtSourceModel extends IOedtElement
{
    public IOedtSourceProject getProject (IProject resource);

    public IOedtSourcePackageRoot getPackageRoot (IPath path);

    public IOedtSourcePackage getPackage (IPath path);

    public IOedtSourceFile getFile (IFile resource);

    public IWorkspaceRoot getWorkspaceRoot();

    /**
     * Each get...FileLocation method gives a per-file path for one kind of output, such as
     * syntax-check results, preprocessed source, listings or cross-reference data.
     */
    public IPath getUserCheckSyntaxFileLocation (final IOedtSourceFile sourceFile);

    public IPath getReconcilerCheckSyntaxFileLocation (final IOedtSourceFile sourceFile);

    public IPath getPreprocessFileLocation (final IOedtSourceFile sourceFile);

    public IPath getCodeListingFileLocation (final IOedtSourceFile sourceFile);

    public IPath getDebugListingFileLocation (final IOedtSourceFile sourceFile);

    public IPath getXRefFileLocation (final IOedtSourceFile sourceFile);

    public IPath getXRefXmlFileLocation (final IOedtSourceFile sourceFile);

    /**
     * Takes a location path rather than an IFile, unlike createFile.
     */
    public IOedtSourceFile createTempFile (IPath location);

    IOedtSourceFile createFile(IFile file);

    IOedtSourceFile removeFile(IFile file);

    void addListener(IOedtSourceElementListener listener);

    void removeListener(IOedtSourceElementListener listener);
    void fireEvent(IOedtSourceElementEvent event);

    IPath getStateLocation();

    @Override
    public Collection<IOedtSourceProject> getChildren();
}
