/*
 * Lets the user pick a .sig license file and installs and checks it as soon as it is chosen. The
 * import button's handler writes the path into the read-only field and calls verifyInput.
 * verifyInput passes that path to OedtLicense.installLicense, which copies the file to the
 * configuration location and verifies it, and then shows the returned message. The file is written
 * during import, before OK or Cancel is pressed, and OK is enabled only after the success message
 * is returned.
 */
package de.melnozo.oedt.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog to install the OEDT License file.
 *
 */
public class OedtLicenseDialog extends TitleAreaDialog {

    /**
     * Only the file dialog sets this field; its text is the path passed to installLicense.
     */
    private Text textLicense;
    /**
     * Shows the message returned by installLicense, either the success text or a reason for
     * failure.
     */
    private Text resultText;
    /**
     * Set in createButtonsForButtonBar; verifyInput only ever enables it, so once enabled it stays
     * enabled while the dialog is open.
     */
    private Button fOKButton;

    public OedtLicenseDialog(Shell parentShell) {
        super(parentShell);
    }

    /**
     * Creates widgets.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
    	setMessage("Please import your OEDT License File");
        setTitle("OEDT License Installation");
        Composite area = (Composite) super.createDialogArea(parent);
        Composite container = new Composite(area, SWT.NONE);
        container.setLayout(new GridLayout(2, false));
        container.setLayoutData(new GridData(GridData.FILL_BOTH));

        textLicense = new Text(container, SWT.BORDER | SWT.READ_ONLY);
        GridData textLicenseGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        textLicense.setLayoutData(textLicenseGridData);
        
        Button btnSignature = new Button(container, SWT.NONE);
        btnSignature.setText("Import...");
        btnSignature.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
        		FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
        		fd.setText("Open");
        		String[] filterExt = { "*.sig" };
        		fd.setFilterExtensions(filterExt);
        		// The file dialog returns null on cancel, and then nothing is installed or
        		// checked.
        		String selected = fd.open();
        		if (selected != null) {
        			textLicense.setText(selected);
        			verifyInput();
        		}
        	}
        });
        
        resultText = new Text(container, SWT.READ_ONLY);
        GridData resultTextGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // Spans both grid columns so the message gets the full width below the path field and
        // button.
        resultTextGridData.horizontalSpan = 2;
        resultText.setLayoutData(resultTextGridData);

        return area;
    }
    
    /**
     * Disable the OK-Button as long as the OEDT License is not verified.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
    	createButton(parent, IDialogConstants.OK_ID,
    		IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, false);
        fOKButton = getButton(IDialogConstants.OK_ID);
        fOKButton.setEnabled(false);
    }

    @Override
    protected Point getInitialSize() {
        return new Point(450, 300);
    }
    
    /**
     * Verifies the input and changes the message and OK-Button.
     */
    private void verifyInput() {
    	// Each check uses a new OedtLicense, so fields parsed in an earlier attempt do not carry
    	// over.
    	OedtLicense oedtLicense = new OedtLicense();
    	String result = oedtLicense.installLicense(textLicense.getText());
    	// Only the exact SUCCESS text enables OK; every other message counts as a failure.
    	if (result.equals(OedtLicense.SUCCESS)) {
    		fOKButton.setEnabled(true);
    	}
    	resultText.setText(result);
    }
}
