package de.melnozo.oedt.ui.editor.hyperlink;

import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

/**
 * One hyperlink destination: a file, optionally with a member inside it. A null member means the
 * file itself is opened.
 */
public class OedtHyperlinkTarget {

	private final IOedtSourceFile fSourceFile;
	private final IOedtSourceMember fSourceMember;

	/**
	 * Target for a hyperlink based on a source file.
	 *
	 * @param sourceFile used to open the file in editor
	 */
	public OedtHyperlinkTarget(IOedtSourceFile sourceFile) {
		// The null member is what openers check to choose between opening the file and jumping to
		// a member.
		this(sourceFile, null);
	}

	/**
	 * Target for a hyperlink based on the source file and a member in this file.
	 *
	 * @param sourceFile   the file the member is contained in
	 * @param sourceMember used to open the file in the editor and the cursor is
	 *                     automatically set to the found member
	 */
	public OedtHyperlinkTarget(IOedtSourceFile sourceFile, IOedtSourceMember sourceMember) {
		fSourceFile = sourceFile;
		fSourceMember = sourceMember;
	}

	public final IOedtSourceFile getSourceFile() {
		return fSourceFile;
	}

	public final IOedtSourceMember getSourceMember() {
		return fSourceMember;
	}
}
