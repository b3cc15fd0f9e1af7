/*
 * Root of the assembly tree: maps workspace projects to assembly projects, holds the state
 * location and passes element events to registered listeners. It is also an Eclipse scheduling
 * rule, so jobs that use it as their rule cannot run alongside jobs holding a conflicting rule.
 */
package de.melnozo.oedt.core.assembly.model;

import de.melnozo.oedt.core.assembly.IOedtAssemblyElementEvent;
import de.melnozo.oedt.core.assembly.IOedtAssemblyElementListener;
import de.melnozo.oedt.core.model.IOedtElement;

import java.util.Collection;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

public interface IOedtAssemblyModel extends IOedtElement, ISchedulingRule {

	IOedtAssemblyProject getProject(IProject resource);

	void addListener(IOedtAssemblyElementListener listener);

	void removeListener(IOedtAssemblyElementListener listener);

	void fireEvent(IOedtAssemblyElementEvent event);

	IPath getStateLocation();

	Collection<IOedtAssemblyProject> getChildren();

}
