/*
 * A source project in the model, backed by a workspace project and linked to its assembly, proclib
 * and database projects, with package roots as children. It stores and returns a compilation unit
 * per source file and exposes its super procedures.
 */
package de.melnozo.oedt.core.project.model;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;

import java.util.Collection;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * Being an ISchedulingRule lets the project object itself serve as the rule that Eclipse jobs lock
 * on.
 */
public interface IOedtSourceProject extends IOedtSourceElement, ISchedulingRule
{
    IOedtSourcePackageRoot getPackageRoot (String name);

    Set<IOedtSourceFile> getSuperProcedures();

    IOedtSourceElementProvider getElementProvider();

    IOedtCompilationUnit getCompilationUnit (IOedtSourceFile sourceFile);

    void saveCompilationUnit (IOedtSourceFile sourceFile, IOedtCompilationUnit cu);

    public IOedtAssemblyProject getAssemblyProject();

    public IOedtProclibProject getProcLibProject();

    public IOedtDatabaseProject getDatabaseProject();

    @Override
    public IOedtSourceModel getParent();

    @Override
    public Collection<IOedtSourcePackageRoot> getChildren();

    @Override
    public IProject getResource();
}
