package de.melnozo.oedt.ui.editor.codeassist;

import de.melnozo.oedt.ui.editor.computer.IOedtComputer;

import java.util.List;

/**
 * Liefert die Code-Completion im Bereich der Quellcode-Vorverarbeitung
 * 
 */
public class OedtPreprocCodeAssist implements IOedtCodeAssist {

	/**
	 * Kontext der umgebenden Datei
	 * 
	 */
	private final IOedtParseContext fContext;
	
	
	/**
	 * Konstruktor des Code-Assist für die Quellcode-Vorverarbeitung
	 * 
	 * @param context Kontext des umgebenden Codes
	 */
	public OedtPreprocCodeAssist(final IOedtParseContext context) {
		
		fContext = context;
	}


	@Override
	public final List<IOedtComputer> compute(final EOedtSearch searchType) {

		// Only the first token's text is used; with no tokens, search and prefix text stay empty.
		String text = "";
        if (!fContext.getTokens().isEmpty()) {
            text = fContext.getTokens().get(0).getText();
        }
		
		// Für alle Rechnertypen bei Vorverarbeitung
		OedtComputerContext context = new OedtComputerContext(true, true, true);
		context.setSearchType(searchType);
		context.setSearchText(text);
		context.setPrefixText(text); // Hier Prefix gleich dem Text
		context.setMember(fContext.getMember());
		context.setEditorFile(fContext.getSourceFile());
		
		// Kontext für die Vorverarbeitungssuche
		final OedtCodeAssistContext codeAssistContext = new OedtCodeAssistContext(fContext.getSourceFile(), fContext.getMember());
		// References are computed before the handler reads this context.
		codeAssistContext.computeReferences();

		OedtComputerHandler handler = new OedtComputerHandler();
		handler.computeSourcePreprocessors(context, codeAssistContext);
		
		return handler.getComputers();
	}
}
