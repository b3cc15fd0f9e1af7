/*
 * Supplies the parts of a popup quick outline for a source file to the base tree control. It uses
 * the shared label provider and default sorter with its own content provider, and keeps its dialog
 * settings in a named section of the plugin's settings. openSelection opens a chosen member or
 * file through the plugin's editor registry. When the search text is empty, the procedure,
 * function, method and property sets are expanded, matching what the outline page does after a
 * parse.
 */
package de.melnozo.oedt.ui.editor.outline;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.views.AbstractOedtTreeControl;
import de.melnozo.oedt.ui.views.OedtLabelProvider;
import de.melnozo.oedt.ui.views.OedtViewerSorter;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class OedtQuickOutlineControl extends AbstractOedtTreeControl {
	/**
	 * Name of the dialog-settings section that holds this popup's stored settings.
	 */
	private static final String DIALOG_SETTING = "OedtQuickOutlineControl";

	public OedtQuickOutlineControl(Shell parent) {
		super(parent, "Quick Outline");
	}

	@Override
	protected ILabelProvider getLabelProvider() {
		return new OedtLabelProvider();
	}

	@Override
	protected ITreeContentProvider getContentProvider() {
		return new OedtQuickOutlineContentProvider();
	}

	@Override
	protected ViewerComparator getComparator() {
		return new OedtViewerSorter();
	}

	@Override
	protected final void openSelection(Object element) {
		// Elements that are neither members nor files are not opened.
		if (element instanceof IOedtSourceMember member) {
			OedtUIPlugin.getEditorRegistry().openEditor(member);
		} else if (element instanceof IOedtSourceFile sourceFile) {
			OedtUIPlugin.getEditorRegistry().openEditor(sourceFile);
		}
	}

	@Override
	protected final Point getDefaultSize() {
		// The shell's Point is reused only as a container; both coordinates are replaced, giving a
		// default of 600 by 400.
		Point sizeHint = getShell().getSize();
		sizeHint.x = 600;
		sizeHint.y = 400;
		return sizeHint;
	}
	
	@Override
	protected final IDialogSettings getDialogSettings() {
		IDialogSettings settings = OedtUIPlugin.getDefault().getDialogSettings().getSection(DIALOG_SETTING);
		// The section is created on first use, and later calls find and reuse it.
		if (settings == null) {
			settings = OedtUIPlugin.getDefault().getDialogSettings().addNewSection(DIALOG_SETTING);
		}
		return settings;
	}

	@Override
	protected void expandEmptySearch(TreeViewer treeViewer) {
		Object input = treeViewer.getInput();
		// Only sets present in the file are expanded; a null set is skipped, and input that is not
		// a source file leaves the tree as it is.
		if (input instanceof IOedtSourceFile sourceFile) {
			IOedtSourceMemberSet memberSet = sourceFile.getMemberSet(EOedtElement.SOURCE_PROCEDURE_SET);
			if (memberSet != null) {
				treeViewer.setExpandedState(memberSet, true);
			}
			memberSet = sourceFile.getMemberSet(EOedtElement.SOURCE_FUNCTION_SET);
			if (memberSet != null) {
				treeViewer.setExpandedState(memberSet, true);
			}
			memberSet = sourceFile.getMemberSet(EOedtElement.SOURCE_METHOD_SET);
			if (memberSet != null) {
				treeViewer.setExpandedState(memberSet, true);
			}
			memberSet = sourceFile.getMemberSet(EOedtElement.SOURCE_PROPERTY_SET);
			if (memberSet != null) {
				treeViewer.setExpandedState(memberSet, true);
			}
		}
	}
}
