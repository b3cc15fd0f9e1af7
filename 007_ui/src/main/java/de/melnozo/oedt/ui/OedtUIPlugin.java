package de.melnozo.oedt.ui;

import com.openedge.pdt.project.util.OEProjectUtil;

import de.melnozo.oedt.core.OedtCorePlugin;
import de.melnozo.oedt.core.assembly.IOedtAssemblyProjectManager;
import de.melnozo.oedt.core.assembly.OedtAssemblyPlugin;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyModel;
import de.melnozo.oedt.core.assembly.model.builder.IOedtAssemblyFileParser;
import de.melnozo.oedt.core.database.IOedtDatabaseElementProvider;
import de.melnozo.oedt.core.database.IOedtDatabaseProjectManager;
import de.melnozo.oedt.core.database.OedtDatabasePlugin;
import de.melnozo.oedt.core.database.model.IOedtDatabaseModel;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.proclib.IOedtProclibProjectManager;
import de.melnozo.oedt.core.proclib.OedtProclibPlugin;
import de.melnozo.oedt.core.proclib.model.IOedtProclibModel;
import de.melnozo.oedt.core.proclib.model.builder.IOedtProclibFileParser;
import de.melnozo.oedt.core.project.IOedtEclipseResourceVisitor;
import de.melnozo.oedt.core.project.IOedtPropertyReference;
import de.melnozo.oedt.core.project.IOedtSourceElementProvider;
import de.melnozo.oedt.core.project.IOedtSourceProjectManager;
import de.melnozo.oedt.core.project.OedtProjectPlugin;
import de.melnozo.oedt.core.project.builder.IOedtCompile;
import de.melnozo.oedt.core.project.builder.IOedtDependencyBuild;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceModel;
import de.melnozo.oedt.core.project.model.IOedtSourceProject;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.ui.editor.IOedtEditorInputAdapter;
import de.melnozo.oedt.ui.editor.IOedtEditorRegistry;
import de.melnozo.oedt.ui.editor.OedtEditorInputAdapter;
import de.melnozo.oedt.ui.editor.OedtEditorRegistry;
import de.melnozo.oedt.ui.handler.IOedtKeywordHandler;
import de.melnozo.oedt.ui.handler.OedtKeywordHandler;
import de.melnozo.oedt.ui.handler.OedtSmartKeywordHandler;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.text.IOedtViewerScanner;
import de.melnozo.oedt.ui.text.OedtViewerScanner;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileSystem;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.<p>
 *
 */
public class OedtUIPlugin extends AbstractUIPlugin {

    // The plugin ID
    public static final String PLUGIN_ID = "de.melnozo.oedt.ui";

    // The shared instance
    private static OedtUIPlugin plugin;

    // color manager
    private IOedtColorManager fColorManager;

    // image provider
    private IOedtImageProvider fImageProvider;

    // preference listener
    private IPropertyChangeListener fAblDocPreferenceListener;
    private IPropertyChangeListener fFileExtensionPreferenceListener;
    
    // OEDT license 
    private OedtLicense fLicense;

    /**
     * Get plugin instance.
     * @return the instance.
     */
    public static final OedtUIPlugin getDefault() {
        // This is null before start and after stop.
        return OedtUIPlugin.plugin;
    }

    /**
     * Get image.
     * @param pName the name of image.
     * @return a image descriptor.
     */
    public static final ImageDescriptor getImageDescriptor(String pName) {
        return AbstractUIPlugin.imageDescriptorFromPlugin(OedtUIPlugin.PLUGIN_ID, pName);
    }

    /**
     * Get keyword model instance.
     * @return the instance
     */
    public static final IOedtKeywordModel getKeywordModel() {
        return OedtCorePlugin.getDefault().getKeywordModel();
    }

    /**
     * Get current keyword case.
     * @return the case
     */
    public static final IOedtKeywordCase getKeywordCase() {
        return OedtCorePlugin.getKeywordCase(OedtUIPreferences.isKeywordUpperCase(), OedtUIPreferences.isKeywordLowerCase());
    }

    /**
     * Get editor input adapter.
     * @return the adpater
     */
    public static final IOedtEditorInputAdapter getEditorInputAdapter() {
        // Each call builds a new adapter over the current source model, so callers should not rely
        // on getting the same instance twice.
        return new OedtEditorInputAdapter(getSourceModel());
    }

    /**
     * Get editor registry.
     * @return the registry.
     */
    public static final IOedtEditorRegistry getEditorRegistry() {
        IWorkbench workBench = PlatformUI.getWorkbench();
        IFileSystem fileSystem = EFS.getLocalFileSystem();
        // Each call builds a new registry. This needs a running workbench, because
        // PlatformUI.getWorkbench fails without one.
        return new OedtEditorRegistry(workBench, fileSystem);
    }

