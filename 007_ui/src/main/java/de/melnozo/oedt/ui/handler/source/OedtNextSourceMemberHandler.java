/*
 * Moves the active editor to the nearest source member that starts after the caret. execute reads
 * the real caret offset. findNextMember flattens the file's member sets into one list sorted by
 * offset and returns the first member that starts later. That member's range is then highlighted
 * with setHighlightRange, with the cursor moved to it. Nothing happens after the last member or
 * when the offset is -1.
 */
package de.melnozo.oedt.ui.handler.source;

import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.editor.IOedtEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class OedtNextSourceMemberHandler extends AbstractOedtSourceHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final IEditorPart activeEditor = HandlerUtil.getActiveEditor(event);
		if (activeEditor instanceof IOedtEditor) {
			final IOedtEditor openedgeEditor = (IOedtEditor) activeEditor;
			final int offset = openedgeEditor.getRealOffset();
			// An offset of -1 skips the search entirely.
			if (offset != -1) {
				final IOedtSourceFile sourceFile = openedgeEditor.getSourceFile();
				final IOedtSourceMember sourceMember = findNextMember(sourceFile, offset);
				if (sourceMember != null) {
					final OedtMemberPosition position = sourceMember.getPosition();
					openedgeEditor.setHighlightRange(position.getOffset(), position.getLength(), true);
				}
			}
		}
		return null;
	}

	private IOedtSourceMember findNextMember(final IOedtSourceFile sourceFile, final int offset) {
		final List<IOedtSourceMember> sourceMembers = new ArrayList<>();
		for (final IOedtSourceMemberSet memberSet : sourceFile.getChildren()) {
			// A destructor set is cast and added as a member in its own right instead of being
			// expanded; every other set adds its children.
			if (memberSet.getType() != EOedtElement.SOURCE_DESTRUCTOR) {
				sourceMembers.addAll(memberSet.getChildren());
			} else {
				sourceMembers.add((IOedtSourceMember) memberSet);
			}
		}
		// Members are sorted by ascending start offset, so the first match below is the nearest
		// following member. For example, with members at 10, 40 and 90 and the caret at 40, the
		// one at 90 is returned, because the test is strictly greater.
		Collections.sort(sourceMembers, (o1, o2) -> {
			final OedtMemberPosition p1 = o1.getPosition();
			final OedtMemberPosition p2 = o2.getPosition();
			return p1.getOffset() - p2.getOffset();
		});
		for (final IOedtSourceMember sourceMember : sourceMembers) {
			if (sourceMember.getPosition().getOffset() > offset) {
				return sourceMember;
			}
		}
		// Null when no member starts after the caret, which execute treats as nothing to do.
		return null;
	}
}
