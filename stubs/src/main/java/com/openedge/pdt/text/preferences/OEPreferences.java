/* Stand-in for PDSOE's com.openedge.pdt.text.preferences.OEPreferences (PDSOE API, not available): the ABL editor
 * preferences, kept in the preference node "com.openedge.pdt.text" (instance scope, default false). */
package com.openedge.pdt.text.preferences;

import org.eclipse.core.runtime.Platform;

public class OEPreferences {

	private static final String QUALIFIER = "com.openedge.pdt.text";

	public static boolean getBoolean(String key) {
		return Platform.getPreferencesService().getBoolean(QUALIFIER, key, false, null);
	}
}
