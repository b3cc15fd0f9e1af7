/*
 * Selects, in the editor's outline page, the source member at the caret. The editor's real offset
 * goes to the source file's member provider. A member that is found is wrapped in
 * OedtOutlineSelection and set on the IContentOutlinePage that the editor adapts to. If no member
 * is found, or the editor has no outline page, the selection stays unchanged.
 */
package de.melnozo.oedt.ui.handler.source;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.editor.outline.OedtOutlineSelection;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class OedtLinkWithOutlineHandler extends AbstractOedtSourceHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final IEditorPart activeEditor = HandlerUtil.getActiveEditor(event);
		if (activeEditor instanceof IOedtEditor) {
			final IOedtEditor openedgeEditor = (IOedtEditor) activeEditor;
			final int offset = openedgeEditor.getRealOffset();
			final IOedtSourceFile sourceFile = openedgeEditor.getSourceFile();
			final IOedtSourceMember oedtMember = sourceFile.getSourceMemberProvider().findMember(offset);
			if (oedtMember != null) {
				// The outline adapter is requested only after a member was found. It is tested
				// with instanceof because getAdapter can return null.
				final Object outline = openedgeEditor.getAdapter(IContentOutlinePage.class);
				if (outline instanceof IContentOutlinePage) {
					final IContentOutlinePage outlinePage = (IContentOutlinePage) outline;
					outlinePage.setSelection(new OedtOutlineSelection(oedtMember));
				}
			}
		}
		return null;
	}
}