    /**
     * Get source file parser.
     * @return the source file parser
     */
    public static final IOedtSourceFileParser getSourceFileParser() {
        return OedtProjectPlugin.getFileParser();
    }
    
    /**
     * Get assembly class parser.
     * @return the class parser
     */
    public static final IOedtAssemblyFileParser getAssemblyClassParser() {
    	return OedtAssemblyPlugin.getFileParser();
    }
    
    /**
     * Get proclib file parser.
     * @return the file parser
     */
    public static final IOedtProclibFileParser getPLFileParser() {
    	return OedtProclibPlugin.getFileParser();
    }
    
    /**
     * Get source model.
     * @return the model
     */
    public static final IOedtSourceModel getSourceModel() {
        return OedtProjectPlugin.getDefault().getModel();
    }
    
    /**
     * Get assembly model.
     * @return the model
     */
    public static final IOedtAssemblyModel getAssemblyModel() {
    	return OedtAssemblyPlugin.getDefault().getModel();
    }
    
    /**
     * Get proclib model.
     * @return the model
     */
    public static final IOedtProclibModel getPLModel() {
    	return OedtProclibPlugin.getDefault().getModel();
    }
    
    /**
     * Get database model.
     * @return the model
     */
    public static final IOedtDatabaseModel getDatabaseModel() {
    	return OedtDatabasePlugin.getDefault().getModel();
    }
    
    /**
     * Get database element provider.
     * @param pSourceFile the source the provider for.
     * @return the provider
     */
	public static final IOedtDatabaseElementProvider getDatabaseElementProvider(IOedtSourceFile pSourceFile) {
    	IOedtSourceProject sourceProject = pSourceFile.getProject();
    	if (sourceProject != null) {
    		IProject project = sourceProject.getResource();
    		if (project != null) {
    			return OedtDatabasePlugin.getDefault().getElementProvider(project);
    		}
    	}
    	// Returns null when the file has no project or the project has no underlying resource.
    	return null;
    }

    /**
     * Get the database project manager.
     * @return the manager
     */
	public static final IOedtDatabaseProjectManager getDatabaseProjectManager() {
    	return OedtDatabasePlugin.getDefault().getProjectManager();
    }
    
    /**
     * Get source resource visitor.
     * @return the visitor
     */
    public static final IOedtEclipseResourceVisitor getSourceResourceVisitor() {
        return OedtProjectPlugin.getResourceVisitor();
    }
    
    /**
     * Get dependency build.
     * @param pProject the project the build for.
     * @return the build
     */
    public static final IOedtDependencyBuild getDependencyBuild(IOedtSourceProject pProject) {
        return OedtProjectPlugin.getDependencyBuild(pProject);
    }

    /**
     * Get compile build.
     * @return the build
     */
    public static final IOedtCompile getCompileBuild() {
        return OedtProjectPlugin.getDefault().getCompileBuild();
    }

    /**
     * Get keyword handler.
     * @return the handler
     */
    public static final IOedtKeywordHandler getKeywordHandler() {
        // Preferences are read once here, so a handler keeps the keyword case it was built with
        // even if the preference changes later.
        boolean toUpper = OedtUIPreferences.isKeywordUpperCase();
        boolean toLower = OedtUIPreferences.isKeywordLowerCase();
        return new OedtKeywordHandler(getSourceFileParser(), getKeywordModel(), toUpper, toLower);
    }

    /**
     * Get smart kewyord handler.
     * @return the handler
     */
    public static final IOedtKeywordHandler getSmartKeywordHandler() {
        // Same as the plain handler: the case preferences are fixed at creation.
        boolean toUpper = OedtUIPreferences.isKeywordUpperCase();
        boolean toLower = OedtUIPreferences.isKeywordLowerCase();
        return new OedtSmartKeywordHandler(getSourceFileParser(), getKeywordModel(), toUpper, toLower);
    }
    
    /**
     * Get assembly project manager.
     * @return the manager
     */
    public static final IOedtAssemblyProjectManager getAssemblyProjectManager() {
    	return OedtAssemblyPlugin.getDefault().getProjectManager();
    }
    
    /**
     * Get proclib project manager.
     * @return the manager
     */
    public static final IOedtProclibProjectManager getProclibProjectManager() {
    	return OedtProclibPlugin.getDefault().getProjectManager();
    }

    /**
     * Get source project manager.
     * @return the manager
     */
    public static final IOedtSourceProjectManager getSourceProjectManager() {
        return OedtProjectPlugin.getDefault().getProjectManager();
    }

