/*
 * Tree popup that lists several hyperlink targets so the user can pick one; AbstractOedtHyperlink
 * opens it when a link resolves to more than one target. The base tree control is set up through
 * the overridden hooks: content and label providers, a sorter, and a dialog-settings section named
 * after this class. Choosing an element opens its member in the editor registry, or the whole file
 * when the target has no member.
 */
package de.melnozo.oedt.ui.editor.hyperlink;

import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.views.AbstractOedtTreeControl;
import de.melnozo.oedt.ui.views.OedtViewerSorter;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.widgets.Shell;

public class OedtHyperlinkControl extends AbstractOedtTreeControl {

	private static final String DIALOG_SETTINGS = "OedtHyperlinkControl";

	public OedtHyperlinkControl(Shell parent) {
		// The title is fixed whichever hyperlink kind produced the targets.
		super(parent, "Open Implementation");
	}

	@Override
	protected ITreeContentProvider getContentProvider() {
		return new OedtHyperlinkContentProvider();
	}

	@Override
	protected ILabelProvider getLabelProvider() {
		return new OedtHyperlinkLabelProvider();
	}
	
	@Override
	protected ViewerComparator getComparator() {
		return new OedtViewerSorter();
	}
	
	@Override
	protected void openSelection(Object element) {
		// Elements that are not OedtHyperlinkTarget are ignored.
		if (element instanceof OedtHyperlinkTarget target) {
			if (target.getSourceMember() == null) {
				OedtUIPlugin.getEditorRegistry().openEditor(target.getSourceFile());
			} else {
				OedtUIPlugin.getEditorRegistry().openEditor(target.getSourceMember());
			}
		}
	}

	@Override
	protected IDialogSettings getDialogSettings() {
		IDialogSettings settings = OedtUIPlugin.getDefault().getDialogSettings().getSection(DIALOG_SETTINGS);
		// The section is created on first use, so later calls find the same stored settings.
		if (settings == null) {
			settings = OedtUIPlugin.getDefault().getDialogSettings().addNewSection(DIALOG_SETTINGS);
		}
		return settings;
	}

	@Override
	protected void expandEmptySearch(TreeViewer treeViewer) {
		// Only file level
		treeViewer.expandToLevel(1);
	}
}
