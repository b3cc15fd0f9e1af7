package de.melnozo.oedt.ui.preferences;

import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.EOedtToken;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * One colour row per EOedtToken value, so adding a token to the enum adds its editor here with no
 * other change.
 */
public class OedtEditorColorPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	public OedtEditorColorPreferencePage() {
		// GRID lays each field editor out in columns that are adjusted to the widest editor.
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(OedtUIPlugin.getDefault().getPreferenceStore());
	}

	/**
	 * Creates the field editors. Field editors are abstractions of the common
	 * GUI blocks needed to manipulate various types of preferences. Each field
	 * editor knows how to save and restore itself.
	 */
	@Override
	public void createFieldEditors() {
		Composite parent = getFieldEditorParent();
		
		for (EOedtToken token : EOedtToken.values()) {
			// Loading, storing and restoring defaults are handled by the field editors through
			// FieldEditorPreferencePage. That is why no performOk override is needed.
			addField(new OedtColorFieldEditor(token.getPartitionName(), token.getLabel(), parent, token.getBoldName(), token.getItalicName()));
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public void init(IWorkbench workbench) {
	}

}
