/*
 * Reports the show-convert-files-menu UI preference, but only when the receiver is the Project
 * Explorer view and the property is "isShowConvertFilesMenu", with case ignored. Every other
 * combination gives false.
 */
package de.melnozo.oedt.ui.property;

import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.navigator.resources.ProjectExplorer;

public class OedtPreferenceTester extends PropertyTester {
	@Override
	public final boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue) {
		if (receiver instanceof ProjectExplorer && "isShowConvertFilesMenu".equalsIgnoreCase(property)) {
			return OedtUIPreferences.isShowConvertFilesMenu();
		}

		return false;
	}
}
