/*
 * Lists the kinds of hyperlink the editor offers and maps each kind to the label that
 * AbstractOedtHyperlink returns as both type label and hyperlink text.
 */
package de.melnozo.oedt.ui.editor.hyperlink;

public enum EOedtHyperlink {

	DECLARATION, IMPLEMENTATION, RETURNTYPE, RETURNTYPE_IMPLEMENTATION, CALL_HIERARCHY;

	public String getDescription() {
		return switch (this) {
			case DECLARATION -> "Open Declaration";
			case IMPLEMENTATION -> "Open Implementation";
			case RETURNTYPE -> "Open Returntype";
			case RETURNTYPE_IMPLEMENTATION -> "Open Returntype Implementation";
			case CALL_HIERARCHY -> "Open Callhierachy";
			default -> "Open...";
		};
	}
}
