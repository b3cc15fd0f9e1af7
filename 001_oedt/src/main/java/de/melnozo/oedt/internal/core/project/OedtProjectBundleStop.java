/*
 * Undoes the registrations made at start. It detaches the OedtProjectManager singleton from
 * workspace resource changes, the OpenEdge project manager, and the assembly and proclib models.
 * It then calls projectDeleted for each OpenEdge project still present. Each lookup that returns
 * null is skipped, so stopping works even when those sources were never available.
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

public class OedtProjectBundleStop {

    public final void stopBundle() {
        final OedtProjectManager projectManager = OedtProjectManager.getInstance();
        // Listeners are removed first, so these sources stop notifying the manager before its
        // projects are dropped below.
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(projectManager);

        final IOpenEdgeProjectManager openEdgeProjectManager = OEProjectPlugin.getDefault().getProjectManager();

        if (openEdgeProjectManager != null) {
            openEdgeProjectManager.removeOpenEdgeProjectListener(projectManager);
        }

        final IOedtAssemblyModel assemblyModel = OedtProjectPlugin.getAssemblyModel();
        if (assemblyModel != null)
        {
            assemblyModel.removeListener(projectManager);
        }

        final IOedtProclibModel proclibModel = OedtProjectPlugin.getProcLibModel();
        if (proclibModel != null)
        {
            proclibModel.removeListener(projectManager);
        }

        // Mirrors the start replay: each OpenEdge project known to the model goes through
        // projectDeleted, the counterpart of projectCreated.
        final IOpenEdgeModel openEdgeModel = OEProjectPlugin.getDefault().getOpenEdgeModel();

        if (openEdgeModel != null) {
            final IOpenEdgeProject[] openEdgeProjects = openEdgeModel.getOpenEdgeProjects();

            if (openEdgeProjects != null) {
                for (final IOpenEdgeProject openEdgeProject : openEdgeProjects) {
                    projectManager.projectDeleted(openEdgeProject);
                }
            }
        }
    }
}
