/*
 * Static read access to this plugin's preference store. Boolean flags are read straight from the
 * store on each call. Comma-separated extension lists are lowercased, split into arrays and cached
 * in a shared map keyed by the raw preference string. Because the key is the whole string, a
 * changed preference value gets a new entry and the old one stays in the map. Also reads and
 * writes the refresh.enabled key of the resources plugin in instance scope. Every store access
 * goes through OedtProjectPlugin.getDefault, so the plugin must be started.
 */
package de.melnozo.oedt.core.project;

import de.melnozo.oedt.core.OedtString;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;

public class OedtProjectPreferences
{
  /**
   * Keys are the raw preference strings and values their lowercased split; isValid and getCached
   * share it, so each distinct string is split once and then reused.
   */
  public static final Map<String, String[]>  preferences                  = new ConcurrentHashMap<String, String[]>();
  public static final String                 COMPILE_INCLUDES             = "COMPILE_INCLUDES";
  public static final String                 COMPILE_CLASSES              = "COMPILE_CLASSES";
  public static final String                 DISABLE_COMPILE              = "DISABLE_COMPILE";
  public static final String                 BUILD_AFTER_SUSPEND          = "BUILD_AFTER_SUSPEND";
  public static final String                 SUSPEND_PROJECT_BUILDER      = "SUSPEND_PROJECT_BUILDER";
  public static final String                 SKIP_DERIVED_FILES           = "SKIP_DERIVED_FILES";
  public static final String                 SUSPEND_NATIVE_REFRESH       = "SUSPEND_NATIVE_REFRESH";
  public static final String                 INCLUDE_FILE_EXTENSIONS      = "INCLUDE_FILE_EXTENSIONS";
  public static final String                 RUN_FILE_EXTENSIONS          = "RUN_FILE_EXTENSIONS";
  public static final String                 COMPILABLE_FILE_EXTENSION    = "COMPILABLE_FILE_EXTENSION";
  public static final String                 APPBUILDER_FILE_EXTENSION    = "APPBUILDER_FILE_EXTENSION";
  public static final String                 SOURCE_FILE_EXTENSION        = "SOURCE_FILE_EXTENSION";
  public static final String                 STATIC_FILE_EXTENSION        = "STATIC_FILE_EXTENSION";
  public static final String                 SPEEDSCRIPT_FILE_EXTENSION   = "SPEEDSCRIPT_FILE_EXTENSION";

  public static final boolean isCompileIncludes()
  {
    // Boolean flags are not cached; a key with no value or default reads as false.
    return getStore().getBoolean(COMPILE_INCLUDES);
  }

  public static final boolean isCompileClasses()
  {
    return getStore().getBoolean(COMPILE_CLASSES);
  }

  public static final boolean isDisableCompile()
  {
    return getStore().getBoolean(DISABLE_COMPILE);
  }

  public static final boolean isSuspendProjectBuilder()
  {
    return getStore().getBoolean(SUSPEND_PROJECT_BUILDER);
  }

  public static final boolean isBuildAfterSuspend()
  {
    return getStore().getBoolean(BUILD_AFTER_SUSPEND);
  }

  public static final boolean skipDerivedFiles()
  {
    return getStore().getBoolean(SKIP_DERIVED_FILES);
  }

  public static final boolean isSuspendNativeRefresh()
  {
    return getStore().getBoolean(SUSPEND_NATIVE_REFRESH);
  }

  public static final boolean isNativeRefreshEnabled()
  {
    // Reads the refresh.enabled key of the resources plugin at instance scope, not this plugin's
    // store, and falls back to false when the node is missing or the key is unset.
    final IEclipsePreferences preference = InstanceScope.INSTANCE.getNode("org.eclipse.core.resources");
    if (preference != null)
    {
      return preference.getBoolean("refresh.enabled", false);
    }
    return false;
  }

  public static final void setNativeRefreshPreference(boolean value)
  {
    final IEclipsePreferences preference = InstanceScope.INSTANCE.getNode("org.eclipse.core.resources");
    if (preference != null)
    {
      // Only the value in this node changes; no flush is called here.
      preference.putBoolean("refresh.enabled", value);
    }
  }

  public static final boolean isIncludeFileExtension(String extension)
  {
    // Entries are lowercased but the argument is compared as given, so an extension P never
    // matches an entry p.
    return isValid(getStore().getString(INCLUDE_FILE_EXTENSIONS), extension);
  }

  public static final boolean isRunFileExtension(String extension)
  {
    return isValid(getStore().getString(RUN_FILE_EXTENSIONS), extension);
  }

  public static final boolean isAppbuilderFileExtension(String extension)
  {
    return isValid(getStore().getString(APPBUILDER_FILE_EXTENSION), extension);
  }

  public static final boolean isCompilableFileExtension(String extension)
  {
    final IPreferenceStore store = getStore();
    // Both lists are joined with a comma and the joined string is its own cache key; with
    // compilable p,w and speedscript r the key is p,w,r and the entries are p, w and r.
    return isValid(store.getString(COMPILABLE_FILE_EXTENSION) + "," + store.getString(SPEEDSCRIPT_FILE_EXTENSION), extension);
  }

  public static final String[] getSourceFileExtensions()
  {
    // Returns the cached array itself, so every caller gets the same instance.
    return getCached(getStore().getString(SOURCE_FILE_EXTENSION));
  }

  public static final String[] getRunFileExtensions()
  {
    return getCached(getStore().getString(RUN_FILE_EXTENSIONS));
  }

  public static final boolean isSourceFileExtension(String extension)
  {
    return isValid(getStore().getString(SOURCE_FILE_EXTENSION), extension);
  }

  public static final boolean isStaticFileExtension(String extension)
  {
    return isValid(getStore().getString(STATIC_FILE_EXTENSION), extension);
  }

  public static final boolean isSpeedScriptFileExtension(String extension)
  {
    return isValid(getStore().getString(SPEEDSCRIPT_FILE_EXTENSION), extension);
  }

  private static IPreferenceStore getStore()
  {
    return OedtProjectPlugin.getDefault().getPreferenceStore();
  }

  private static boolean isValid(String preferenceEntry, String extension)
  {
    // Lookup and insert are two separate steps, so concurrent callers may both split the same
    // string; the later put stores an equal array.
    String[] entries = preferences.get(preferenceEntry);
    if (entries == null)
    {
      // Splitting does not trim, so p, w yields p and a w with a leading space that never matches
      // w; an empty preference yields one empty entry, and trailing commas add none.
      entries = OedtString.toLowerCase(preferenceEntry).split(",");
      preferences.put(preferenceEntry, entries);
    }

    for (final String entry : entries)
    {
      // equals with a null extension is false, so a null extension never matches.
      if (entry.equals(extension))
      {
        return true;
      }
    }

    return false;
  }

  private static String[] getCached(String preferenceEntry)
  {
    // Same cache and split as isValid, so either method can fill the entry the other reads.
    String[] entries = preferences.get(preferenceEntry);
    if (entries == null)
    {
      entries = OedtString.toLowerCase(preferenceEntry).split(",");
      preferences.put(preferenceEntry, entries);
    }

    return entries;
  }
}
