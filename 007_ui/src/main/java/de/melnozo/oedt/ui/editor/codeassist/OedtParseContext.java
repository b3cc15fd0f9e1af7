package de.melnozo.oedt.ui.editor.codeassist;

import de.melnozo.oedt.antlr.OedtToken;
import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceUsing;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;
import org.eclipse.jface.text.IDocument;

/**
 * Der Parser versucht einen OEDT-Code-Absatz, der mit Punkt, Doppelpunkt
 * oder einem neu definiertem Schlüsselwort endet, zu untersuchen.<br /><br />
 * Ist der Absatz vollständig parsebar, so wird er genutzt um in einer
 * Context-Assist Funktion entsprechende Vorschläge zu liefern.
 * 
 */
public class OedtParseContext implements IOedtParseContext {
	
	/** Zeichen, welches an den String des Documents</br>
	 * angehängt wird, wenn dieser mit "." oder ":" endet, so dass</br>
	 * der Parser Ergebnisse liefern kann
	 * 
	 */
	private static final char PSEUDO_END = 65520;
	
	/**
	 * Quelldatei der Code-Assist-Funktion (übernommen)
	 * 
	 */
	private final IOedtSourceFile fSourceFile;
	
	/**
	 * Aktuelles Quellelement (übernommen)
	 * 
	 * Mit Quellelement wird der umgebende Code bezeichnet,
	 * für den der evtl. auch leere Absatz gehalten wird.
	 * 
	 */
	private final IOedtSourceMember fMember;
	
	/**
	 * Gefundene Tokens, die dem Absatz entsprechen.
	 * 
	 */
	private final List<CommonToken> fTokens;
	
	/**
	 * Liste der Tokens bei denen überprüft wird, ob sie in 
	 * ein Array zeigen oder nicht. 
	 * 
	 */
	private final Map<CommonToken, Boolean> fTokenArrayMap;
	
	/**
	 * Liste der Tokens, die in dem Absatz als Trenner benutzt werden.
	 * 
	 * Anmerkung: {@link #fTokens} ist bei Erfolg immer um Eins größer als {@link #fSeparators}.
	 * 
	 */
	private final List<CommonToken> fSeparators;
	
	/**
	 * Liste der im Absatz gefundenen Datenbanktabellen. 
	 * 
	 */
	private final List<String> fTables;
	
	/**
	 * Identifiziert die Bedeutung des letzten Tokens im gefundenen OEDT-Absatz.
	 * 
	 */
	private int fContextTokenType;
	
	/**
	 * Erstes gefundenes Kontext-Token.
	 */
	private Token fFirstContextToken;
	
	/**
	 * Gibt an, ob die Code-Assist-Funktion mit [STRG+LEERTASTE] von Hand,
	 * oder über die Autoaktivierung beim Tippen aufgerufen wurde
	 * 
	 */
	private final boolean fIsAutoActivated;
	
	/**
	 * Gibt an, welche Schreibweise bei Schlüsselwörtern bevorzugt wird
	 *
	 */
	private final IOedtKeywordCase fKeywordCase;
	
	/**
	 * Gibt an, die aktuelle Position im Dokument
	 * 
	 */
	private final int fOffset;
	
	/**
	 * Gibt an, ob für den Context-String, für den ein Code-Completion geliefert
	 * werden soll, {@code PSEUDO_END} angehängt werden muss, damit der Context-String
	 * parsebar wird
	 * 
	 */
	private boolean fAddedLastChar;
	
