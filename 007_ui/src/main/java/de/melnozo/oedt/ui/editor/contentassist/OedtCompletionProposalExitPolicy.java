/*
 * Decides how linked mode ends when a key is pressed during the editing that follows an inserted
 * proposal. The configured exit character is handled, and so is Enter right after an opening
 * brace. Every other case returns null and leaves the default handling in place.
 */
package de.melnozo.oedt.ui.editor.contentassist;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.link.ILinkedModeListener;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.jface.text.link.LinkedModeUI;
import org.eclipse.swt.events.VerifyEvent;

public class OedtCompletionProposalExitPolicy implements LinkedModeUI.IExitPolicy {

	private final char fExitCharacter;
	private final IDocument fDocument;

	public OedtCompletionProposalExitPolicy(char exitCharacter, IDocument document) {
		this.fExitCharacter = exitCharacter;
		this.fDocument = document;
	}

	@Override
	public LinkedModeUI.ExitFlags doExit(LinkedModeModel environment, VerifyEvent event, int offset, int length) {
		// The exit character ends linked mode and moves the caret. Typed inside a linked position,
		// the character is kept out of the document (doit false); typed outside, it is inserted.
		if (event.character == this.fExitCharacter) {
			if (environment.anyPositionContains(offset))
				return new LinkedModeUI.ExitFlags(ILinkedModeListener.UPDATE_CARET, false);
			else
				return new LinkedModeUI.ExitFlags(ILinkedModeListener.UPDATE_CARET, true);
		} else {
			switch (event.character) {
			case '\r': {
				// when ENTER is pressed after {, we need to exit the linked
				// mode
				try {
					// The offset > 0 check keeps getChar from reading before the document start.
					// EXIT_ALL leaves every nested linked mode, and the newline is still inserted.
					if (offset > 0 && this.fDocument.getChar(offset - 1) == '{') {
						return new LinkedModeUI.ExitFlags(ILinkedModeListener.EXIT_ALL, true);
					}
				} catch (BadLocationException x) {
				}
				break;
			}
			}
		}
		// A BadLocationException also ends up here, so the default handling applies.
		return null;
	}
}