    /**
     * Get project preference store.
     * @return the store
     */
    public static final IPreferenceStore getProjectPreferenceStore() {
        return OedtProjectPlugin.getDefault().getPreferenceStore();
    }

    /**
     * Get source element provider.
     * @param pSourceFile the source the provider for.
     * @return the provider
     */
    public static final IOedtSourceElementProvider getSourceElementProvider(IOedtSourceFile pSourceFile) {
        return OedtProjectPlugin.getSourceElementProvider(pSourceFile);
    }
    
    /**
     * Get property reference.
     * @param pSourceFile the source the reference for.
     * @return the reference
     */
    public static final IOedtPropertyReference getPropertyReference(IOedtSourceFile pSourceFile) {
        return OedtProjectPlugin.getPropertyReference(pSourceFile);
    }

    /**
     * Publish an OpenEdge IDE event for the given editor input.
     * @param pEditorInput the source file input sending the event for.
     * @param pEvent of the event.
     */
    public static final void sendOEIdeEvent(IEditorInput pEditorInput, OEIdeEvent pEvent) {
    	// The event is sent by its toString form, so the names of the OEIdeEvent values are part
    	// of what is published.
    	OEProjectUtil.publishEvent(pEditorInput, pEvent.toString());
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public final void start(BundleContext pContext) throws Exception {
        // super.start runs first so the preference store and image registry exist before anything
        // below uses them.
        super.start(pContext);
        // This is set before the rest of setup so getDefault already works for code triggered
        // during it.
        plugin = this;
        IPreferenceStore preferenceStore = getPreferenceStore();
        fImageProvider = new OedtImageProvider(this.getImageRegistry());
        fColorManager = new OedtColorManager(preferenceStore);
        fColorManager.initColorManager();
        
        // The initial hook state comes from the preference at startup. Later changes arrive
        // through the listener.
        fAblDocPreferenceListener = new OedtAblDocPreferenceListener(preferenceStore.getBoolean("ENABLE_ABLDOC_HOOK"));
        preferenceStore.addPropertyChangeListener(fAblDocPreferenceListener);
        fFileExtensionPreferenceListener = new OedtFileExtensionPreferenceListener();
        // This listener is registered on the project plugin's store, not this plugin's, so stop
        // must remove it from that same store.
        getProjectPreferenceStore().addPropertyChangeListener(fFileExtensionPreferenceListener);
        
        // The check runs last and only records the result. The plugin starts fully whether or not
        // the license is valid.
        checkLicense();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public final void stop(BundleContext pContext) throws Exception {
        // Cleared first so getDefault stops handing out this instance while teardown runs.
        plugin = null;

        IPreferenceStore preferenceStore = getPreferenceStore();
        // The null checks cover a start that failed before these fields were assigned.
        if (fAblDocPreferenceListener != null && preferenceStore != null) {
            preferenceStore.removePropertyChangeListener(fAblDocPreferenceListener);
        }
        if (fFileExtensionPreferenceListener != null) {
            getProjectPreferenceStore().removePropertyChangeListener(fFileExtensionPreferenceListener);
        }

        // super.stop comes last, after the listeners are detached.
        super.stop(pContext);
    }

    /**
     * Get color manager.
     * @return the manager
     */
    public final IOedtColorManager getColorManager() {
        return fColorManager;
    }

    /**
     * Get viewer scanner.
     * @return the scanner
     */
    public final IOedtViewerScanner getViewerScanner() {
        return new OedtViewerScanner(getColorManager(), getKeywordModel());
    }

    /**
     * Get image provider.
     * @return the provider
     */
    public final IOedtImageProvider getImageProvider() {
        return fImageProvider;
    }
    
    /**
     * Get the OedtLicense.
     * @return the fLicense
     */
    public final OedtLicense getLicense() {
		// This is null until start has run the license check.
		return fLicense;
	}
    
    /**
     * Check the OEDT License.
     */
    private void checkLicense() {
    	fLicense = new OedtLicense();
    	boolean isValid = fLicense.checkLicense();
    	// Without a running workbench, such as in headless runs, no dialog is shown. The license
    	// state is still recorded.
    	if (isValid == false && PlatformUI.isWorkbenchRunning()) {
    		// start may run off the UI thread. asyncExec moves the dialog to the display thread,
    		// and start returns without waiting for it.
    		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
    			// The active shell may be null when no window has focus, and then the dialog opens
    			// without a parent.
    			OedtLicenseDialog dialog = new OedtLicenseDialog(Display.getDefault().getActiveShell());
    			dialog.open();
    		});
    	}
    }
}