	/**
	 * Klassenname/QName von Using-Anweisungen, die nicht per Demand-Anweisung gesetzt wurden
	 * 
	 */
	private final Map<String, String> fUsingNames;
	
	
	/**
	 * Konstruktor des ParseContexts mit
	 * 
	 * @param sourceFile aktuelle Quellcode-Datei
	 * @param offset aktuelle Position im Dokument
	 * @param autoActivated Angabe, ob die Code-Completion durch ein Trigger oder durch [Strg+Space] ausgelöst wurde
	 */
	public OedtParseContext(final IOedtSourceFile sourceFile, final int offset, final boolean autoActivated) {
		
		// Stores the file and flags only; token lists, separators and tables are filled later by
		// parseDocumentPart.
		fSourceFile = sourceFile;
		fIsAutoActivated = autoActivated;
		fTables = new ArrayList<String>();
		fTokens = new ArrayList<CommonToken>();
		fTokenArrayMap = new HashMap<CommonToken, Boolean>();
		fSeparators = new ArrayList<CommonToken>();
		fUsingNames = new HashMap<String, String>();

		fOffset = offset;

		// fMember may be null if no member block covers the offset; parseDocumentPart then parses
		// from the start of the document.
		fMember = sourceFile.getSourceMemberProvider().findMemberBlock(offset);
		
		fKeywordCase = OedtUIPlugin.getKeywordCase();
	}
	
	public final boolean parseDocumentPart(final IOedtSourceFileParser fileParser, final IDocument document) {

		// Beginn des aktuellen Absatzes nutzen, um nur den aktuellen Kontext-String zu parsen
		int startOffset = (fMember != null) ? fMember.getPosition().getOffset() : 0;
		// Only the text from the member start up to the cursor is parsed, e.g. member at 100 and
		// cursor at 130 gives 30 characters.
		int length = fOffset - startOffset;
		String parseText = getContextText(document, startOffset, length);
		
		if (parseText == null) {
			return false;
		}

		// A null compilation unit means no completion at all, so the using names and token lists
		// stay untouched.
		IOedtCompilationUnit compilationUnit = fileParser.getCompilationUnit(fSourceFile, parseText);
		if (compilationUnit == null) {
			return false;
		}
		
		// The using map is rebuilt before the token walk, so isUsingClassNameAlreadyTaken reflects
		// the file's current using set.
		setupUsingNames();
		return findCurrentToken(compilationUnit.getTokenList());
	}
	
	/**
	 * Baut ein Set auf, bei dem der Klassenname auf den QualifiedName gemappt wird.
	 * 
	 * Wird zum prüfen verwendet, ob schon ein Using-Alias existiert, um ggf.
	 * einen neuen anzulegen.
	 * 
	 */
	private void setupUsingNames() {
		
		// Cleared first so a repeated parse keeps no stale class names.
		fUsingNames.clear();
		
		IOedtSourceMemberSet memberSet = fSourceFile.getMemberSet(EOedtElement.SOURCE_USING_SET);

		if (memberSet != null) {
			for (IOedtSourceMember sourceMember : memberSet.getChildren()) {
				// The cast assumes every child of the using set is an IOedtSourceUsing.
				IOedtSourceUsing sourceUsing = (IOedtSourceUsing) sourceMember;
				if (!sourceUsing.isOnDemand()) {
					
					// Keys and values are lower-cased so lookups ignore case, e.g. "A.B.Foo" is
					// stored as key "foo" with value "a.b.foo".
					String qualifiedName = OedtString.toLowerCase(sourceUsing.getName());
					int dotIndex = qualifiedName.lastIndexOf(".");
					// Names without a dot, or starting with one, are not recorded.
					if (dotIndex > 0 && dotIndex < qualifiedName.length() + 1) {
						
						String className = qualifiedName.substring(dotIndex+1);
						fUsingNames.put(className, qualifiedName);
					}
				}
			}
		}
	}
	
