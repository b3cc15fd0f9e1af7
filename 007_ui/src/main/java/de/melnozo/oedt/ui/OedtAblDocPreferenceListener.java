/*
 * Switches the global ABLDoc tag parser between a fixed parser class name and whatever parser was
 * configured when the listener was built. It captures that earlier value once at construction and
 * restores it whenever the ENABLE_ABLDOC_HOOK preference turns false.
 */
package de.melnozo.oedt.ui;

import com.progress.openedge.pdt.abldoc.core.model.ABLDocEnv;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class OedtAblDocPreferenceListener implements IPropertyChangeListener {
	private static final String OEDT_DOC_PARSER = "de.melnozo.oedt.internal.core.abldoc.OedtDocCommentParser";

	private final String fBackupValue;

	/**
	 * Constructs a new {@link OedtAblDocPreferenceListener} instance.
	 *
	 * @param enableOedtDocTagParser flag to set the oedtDoc tag parser on first initialization
	 */
	public OedtAblDocPreferenceListener(boolean enableOedtDocTagParser) {
		// Read before any change so the backup always holds the pre-listener parser, even when the
		// constructor switches immediately.
		fBackupValue = ABLDocEnv.getInstance().getTagparser();
		if (enableOedtDocTagParser) {
			setTagParser(OEDT_DOC_PARSER);
		}
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
		if (event.getProperty().equals("ENABLE_ABLDOC_HOOK")) {
			Object newValue = event.getNewValue();
			// Non-Boolean or null new values are ignored, leaving the current parser in place.
			if (newValue instanceof Boolean) {
				boolean useOedtDocParser = ((Boolean) newValue).booleanValue();
				if (useOedtDocParser) {
					setTagParser(OEDT_DOC_PARSER);
				} else {
					setTagParser(fBackupValue);
				}
			}
		}
	}

	private void setTagParser(String value) {
		ABLDocEnv.getInstance().setTagparser(value);
	}
}
