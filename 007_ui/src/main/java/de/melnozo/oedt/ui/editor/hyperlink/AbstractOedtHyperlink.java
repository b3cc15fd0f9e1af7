package de.melnozo.oedt.ui.editor.hyperlink;

import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditorRegistry;

import java.util.List;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Base for the editor hyperlinks. The type supplies both the label and the link text, and the
 * region is the word the link covers.
 */
public abstract class AbstractOedtHyperlink implements IHyperlink {

	private final EOedtHyperlink fType;
	private final IRegion fRegion;

	protected AbstractOedtHyperlink(EOedtHyperlink type, IRegion region) {
		fType = type;
		fRegion = region;
	}

	public final IRegion getHyperlinkRegion() {
		return fRegion;
	}

	public final String getTypeLabel() {
		return fType.getDescription();
	}

	public final String getHyperlinkText() {
		return fType.getDescription();
	}

	/**
	 * If multiple targets were found a dialog will be opened, in case of a single
	 * target it is opened directly.
	 *
	 * @param targets the computed targets
	 */
	protected final void openTargets(List<OedtHyperlinkTarget> targets) {
		// An empty target list opens nothing: no dialog and no editor.
		if (targets.isEmpty()) {
			return;
		}
		// Run in UI thread to be able to open dialog
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			// Exactly one target skips the selection dialog and opens straight in the editor.
			if (targets.size() == 1) {
				openInEditor(targets.get(0));
			} else {
				openInControl(targets);
			}
		});
	}

	private void openInEditor(OedtHyperlinkTarget target) {
		IOedtEditorRegistry registry = OedtUIPlugin.getEditorRegistry();
		// A target without a member opens the file itself; otherwise the editor is positioned at
		// the member.
		if (target.getSourceMember() == null) {
			registry.openEditor(target.getSourceFile());
		} else {
			registry.openEditor(target.getSourceMember());
		}
	}

	private void openInControl(List<OedtHyperlinkTarget> targets) {
		final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		OedtHyperlinkControl dialog = new OedtHyperlinkControl(shell);
		dialog.setInput(targets);
		dialog.open();
	}
}
