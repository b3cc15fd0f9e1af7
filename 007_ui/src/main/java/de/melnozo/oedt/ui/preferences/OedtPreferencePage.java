/*
 * Shows the license details held by the UI plugin in read-only text fields. init copies the
 * license type, customer id, developer license count and end date into string fields.
 * createContents places them in disabled Text widgets, so init must run before it. performOk
 * stores nothing and only defers to the base class.
 */
package de.melnozo.oedt.ui.preferences;

import de.melnozo.oedt.ui.OedtLicense;
import de.melnozo.oedt.ui.OedtUIPlugin;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class OedtPreferencePage extends PreferencePage
		implements IWorkbenchPreferencePage {

	/**
	 * Filled from the license in init. They must be non-null by the time createContents passes
	 * them to Text.setText.
	 */
	private String fLicenseType;
	private String fCustomerId;
	private String fNumLicenses;
	private String fEndDate;
		
	public OedtPreferencePage() {
		super("Oedt View");
		setPreferenceStore(OedtUIPlugin.getProjectPreferenceStore());
	}

	@Override
	public Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		

		Group grpFileExtensions = new Group(container, SWT.NONE);
		grpFileExtensions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		grpFileExtensions.setText("OEDT license information");
		grpFileExtensions.setLayout(new GridLayout(2, false));
		
		CLabel lblLicenseType = new CLabel(grpFileExtensions, SWT.NONE);
		lblLicenseType.setText("License type:");
		
		Text textLicenseType = new Text(grpFileExtensions, SWT.BORDER);
		textLicenseType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textLicenseType.setText(fLicenseType);
		// Disabled widgets can be seen but not edited; each of the four fields is set up this way.
		textLicenseType.setEnabled(false);
		
		CLabel lblCustomerId = new CLabel(grpFileExtensions, SWT.NONE);
		lblCustomerId.setText("Customer Id:");
		
		Text textCustomerId = new Text(grpFileExtensions, SWT.BORDER);
		textCustomerId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textCustomerId.setText(fCustomerId);
		textCustomerId.setEnabled(false);
		
		CLabel lblNumLicenses = new CLabel(grpFileExtensions, SWT.NONE);
		lblNumLicenses.setText("Num Developer Licenses:");
		
		Text textNumLicenses = new Text(grpFileExtensions, SWT.BORDER);
		textNumLicenses.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textNumLicenses.setText(fNumLicenses);
		textNumLicenses.setEnabled(false);
		
		CLabel lblEndDate = new CLabel(grpFileExtensions, SWT.NONE);
		// Exactly "000000" gives "Valid until:". Any other id, including null, gives "Support
		// until:", because equals is called on the literal.
		if ("000000".equals(fCustomerId)){
			lblEndDate.setText("Valid until:");			
		} else {
			lblEndDate.setText("Support until:");			
		}
		
		Text textEndDate = new Text(grpFileExtensions, SWT.BORDER);
		textEndDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textEndDate.setText(fEndDate);
		textEndDate.setEnabled(false);
		
		
		return container;
	}

	@Override
	public final void init(IWorkbench workbench) {
		// Takes one snapshot of the plugin's license each time the page is initialised.
		OedtLicense lic = OedtUIPlugin.getDefault().getLicense();
		fLicenseType = lic.getLicenseType();
		fCustomerId = lic.getCustomerId();
		fNumLicenses = lic.getNumDeveloperLicenses();
		fEndDate = lic.getEndDate();
	}

	@Override
	protected final void performDefaults() {
		OedtLicense lic = OedtUIPlugin.getDefault().getLicense();
		fLicenseType = lic.getLicenseType();
		fCustomerId = lic.getCustomerId();
		fNumLicenses = lic.getNumDeveloperLicenses();
		fEndDate = lic.getEndDate();
		super.updateApplyButton();
	}

	@Override
	public final boolean performOk() {
		return super.performOk();
	}

}
