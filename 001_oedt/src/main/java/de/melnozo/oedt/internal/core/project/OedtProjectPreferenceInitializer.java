/*
 * Registers default values in the plugin's preference store, namely build and compile switches and
 * comma-separated file extension lists per file category. setDefault only sets the fallback, so
 * values a user has stored still take precedence.
 */
package de.melnozo.oedt.internal.core.project;

import de.melnozo.oedt.core.project.OedtProjectPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class OedtProjectPreferenceInitializer extends AbstractPreferenceInitializer
{
	
	@Override
	public final void initializeDefaultPreferences()
	{
		IPreferenceStore store = OedtProjectPlugin.getDefault().getPreferenceStore();
		
		store.setDefault("COMPILE_INCLUDES", true);
		store.setDefault("COMPILE_CLASSES", true);
		store.setDefault("DISABLE_COMPILE", false);
		store.setDefault("SUSPEND_PROJECT_BUILDER", false);
		store.setDefault("BUILD_AFTER_SUSPEND", true);
		store.setDefault("SKIP_DERIVED_FILES", false);
		store.setDefault("SUSPEND_NATIVE_REFRESH", false);
		
		// Extensions are listed without dots and separated by commas.
		store.setDefault("INCLUDE_FILE_EXTENSIONS", "i,x");
		store.setDefault("RUN_FILE_EXTENSIONS", "p,w");
		store.setDefault("APPBUILDER_FILE_EXTENSION", "w");
		store.setDefault("COMPILABLE_FILE_EXTENSION", "cls,p,w");
		// The source list is the union of the compilable list (cls,p,w) and the include list
		// (i,x).
		store.setDefault("SOURCE_FILE_EXTENSION", "cls,p,w,i,x");
		store.setDefault("STATIC_FILE_EXTENSION", "resx");
		store.setDefault("SPEEDSCRIPT_FILE_EXTENSION", "htm,html");
	}
}
