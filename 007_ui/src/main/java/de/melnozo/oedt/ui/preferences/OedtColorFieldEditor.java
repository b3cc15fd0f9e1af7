/*
 * Adds two check boxes to the JFace colour field editor, which store bold and italic flags as
 * booleans under their own preference keys next to the colour. doFillIntoGrid lays out the
 * inherited controls in two fewer columns and appends the check boxes. doLoad, doLoadDefault and
 * store each run the colour handling of the superclass first, then read or write both flags in the
 * same preference store.
 */
package de.melnozo.oedt.ui.preferences;

import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Colour field editor with a "bold" and an "italic" check box, stored under their own keys.
 */
public class OedtColorFieldEditor extends ColorFieldEditor {

	private final String fBoldKey;
	private final String fItalicKey;
	// created by the super constructor, so without initializer
	private Button fBoldButton;
	private Button fItalicButton;

	public OedtColorFieldEditor(String name, String labelText, Composite parent, String boldKey, String italicKey) {
		super(name, labelText, parent);
		fBoldKey = boldKey;
		fItalicKey = italicKey;
	}

	@Override
	public int getNumberOfControls() {
		// The label and colour button of the superclass plus the two check boxes.
		return 4;
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		// The two last columns are kept for the check boxes, e.g. with 8 columns the superclass
		// spans its controls over 6.
		super.doFillIntoGrid(parent, numColumns - 2);
		fBoldButton = new Button(parent, SWT.CHECK);
		fBoldButton.setText("bold");
		fItalicButton = new Button(parent, SWT.CHECK);
		fItalicButton.setText("italic");
	}

	/**
	 * The label spans all columns but three: one for the colour button and two for the check
	 * boxes, e.g. 5 of 8.
	 */
	@Override
	protected void adjustForNumColumns(int numColumns) {
		((GridData) getLabelControl().getLayoutData()).horizontalSpan = numColumns - 3;
	}

	@Override
	protected void doLoad() {
		super.doLoad();
		IPreferenceStore store = getPreferenceStore();
		fBoldButton.setSelection(store.getBoolean(fBoldKey));
		fItalicButton.setSelection(store.getBoolean(fItalicKey));
	}

	@Override
	protected void doLoadDefault() {
		super.doLoadDefault();
		IPreferenceStore store = getPreferenceStore();
		fBoldButton.setSelection(store.getDefaultBoolean(fBoldKey));
		fItalicButton.setSelection(store.getDefaultBoolean(fItalicKey));
	}

	@Override
	public void store() {
		super.store();
		// the colour may present its default, the styles are stored anyway
		IPreferenceStore store = getPreferenceStore();
		// The flags are only written when a store is set.
		if (store != null) {
			store.setValue(fBoldKey, fBoldButton.getSelection());
			store.setValue(fItalicKey, fItalicButton.getSelection());
		}
	}
}
