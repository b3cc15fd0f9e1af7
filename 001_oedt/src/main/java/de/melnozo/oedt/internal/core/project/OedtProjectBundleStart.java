/*
 * Starts the plugin's wiring in two stages. The UI-thread step only schedules a background job at
 * short priority, and that job does the work. It registers the OedtProjectManager singleton as a
 * listener on the OpenEdge project manager, on workspace resource changes, and on the assembly and
 * proclib models. It also feeds every OpenEdge project that already exists through projectCreated.
 * Each source that comes back null is skipped, and OedtProjectBundleStop undoes these same
 * registrations.
 */
package de.melnozo.oedt.internal.core.project;

import com.openedge.pdt.project.IOpenEdgeModel;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.IOpenEdgeProjectManager;
import com.openedge.pdt.project.OEProjectPlugin;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyModel;
import de.melnozo.oedt.core.proclib.model.IOedtProclibModel;
import de.melnozo.oedt.core.project.OedtProjectPlugin;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.progress.UIJob;

public class OedtProjectBundleStart extends UIJob {

    private final class RealJob extends Job {

        public RealJob(final String name) {
            super(name);
        }

        @Override
        protected IStatus run(final IProgressMonitor monitor) {
            final OedtProjectManager projectManager = OedtProjectManager.getInstance();
            final IOpenEdgeProjectManager openEdgeProjectManager = OEProjectPlugin.getDefault().getProjectManager();

            if (openEdgeProjectManager != null) {
                // The listener is added before existing projects are replayed, and the replay only
                // runs when the OpenEdge project manager exists.
                openEdgeProjectManager.addOpenEdgeProjectListener(projectManager);

                final IOpenEdgeModel openEdgeModel = OEProjectPlugin.getDefault().getOpenEdgeModel();

                if (openEdgeModel != null) {
                    final IOpenEdgeProject[] openEdgeProjects = openEdgeModel.getOpenEdgeProjects();

                    if (openEdgeProjects != null) {
                        for (final IOpenEdgeProject openEdgeProject : openEdgeProjects) {
                            // Already-open projects are pushed through the same manager method so
                            // they are set up without waiting for an event.
                            projectManager.projectCreated(openEdgeProject);
                        }
                    }
                }
            }

            // This registration does not depend on the OpenEdge project manager, so workspace
            // changes reach the manager even when it is absent.
            ResourcesPlugin.getWorkspace().addResourceChangeListener(projectManager);

            final IOedtAssemblyModel assemblyModel = OedtProjectPlugin.getAssemblyModel();
            if (assemblyModel != null)
            {
                assemblyModel.addListener(projectManager);
            }

            final IOedtProclibModel proclibModel = OedtProjectPlugin.getProcLibModel();
            if (proclibModel != null)
            {
                proclibModel.addListener(projectManager);
            }

            return Status.OK_STATUS;
        }
    }

    public OedtProjectBundleStart () {
        super("Oedt Source Initialize UIJob"); //$NON-NLS-1$
        // A system job is kept out of the user-visible progress views.
        setSystem(true);
    }

    @Override
    public IStatus runInUIThread(final IProgressMonitor monitor) {
        // The UI-thread step stays short by handing the listener wiring and project replay to a
        // worker job.
        final Job job = new RealJob("Oedt Source Initialize Job");
        job.setPriority(Job.SHORT);
        job.schedule();

        return Status.OK_STATUS;
    }

}