	/**
	 * Sucht den gesamten Text vor dem Code-Completion Aufruf
	 * 
	 * Der gefundene Text wird mit {@link IOedtSourceFileParser} geparst.
	 * Bei fehlerhaftem Parsen wird kein Code-Completion angezeigt. 
	 * 
	 * @param document Dokument des aktuellen Editors
	 * @param startOffset Startposition im Dokument
	 * @param length zu beachtende Länge im Dokument
	 * @return Gefundener Text oder {@code null}, falls unpassender Text gefunden
	 */
	private String getContextText(final IDocument document, final int startOffset, final int length) {
		
		String contentAssistText = OedtDocumentUtil.getDocumentText(document, startOffset, length);
		// A null text, or text ending with ")" or "]", yields no completion.
		if (contentAssistText == null || 
				contentAssistText.endsWith(")") || contentAssistText.endsWith("]")) {
			
			return null;
		}
		
		// Wenn der String endet mit "." oder ":", dann wird ein Pseudo-Zeichen
		// angehängt, da sonst Fehler beim Parsen
		if (contentAssistText.endsWith(".") || contentAssistText.endsWith(":")) {
			// The flag tells findCurrentToken to strip this character again from the last token.
			contentAssistText += PSEUDO_END;
			fAddedLastChar = true;
		}
		return contentAssistText;
	}
	
