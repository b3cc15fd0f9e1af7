/*
 * Root of the assembly model. It holds one assembly project per workspace project, keyed by that
 * project's lower-cased name, and passes element events to the registered listeners. createProject
 * registers a project only if it is accessible and has the Progress nature, then connects its
 * storage and loads its saved content. removeProject unregisters the project and disconnects its
 * storage, deleting that storage when asked to. The model also answers the contains and
 * isConflicting checks of a scheduling rule, which are true only for the model itself.
 */
package de.melnozo.oedt.internal.core.assembly.model;

import de.melnozo.oedt.core.IOedtStorage;
import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.IOedtAssemblyElementEvent;
import de.melnozo.oedt.core.assembly.IOedtAssemblyElementListener;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyModel;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.internal.core.assembly.OedtAssemblyFileSerializer;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class OedtAssemblyModel extends PlatformObject implements IOedtAssemblyModel, IAdaptable {
    private final IPath fStateLocation;
    private final IOedtStorage fStorage;
    /**
     * With ListenerList's default equality mode, adding a listener that is already registered has
     * no effect.
     */
    private final ListenerList<IOedtAssemblyElementListener> fModelListeners;
    /**
     * A concurrent map lets callers iterate getChildren while projects are being added or removed
     * on other threads.
     */
    private final Map<String, IOedtAssemblyProject> fProjects;

    /**
     * Constructor
     * 
     */
    public OedtAssemblyModel(final IPath stateLocation, final IOedtStorage storage) {
        fStateLocation = stateLocation;
        fStorage = storage;
        fProjects = new ConcurrentHashMap<String, IOedtAssemblyProject>();
        fModelListeners = new ListenerList<IOedtAssemblyElementListener>();
    }

    @Override
    public final String getName() {
        return "";
    }

    @Override
    public final String getSearchName() {
        return "";
    }

    @Override
    public final String getSignature() {
        return getName();
    }

    @Override
    public final String getImage() {
        return null;
    }

    @Override
    public final EOedtElement getType() {
        return EOedtElement.ASSEMBLY_MODEL;
    }

    @Override
    public final IOedtElement getParent() {
        return null;
    }

    @Override
    public final Collection<IOedtAssemblyProject> getChildren() {
        return fProjects.values();
    }

    public final boolean hasChildren() {
        return !fProjects.isEmpty();
    }

    @Override
    public final OedtAssemblyProject getProject(final IProject project) {
        // Returns null when nothing is stored under the lower-cased name, for example before
        // createProject has run for the project or after removeProject.
        final String projectSearchName = OedtString.toLowerCase(project.getName());
        return (OedtAssemblyProject) fProjects.get(projectSearchName);
    }

    @Override
    public final void addListener(final IOedtAssemblyElementListener listener) {
        fModelListeners.add(listener);
    }

    @Override
    public final void removeListener(final IOedtAssemblyElementListener listener) {
        fModelListeners.remove(listener);
    }

    @Override
    public final void fireEvent(final IOedtAssemblyElementEvent event) {
        // getListeners returns an array that later add or remove calls do not alter, so a listener
        // may register or unregister listeners during dispatch; an exception thrown by one
        // listener stops delivery to the listeners after it.
        for (final Object modelListener : fModelListeners.getListeners()) {
            ((IOedtAssemblyElementListener) modelListener).elementChanged(event);
        }
    }

    @Override
    public final IPath getStateLocation() {
        return fStateLocation;
    }

    public final boolean contains(final ISchedulingRule rule) {
        // Identity comparison: when the model is used as a job's scheduling rule, only jobs
        // holding this same instance are treated as conflicting.
        if (this == rule) {
            return true;
        }
        return false;
    }

    public final boolean isConflicting(final ISchedulingRule rule) {
        if (this == rule) {
            return true;
        }
        return false;
    }

    /**
     * This method creates a new {@link OedtAssemblyProject} identified by a {@link IProject}.<br>
     * If there exist already a {@link OedtAssemblyProject} with the same name, the existing {@link OedtAssemblyProject} will be returned.
     * 
     * @param project The {@link IProject}
     * @return {@link OedtAssemblyProject}
     */
    public final OedtAssemblyProject createProject(final IProject project) {
        OedtAssemblyProject assemblyProject = this.getProject(project);

        // A project that is already registered is returned unchanged without checking its nature
        // again; an unregistered project without the Progress nature yields null and is not
        // stored.
        if ((assemblyProject == null) && this.isOpenEdgeProject(project)) {
            assemblyProject = new OedtAssemblyProject(project, fStorage, this);
            // The project is put into the map before its storage is connected and loaded, so other
            // threads can find it through getProject while loading is still under way.
            fProjects.put(assemblyProject.getSearchName(), assemblyProject);
            fStorage.connectStorage(assemblyProject.getStorageID());

            final boolean success = OedtAssemblyFileSerializer.loadProject(assemblyProject);
            // A failed load still leaves the project registered, only marked as not loaded
            // successfully.
            assemblyProject.setLoadedSuccessful(success);
        }

        return assemblyProject;
    }

    /**
     * This method removes an {@link OedtAssemblyProject}.
     * 
     * @param project The {@link IProject}
     * @return {@link OedtAssemblyProject}
     */
    public final OedtAssemblyProject removeProject(final IProject project, final boolean delete) {
        final String projectName = OedtString.toLowerCase(project.getName());
        final OedtAssemblyProject assemblyProject = (OedtAssemblyProject) fProjects.remove(projectName);

        if (assemblyProject != null) {
            // Storage is touched only for a project that was actually registered; when delete is
            // false the stored data stays in place and is only disconnected.
            fStorage.disconnectStorage(assemblyProject.getStorageID());

            if (delete) {
                fStorage.deleteStorage(assemblyProject.getStorageID());
            }
        }

        return assemblyProject;
    }

    private boolean isOpenEdgeProject(final IProject project) {
        boolean hasProgressNature = false;

        try {
            // isAccessible is checked first so that hasNature is called only on open, existing
            // projects; a CoreException from either call counts as not having the nature.
            if (project.isAccessible() && project.hasNature("com.openedge.pdt.text.progressNature")) {
                hasProgressNature = true;
            }
        } catch (final CoreException e) {
            // ignore
        }

        return hasProgressNature;
    }
}
