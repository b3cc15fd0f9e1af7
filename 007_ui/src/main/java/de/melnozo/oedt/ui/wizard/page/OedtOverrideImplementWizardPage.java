/*
 * Builds the page where the user ticks members to override or implement and picks the annotation,
 * comment and insertion options. Each widget writes its value into the inherited fWizardData as it
 * changes. The tree viewer gets its label provider, sorter and a content provider built from the
 * wizard data's source file before setInput. The source file must therefore already be in the
 * wizard data when createControl runs. Ticking a node ticks its whole subtree, and each time the
 * complete checked set replaces the stored selection.
 */
package de.melnozo.oedt.ui.wizard.page;

import de.melnozo.oedt.ui.views.OedtViewerSorter;
import de.melnozo.oedt.ui.wizard.util.OedtOverrideImplementContentProvider;
import de.melnozo.oedt.ui.wizard.util.OedtOverrideImplementLabelProvider;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

/**
 * Shares fWizardData and registerInsertionPositionCombo with the other subclasses of
 * AbstractOedtWizardPage, such as the method page.
 */
public class OedtOverrideImplementWizardPage extends AbstractOedtWizardPage {

	public OedtOverrideImplementWizardPage() {
		super("wizardPage"); //$NON-NLS-1$
		setTitle("Override/Implement Members");
		setDescription("Select members to override or implement.");
	}

	@Override
	public final void createControl(final Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		// Two columns: the tree spans both, then the annotation box and the comment radios share a
		// row, then come the insertion label and combo.
		container.setLayout(new GridLayout(2, false));

		CheckboxTreeViewer checkboxTreeViewer = new CheckboxTreeViewer(container, SWT.BORDER);

		Tree tree = checkboxTreeViewer.getTree();
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		Button btnCheckAnnotation = new Button(container, SWT.CHECK);
		btnCheckAnnotation.setSelection(true);
		btnCheckAnnotation.setText("Copy Annotations");
		btnCheckAnnotation.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				fWizardData.setCopyAnnotation(btnCheckAnnotation.getSelection());
			}
		});
		// setSelection above fires no event, so the model is set by hand to match the checked box.
		fWizardData.setCopyAnnotation(true);

		// The three comment radios live in their own composite so they form one exclusive group;
		// widthHint 463 fixes the composite's preferred width.
		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		GridData gd_composite = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
		gd_composite.widthHint = 463;
		composite.setLayoutData(gd_composite);

		Button btnRadioCopy = new Button(composite, SWT.RADIO);
		btnRadioCopy.setText("Copy Comment");
		btnRadioCopy.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Copy and generate stay mutually exclusive in the model. Selecting one clears the
				// other, and the event for the button losing selection writes false for it.
				fWizardData.setCopyComment(btnRadioCopy.getSelection());
				if (btnRadioCopy.getSelection()) {
					fWizardData.setGenerateComment(false);
				}
			}
		});

		Button btnRadioGenerate = new Button(composite, SWT.RADIO);
		btnRadioGenerate.setText("Generate Comment");
		btnRadioGenerate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				fWizardData.setGenerateComment(btnRadioGenerate.getSelection());
				if (btnRadioGenerate.getSelection()) {
					fWizardData.setCopyComment(false);
				}
			}
		});

		Button btnRadioNone = new Button(composite, SWT.RADIO);
		btnRadioNone.setSelection(true);
		btnRadioNone.setText("None");
		btnRadioNone.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				fWizardData.setGenerateComment(btnRadioNone.getSelection());
				// Once None is selected, both comment flags end up false.
				if (btnRadioNone.getSelection()) {
					fWizardData.setCopyComment(false);
					fWizardData.setGenerateComment(false);
				}
			}
		});

		CLabel label = new CLabel(container, SWT.NONE);
		label.setText("Insertion Position");

		Combo combo = new Combo(container, SWT.NONE);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		registerInsertionPositionCombo(combo);

		checkboxTreeViewer.setUseHashlookup(true);

		checkboxTreeViewer.setLabelProvider(new OedtOverrideImplementLabelProvider());

		checkboxTreeViewer.setComparator(new OedtViewerSorter());

		// The content provider reads the source file once, here, and it must be set before
		// setInput below.
		checkboxTreeViewer.setContentProvider(new OedtOverrideImplementContentProvider(fWizardData.getSourceFile()));

		checkboxTreeViewer.setInput(getOverrideImplementElements());

		checkboxTreeViewer.addCheckStateListener(event -> {
			Object element = event.getElement();

			// setSubtreeChecked applies the new state to every descendant, so unticking a parent
			// unticks all of its children. The full checked array is then stored, replacing the
			// previous one.
			checkboxTreeViewer.setSubtreeChecked(element, event.getChecked());

			fWizardData.setCheckedElements(checkboxTreeViewer.getCheckedElements());
		});
	}

}