	/**
	 * Liest die Tokens des Parsers rückwärts aus und übernimmt die für
	 * den Absatz relevanten.
	 * 
	 * @param tokens Liste der ANTLR-Tokens des aktuellen Parse-Vorgangs.
	 * @return Bei Fehler wird {@code false} zurückgegeben, ansonsten {@code true}
	 */
	private boolean findCurrentToken(final List<Token> tokens) {
		int countOpenedParentheses = 0;
		int countOpenedBrackets = 0;
		int countOpenedGeneric = 0;
		boolean truncateToLastToken = false;
		boolean isFirstEntry = true;
		boolean isLanguageElement = false;
		boolean isArray = false;
		int lastType = 0;
		
		List<CommonToken> parseTokens = new ArrayList<CommonToken>();
		
		// Walks from the cursor back to the start, so parseTokens is filled by inserting at index
		// 0 to keep document order.
		for (int i = tokens.size()-1; i >= 0; i--) {
			
			Token token = tokens.get(i);
			// Null and EOF tokens are skipped first, so the first real token seen is the one the
			// PSEUDO_END strip applies to.
			if ((token == null) || (token.getType() == Token.EOF)) {
				continue;
				
			} else if (!truncateToLastToken && token.getType() == 16) {
				// A type 16 token aborts the analysis only before truncation; after truncation it
				// is ignored.
				return false;
			}
			
			// Only the first real token of the walk is shortened; a token with empty text cannot
			// carry the appended character, so the parse fails.
			if (isFirstEntry && fAddedLastChar) {
				
				isFirstEntry = false;
				if (token.getText() == null || token.getText().isEmpty()) {
					return false;
				}
				token.setText(token.getText().substring(0, token.getText().length()-1));
			}
			
			if (token.getType() == 41) {
				isArray = false;
				countOpenedParentheses++;
			}
			
			if (token.getType() == 27) {
				isArray = false;
				countOpenedParentheses--;
			}

			// isArray stays set until the next stored token or another grouping type, so the token
			// stored next is flagged as array.
			if (token.getType() == 23) {
				isArray = true;
				countOpenedBrackets--;
			}
			
			if (token.getType() == 39) {
				isArray = false;
				countOpenedBrackets++;
			}
			
			if (token.getType() == 25) {
				isArray = false;
				countOpenedGeneric--;
			}
			
			if (token.getType() == 21) {
				isArray = false;
				countOpenedGeneric++;
			}
			
			// Token 81 direkt vor einem Trenner (10/12) überspringen
			if ((lastType == 10 || lastType == 12) && token.getType() == 81) {
				// This skip also bypasses the truncation check, and since lastType does not
				// change, several type 81 tokens in a row after a separator are all skipped.
				continue;
			}
			
			if ((token.getType() == 81 && 
					countOpenedParentheses == 0 && countOpenedBrackets == 0 && countOpenedGeneric == 0) ||
					(token.getType() == 54 && 
							countOpenedParentheses == 0 && countOpenedBrackets == 0 && countOpenedGeneric == 0) ||
					(token.getType() == 53 && 
							countOpenedParentheses == 0 && countOpenedBrackets == 0 && countOpenedGeneric == 0) ||
					(token.getType() == 11 && 
							countOpenedParentheses == 0 && countOpenedBrackets == 0 && countOpenedGeneric == 0) ||
					(countOpenedParentheses < 0) || (countOpenedBrackets < 0) || (countOpenedGeneric < 0)) {
							
				// Truncation starts at the first type 81, 54, 53 or 11 at nesting level zero, or
				// once any counter goes negative; after that no token enters parseTokens, only
				// context and table detection go on.
				truncateToLastToken = true;
			}

			// fContextTokenType is set once, by the first non-81 token at or after the truncation
			// point; 0 means not yet set.
			if (truncateToLastToken && fContextTokenType == 0) {
				
				if (token.getType() != 81) {
					fContextTokenType = token.getType();
					fFirstContextToken = token;
					
					if (fContextTokenType == 460 && ((OedtToken) token).getSubType() == OedtToken.SUBTYPE_VAR_STATEMENT) {
						fContextTokenType = 92;
					}
				}
			}
			
			// isLanguageElement allows only one of these reclassifications per walk.
			if (!isLanguageElement) {
				if ( (token.getType() == 435 && fContextTokenType == 304) ||
						(token.getType() == 184 && fContextTokenType == 440) ) {
					isLanguageElement = true;
					fContextTokenType = 235;
					
				} else if ( (token.getType() == 206 && fContextTokenType == 182) || 
						(token.getType() == 206 && fContextTokenType == 378) || 
						(token.getType() == 206 && fContextTokenType == 214) ) { 
						
						isLanguageElement = true;
						fContextTokenType = 56;
					
				} else if ((token.getType() == 257) && (fContextTokenType == 304) ) {

					isLanguageElement = true;
					fContextTokenType = 304;
					
				} else if (token.getType() == 202 || token.getType() == 223 ||
						token.getType() == 317 || token.getType() == 217) {

					// Modifizierer vor diesem Token übernehmen dessen Typ als Kontext
					if (isAccessModifier(fContextTokenType) || isModifier(fContextTokenType)) {
						isLanguageElement = true;
						fContextTokenType = token.getType();
					}
					
				} else if (fContextTokenType == 56 &&
						token.getType() == 460 &&
						((OedtToken) token).getSubType() == OedtToken.SUBTYPE_VAR_STATEMENT) {
					
					fContextTokenType = 460;
					isLanguageElement = true;
				}
			}
			
			
			if (token.getType() == 10 ||
					token.getType() == 12 ||
					token.getType() == 17 ||
					token.getType() == 56 ||
					token.getType() == 63 ||
					token.getType() == 45 ||
					token.getType() > 81) {
				
				// lastType only tracks these types, so the skip above compares with the last such
				// token, not the one directly before.
				lastType = token.getType();
				
				if (truncateToLastToken) {
					if (token.getType() == 235 ||
							token.getType() == 263 ||
							token.getType() == 299) {
						// The guard keeps i+2 inside the list, e.g. with 10 tokens i must be at
						// most 7.
						if (i < tokens.size() - 2) {
							Token dbToken = tokens.get(i+2);
							if (dbToken != null && dbToken.getType() == 56) {
								fTables.add(dbToken.getText());
							}
						}
					}
					
				} else {
					// Unterscheide zwischen Trenner und sonstigen Tokens
					if ((token.getType() == 10) || 
							(token.getType() == 12) || 
							(token.getType() == 17)) {

						// Separators are kept only outside parentheses and brackets; other tokens
						// only outside brackets.
						if (countOpenedParentheses == 0 &&
								countOpenedBrackets == 0) {
							parseTokens.add(0, (CommonToken) token);
							fTokenArrayMap.put((CommonToken)token, isArray);
							isArray = false;
						}
						
					} else {
						// Nur Tokens außerhalb von Klammern beachten
						if (countOpenedBrackets == 0) {
							parseTokens.add(0, (CommonToken) token);
							fTokenArrayMap.put((CommonToken)token, isArray);
							isArray = false;
						}
					}
				}		
			}
		}
		

		// Sonderregel: Parameterdefinition erkennen, wenn der Absatz mit einem dieser Tokens beginnt
		if (tokens.size() > 0) {
			
			// This rule checks the full token list in document order, including tokens beyond the
			// truncation point.
			CommonToken firstFromTokenList = (CommonToken) tokens.get(0);
			if (firstFromTokenList.getType() == 317 || 
					firstFromTokenList.getType() == 272 ||
					firstFromTokenList.getType() == 202) {
				
				// Ends true only if the list has a type 27 token and no type 41, 54 or 53 token
				// anywhere, since the first of those breaks with false.
				boolean inParameterDefinition = false;
				for (Token token : tokens) {
					if (token.getType() == 27) {
						inParameterDefinition = true;
						continue;
					} else if (token.getType() == 41 ||
							token.getType() == 54 ||
							token.getType() == 53) {
						
						// Beende Vorgang, da keine Parameterdefinition stattgefunden hat
						inParameterDefinition = false;
						break;
					}
				}
				
				if (inParameterDefinition && 
						(fContextTokenType == 292 || 
								fContextTokenType == 345 ||
								fContextTokenType == 293 ||
								fContextTokenType == 11 ||
								fContextTokenType == 27)) {
					
					fContextTokenType = 460;
				}
			}
		}
		
		// OEDT-Tokens in den Listen übertragen
		
		// Keine Tokens gefunden
		if (parseTokens.isEmpty()) {
			// Bei Autoaktivierung ohne Tokens keine Vorschläge
			return !fIsAutoActivated;
		}


		CommonToken firstToken = parseTokens.get(0);
		if (firstToken.getType() == 10 ||
				firstToken.getType() == 12 ||
				firstToken.getType() == 17) {
			
			// Fehler, da der Absatz nie mit einem Trenner anfangen darf
			return false;
			
		// Nur 1 Token im Absatz
		} else if (parseTokens.size() == 1) {
			// A single token needs no separator, which matches the size rule checked at the end.
			fTokens.add(firstToken);
			return true;
		}
		
		// 2 oder mehr Tokens im Absatz

		CommonToken firstTokenBeforeSeparator = firstToken;
		CommonToken lastTokenBeforeSepator = firstToken;
		
		
		// A leading 322 or 192 token sets the context and is itself never added to fTokens.
		if (firstToken.getType() == 322 || 
				firstToken.getType() == 192) {

			fContextTokenType = firstToken.getType();
			firstTokenBeforeSeparator = null;
			lastTokenBeforeSepator = null;
		}

		for (int i = 1; i < parseTokens.size(); i++) {
			
			CommonToken t = parseTokens.get(i);
		
			if (t.getType() == 10 ||
					t.getType() == 12 ||
					t.getType() == 17) {

				fSeparators.add(t);
				
				// Ohne vorangehendes Token wird nur der Trenner übernommen
				if (firstTokenBeforeSeparator == null || lastTokenBeforeSepator == null) {
					continue;
				}
				
				// Hat der Absatz einen Typ vorangestellt, so muss die Bedeutung des Tokens
				// direkt vor dem Trenner genutzt werden, ansonsten das Erste:
				
				if (fContextTokenType == 192) {
					fTokens.add(lastTokenBeforeSepator);
					
				} else {
					fTokens.add(firstTokenBeforeSeparator);
				}
				
				// Only the first token is reset, so a second separator directly after this one
				// takes the continue above.
				firstTokenBeforeSeparator = null;
				
			} else {
				if (firstTokenBeforeSeparator == null) {
					firstTokenBeforeSeparator = t;
				}
				lastTokenBeforeSepator = t;
			}
		}

		// A trailing group after the last separator is accepted only if it is one token, e.g. "a.b
		// c" fails because b and c have different token indexes.
		if (firstTokenBeforeSeparator != null && lastTokenBeforeSepator != null) {
			if (firstTokenBeforeSeparator.getTokenIndex() == lastTokenBeforeSepator.getTokenIndex()) {
				fTokens.add(firstTokenBeforeSeparator);
			} else {
				// Fehler, mehrere Tokens ohne Trenner gefunden
				return false;
			}
		}

		// Sicherheitscheck
		if (fSeparators.size() == fTokens.size()-1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Prüft, ob der Tokentyp einem Zugriffsmodifizierer entspricht
	 */
	private boolean isAccessModifier(final int type) {
		if (type != 357 && type != 348 && type != 349 && type != 362 && type != 363) {
			return false;
		}
		return true;
	}
	
	/**
	 * Prüft, ob der Tokentyp einem sonstigen Modifizierer entspricht
	 */
	private boolean isModifier(final int type) {
		if (type != 260 && type != 83 && type != 415) {
			return false;
		}
		return true;
	}
	
	/**
	 * @return Bedeutung des letzten Tokens im gefundenen Absatz
	 */
	@Override
	public final int getContextTokenType() {
		return fContextTokenType;
	}

	/**
	 * @see {@link OedtParseContext#findCurrentToken(List)}
	 */
	@Override
	public final List<CommonToken> getTokens() {
		return fTokens;
	}

	/**
	 * @see {@link OedtParseContext#findCurrentToken(List)}
	 */
	@Override
	public final List<CommonToken> getSeparators() {
		return fSeparators;
	}
	
	/**
	 * Liste der im Absatz gefundenen Datenbanktabellen
	 */
	@Override
	public final List<String> getTables() {
		return fTables;
	}

	/**
	 * Aktuelles Quellelement, in dem der {@link OedtParseContext} genutzt wurde
	 */
	@Override
	public final IOedtSourceMember getMember() {
		return fMember;
	}
	
	/**
	 * Gibt zurück, ob die Code-Assist-Funktion durch [STRG+LEERTASTE] oder 
	 * durch automatischer Aktivierung Methode durch einen Trigger aufgerufen wurde
	 */
	@Override
	public final boolean isAutoActivated() {
		return fIsAutoActivated;
	}
	
	/**
	 * Zugehörige Datei der aktuellen Code-Completion
	 * 
	 * @return Quelldatei
	 */
	@Override
	public final IOedtSourceFile getSourceFile() {
		return fSourceFile;
	}

	/**
	 * Bevorzugte Schreibweise der Schlüsselwörter
	 */
	@Override
	public final IOedtKeywordCase getKeywordCase() {
		return fKeywordCase;
	}
	
	/**
	 * Gibt zurück, ob die aktuelle Wert als Array verwendet wurde
	 */
	@Override
	public final boolean isArray(final CommonToken token) {
		return fTokenArrayMap.get(token);
	}

	/**
	 * Gibt die aktuelle Position im Dokument zurück
	 */
	@Override
	public final int getOffset() {
		return fOffset;
	}
	
	/**
	 * Prüft, ob der Klassenname bereits durch einen anderen QName besetzt wurde
	 * 
	 *  @param className Klassenname
	 *  @param qualifiedName voll qualifizierter Name
	 *  @return {@code true}, falls der Klassenname bereits anders belegt ist
	 */
	@Override
	public final boolean isUsingClassNameAlreadyTaken(final String className, final String qualifiedName) {
		
		// Both names are compared in lower case; true only when the class name is mapped to a
		// different qualified name, e.g. with using a.b.Foo, asking Foo with x.y.Foo gives true
		// and with A.B.FOO gives false.
		final String qualifiedNameOfClassName = fUsingNames.get(OedtString.toLowerCase(className));
		if (qualifiedNameOfClassName == null) {
			return false;
		}

		return !qualifiedNameOfClassName.equals(OedtString.toLowerCase(qualifiedName));
	}

	/**
	 * Liest das erste Kontext-Token aus, sodass man darüber
	 * erkennen kann. wo der Editor steht
	 * 
	 */
	@Override
	public final Token getFirstContextToken() {
		return fFirstContextToken;
	}
}
