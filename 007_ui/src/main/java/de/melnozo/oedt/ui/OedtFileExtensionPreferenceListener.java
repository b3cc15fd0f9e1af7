/*
 * Keeps the file extensions bound to the ABL content type in step with the source-file-extension
 * preference. The constructor syncs them once, and afterwards only changes to that preference
 * trigger another sync. Each sync removes extensions the preference no longer lists, then adds the
 * listed ones.
 */
package de.melnozo.oedt.ui;

import de.melnozo.oedt.core.project.OedtProjectPreferences;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Associates the source file extensions of the preferences with the ABL content type, to which the Oedt editor is bound.
 */
public class OedtFileExtensionPreferenceListener implements IPropertyChangeListener {
	private static final String CONTENT_TYPE = "de.melnozo.oedt.ui.ablSource";

	public OedtFileExtensionPreferenceListener() {
		updateContentType();
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
		if (event.getProperty().equals(OedtProjectPreferences.SOURCE_FILE_EXTENSION)) {
			updateContentType();
		}
	}

	private void updateContentType() {
		// If the content type is not registered, nothing is changed.
		IContentType contentType = Platform.getContentTypeManager().getContentType(CONTENT_TYPE);
		if (contentType == null) {
			return;
		}
		List<String> extensions = Arrays.asList(OedtProjectPreferences.getSourceFileExtensions());
		try {
			// IGNORE_PRE_DEFINED limits this loop to extensions added at runtime, so extensions
			// declared with the content type itself are never removed here.
			for (String extension : contentType.getFileSpecs(IContentType.FILE_EXTENSION_SPEC | IContentType.IGNORE_PRE_DEFINED)) {
				if (!extensions.contains(extension)) {
					contentType.removeFileSpec(extension, IContentType.FILE_EXTENSION_SPEC);
				}
			}
			for (String extension : extensions) {
				// Blank entries are skipped, and the others are trimmed before being registered.
				if (!extension.isBlank()) {
					contentType.addFileSpec(extension.trim(), IContentType.FILE_EXTENSION_SPEC);
				}
			}
		} catch (CoreException e) {
			// A failure is logged and the rest of the sync is abandoned, so the extension set may
			// be only partly updated.
			OedtUIPlugin.getDefault().getLog().log(e.getStatus());
		}
	}
}
