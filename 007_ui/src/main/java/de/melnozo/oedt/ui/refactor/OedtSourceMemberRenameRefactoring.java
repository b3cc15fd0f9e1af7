/*
 * Builds the text edits that rename a source member across files. checkInitialConditions rejects
 * members without a usable file or name position. checkFinalConditions collects the declarations
 * and calls through the member's reference, turns each into a replace edit and groups them in one
 * TextFileChange per file. createChange then wraps those changes in one composite. Each edit takes
 * fNewName when it is created, so setNewName must come before checkFinalConditions.
 */
package de.melnozo.oedt.ui.refactor;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.member.IOedtMemberCall;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.project.IOedtSourceMemberReference;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.TextFileChange;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * Renames a source member: its declarations (including overridden, overriding and forward declarations) and every
 * call found through {@link IOedtSourceMember#getReference()}.
 */
public class OedtSourceMemberRenameRefactoring extends Refactoring {
	private final IOedtSourceMember fMember;
	private final Map<IOedtSourceFile, TextFileChange> fChanges;
	private String fNewName;

	public OedtSourceMemberRenameRefactoring(IOedtSourceMember member) {
		fMember = member;
		// Starts as the current name, so edits would replace the name with itself until setNewName
		// is called.
		fNewName = member.getName();
		fChanges = new HashMap<>();
	}

	public final IOedtSourceMember getMember() {
		return fMember;
	}

	public final void setNewName(String newName) {
		fNewName = newName;
	}

	@Override
	public final String getName() {
		return "Rename Member";
	}

	@Override
	public final RefactoringStatus checkInitialConditions(IProgressMonitor pm) {
		IOedtSourceFile file = fMember.getFile();
		OedtMemberPosition position = fMember.getPosition();

		// the name position must hold the name itself, else the whole definition would be replaced
		if (file == null || file.isTempFile() || position == null
				|| position.getNameLength() != fMember.getName().length()) {
			return RefactoringStatus.createFatalErrorStatus("'" + fMember.getName() + "' cannot be renamed.");
		}

		return new RefactoringStatus();
	}

	@Override
	public final RefactoringStatus checkFinalConditions(IProgressMonitor pm) {
		// Drops the edits of an earlier run, so checking again with another name rebuilds all
		// edits.
		fChanges.clear();

		IOedtSourceMemberReference reference = fMember.getReference();
		// Keyed by file, so at most one declaration per file; the references found from them
		// decide which calls are collected.
		Map<IOedtSourceFile, IOedtSourceMember> declarations = reference.getSourceMemberDeclarations(pm);
		Map<IOedtSourceFile, Set<IOedtMemberCall>> calls = reference.computeCalls(pm,
				reference.computeReferences(pm, declarations));

		for (Map.Entry<IOedtSourceFile, IOedtSourceMember> entry : declarations.entrySet()) {
			OedtMemberPosition position = entry.getValue().getPosition();
			addEdit(entry.getKey(), position.getNameOffset(), position.getNameLength());
		}

		String searchName = fMember.getSearchName();
		for (Map.Entry<IOedtSourceFile, Set<IOedtMemberCall>> entry : calls.entrySet()) {
			for (IOedtMemberCall call : entry.getValue()) {
				// Calls are lowered before comparing with searchName, so spellings like 'MyProc'
				// and 'myproc' are treated alike.
				String name = OedtString.toLowerCase(call.getName());
				OedtMemberPosition position = call.getPosition();

				// An exact match replaces the whole call position; for searchName 'ttcust' a call
				// 'ttcust.name' only has its first 6 characters replaced, leaving '.name'.
				if (name.equals(searchName)) {
					addEdit(entry.getKey(), position.getOffset(), position.getLength());
				} else if (name.startsWith(searchName + ".")) {
					// buffer or temp-table part of "table.field"
					addEdit(entry.getKey(), position.getOffset(), searchName.length());
				}
			}
		}

		return new RefactoringStatus();
	}

	@Override
	public final Change createChange(IProgressMonitor pm) {
		// Holds one change for each file that got at least one edit.
		return new CompositeChange(getName(), fChanges.values().toArray(new Change[fChanges.size()]));
	}

	private void addEdit(IOedtSourceFile file, int offset, int length) {
		// The first edit for a file creates its change with an empty MultiTextEdit as root.
		TextFileChange change = fChanges.computeIfAbsent(file, f -> {
			TextFileChange textFileChange = new TextFileChange(f.getName(), f.getResource());
			textFileChange.setEdit(new MultiTextEdit());
			return textFileChange;
		});

		// several calls can share one position (e.g. a method passed to SUBSCRIBE)
		for (TextEdit edit : change.getEdit().getChildren()) {
			// Half-open overlap test: an edit at 10 of length 5 covers 10 to 14, so a new edit at
			// 14 is skipped and one at 15 is added. MultiTextEdit rejects overlapping children, so
			// the first edit at a place is kept.
			if (offset < edit.getExclusiveEnd() && edit.getOffset() < offset + length) {
				return;
			}
		}

		change.getEdit().addChild(new ReplaceEdit(offset, length, fNewName));
	}
}
