/*
 * Root of the proclib element tree, with projects as its children. It maps a workspace project to
 * its proclib project and keeps the listeners that fireEvent addresses. It also reports the state
 * location where data is kept. Because it is a scheduling rule, it can serve as the rule for jobs
 * that change the model.
 */
package de.melnozo.oedt.core.proclib.model;

import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.proclib.IOedtProclibElementEvent;
import de.melnozo.oedt.core.proclib.IOedtProclibElementListener;

import java.util.Collection;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

public interface IOedtProclibModel extends IOedtElement, ISchedulingRule {

	IOedtProclibProject getProject(IProject project);

	void addListener(IOedtProclibElementListener listener);

	void removeListener(IOedtProclibElementListener listener);

	void fireEvent(IOedtProclibElementEvent proclibElementEvent);

	IPath getStateLocation();

	@Override
	Collection<IOedtProclibProject> getChildren();

	
}
