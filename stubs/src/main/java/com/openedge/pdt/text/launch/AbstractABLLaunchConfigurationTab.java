/* Stand-in for the common part of PDSOE's ABL launch tabs (PDSOE API, not available): a tab with one text field per ABLLaunchDelegate attribute. */
package com.openedge.pdt.text.launch;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractABLLaunchConfigurationTab extends AbstractLaunchConfigurationTab {

	private final String name;
	private final String[] labelsAndAttributes;
	private final Text[] texts;

	/** @param labelsAndAttributes pairs of a field label and the launch attribute it edits */
	protected AbstractABLLaunchConfigurationTab(String name, String... labelsAndAttributes) {
		this.name = name;
		this.labelsAndAttributes = labelsAndAttributes;
		texts = new Text[labelsAndAttributes.length / 2];
	}

	@Override
	public void createControl(Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		for (int i = 0; i < texts.length; i++) {
			new Label(composite, SWT.NONE).setText(labelsAndAttributes[2 * i]);
			texts[i] = new Text(composite, SWT.BORDER);
			texts[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			texts[i].addModifyListener(e -> updateLaunchConfigurationDialog());
		}
		setControl(composite);
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			for (int i = 0; i < texts.length; i++) {
				texts[i].setText(configuration.getAttribute(labelsAndAttributes[2 * i + 1], ""));
			}
		} catch (CoreException e) {
			setErrorMessage(e.getMessage());
		}
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		for (int i = 0; i < texts.length; i++) {
			final String value = texts[i].getText().trim();
			configuration.setAttribute(labelsAndAttributes[2 * i + 1], value.isEmpty() ? null : value);
		}
	}

	@Override
	public String getName() {
		return name;
	}
}
