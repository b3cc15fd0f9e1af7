/*
 * Rewrites the casing of keyword and datatype tokens in a document, and can also append a
 * keyword's abbreviation expansion. correctKeywords parses the document into tokens and reads the
 * visible members from a code assist context. Member names that are also keywords go into
 * fKeywordIdentifiers, so extractKeywordAsIdentifiers must run before computeMatches, which skips
 * those names. computeMatches proposes new text per token, checkCodeCompletion verifies flagged
 * tokens against code assist results, and change applies all replacements as one edit. When both
 * case flags are set, the upper case branch is tried first.
 */
package de.melnozo.oedt.ui.handler;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.OedtKeywordAsIdentifier;
import de.melnozo.oedt.ui.editor.codeassist.EOedtSearch;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtChainCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtCodeAssistContext;
import de.melnozo.oedt.ui.editor.codeassist.OedtDefaultCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtParseContext;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.DocumentRewriteSessionType;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEditProcessor;

public class OedtKeywordHandler implements IOedtKeywordHandler {

	private final IOedtSourceFileParser fFileParser;
	private final IOedtKeywordModel fKeywordModel;
	private final boolean fIsUpperCase;
	private final boolean fIsLowerCase;
	/**
	 * Keyword-like search names mapped to the members declared under them; filled by checkElement
	 * and read by computeMatches to leave such tokens alone.
	 */
	private final Map<String, List<IOedtElement>> fKeywordIdentifiers;

	public OedtKeywordHandler(IOedtSourceFileParser fileParser, IOedtKeywordModel keywordModel, boolean isUpperCase, boolean isLowerCase) {
		fFileParser = fileParser;
		fKeywordModel = keywordModel;
		fIsUpperCase = isUpperCase;
		fIsLowerCase = isLowerCase;
		fKeywordIdentifiers = new HashMap<>();
	}

	/**
	 * Stops without touching the document if parsing yields no unit, the token list is null or
	 * empty, no token is a candidate, or no candidate survives verification.
	 */
	@Override
	public void correctKeywords(IProgressMonitor monitor, IOedtSourceFile sourceFile, IDocument document) {
		IOedtCompilationUnit compilationUnit = fFileParser.getCompilationUnit(sourceFile, document.get());
		if (compilationUnit == null) { return; }
		List<Token> tokens = compilationUnit.getTokenList();
		if (tokens == null || tokens.isEmpty()) { return; }
		OedtCodeAssistContext context = new OedtCodeAssistContext(sourceFile, null);
		// References are computed before extractKeywordAsIdentifiers reads the context's member
		// maps.
		context.computeReferences();
		extractKeywordAsIdentifiers(context);
		Map<Token, MatchValue> matches = computeMatches(tokens);
		if (matches.isEmpty()) { return; }
		Map<Token, String> verifiedMatches = new HashMap<>();
		for (Entry<Token, MatchValue> entry : matches.entrySet()) {
			Token token = entry.getKey();
			List<IOedtElement> possibleMatches = Collections.emptyList();
			// Only tokens flagged needsCheck run code assist at their stop index; the rest keep an
			// empty list and so take the proposed text directly.
			if (entry.getValue().needsCheck) { possibleMatches = checkCodeCompletion(sourceFile, document, ((CommonToken) token).getStopIndex()); }
			// No code assist hit means the proposed casing is used; exactly one hit means the
			// element's own name wins over the case preference, e.g. a token "MESSAGE" resolving
			// to one member named "Message" becomes "Message"; two or more hits are ambiguous and
			// leave the token unchanged.
			if (possibleMatches.isEmpty()) {
				verifiedMatches.put(token, entry.getValue().newCasedValue);
			} else if (possibleMatches.size() == 1) {
				IOedtElement match = possibleMatches.get(0);
				if (!token.getText().equals(match.getName())) { verifiedMatches.put(token, match.getName()); }
			} // else: ambiguous, left unchanged
		}
		if (verifiedMatches.isEmpty()) { return; }
		change(document, verifiedMatches);
	}

	/**
	 * Walks seven member groups in turn: source members, container members, superclass source
	 * members, proclib members, proclib superclass members, assembly members and assembly
	 * superclass members. Null member lists are skipped.
	 */
	private void extractKeywordAsIdentifiers(OedtCodeAssistContext context) {
		Map<EOedtElement, List<IOedtSourceMember>> sourceMembers = context.getSourceMembers();
		for (Entry<EOedtElement, List<IOedtSourceMember>> entry : sourceMembers.entrySet()) {
			List<IOedtSourceMember> values = entry.getValue();
			if (values != null) {
				for (IOedtSourceMember value : values) {
					checkElement(value);
				}
			}
		}
		Map<EOedtElement, List<IOedtSourceMember>> sourceMemberContainerMembers = context.getSourceMemberContainerMembers();
		for (Entry<EOedtElement, List<IOedtSourceMember>> entry : sourceMemberContainerMembers.entrySet()) {
			List<IOedtSourceMember> values = entry.getValue();
			if (values != null) {
				for (IOedtSourceMember value : values) {
					checkElement(value);
				}
			}
		}
		Map<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> superSourceMembers = context.getSourceSuperClassMembers();
		for (Entry<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> entry : superSourceMembers.entrySet()) {
			for (Entry<EOedtElement, List<IOedtSourceMember>> insideEntry : entry.getValue().entrySet()) {
				List<IOedtSourceMember> values = insideEntry.getValue();
				if (values != null) {
					for (IOedtSourceMember value : values) {
						checkElement(value);
					}
				}
			}
		}
		Map<EOedtElement, List<IOedtProclibMember>> proclibMembers = context.getProcLibMembers();
		for (Entry<EOedtElement, List<IOedtProclibMember>> entry : proclibMembers.entrySet()) {
			List<IOedtProclibMember> values = entry.getValue();
			if (values != null) {
				for (IOedtProclibMember value : values) {
					checkElement(value);
				}
			}
		}
		Map<IOedtProclibFile, Map<EOedtElement, List<IOedtProclibMember>>> superProclibMembers = context.getProcLibSuperClassMembers();
		for (Entry<IOedtProclibFile, Map<EOedtElement, List<IOedtProclibMember>>> entry : superProclibMembers.entrySet()) {
			for (Entry<EOedtElement, List<IOedtProclibMember>> insideEntry : entry.getValue().entrySet()) {
				List<IOedtProclibMember> values = insideEntry.getValue();
				if (values != null) {
					for (IOedtProclibMember value : values) {
						checkElement(value);
					}
				}
			}
		}
		Map<EOedtElement, List<IOedtAssemblyMember>> assemblyMembers = context.getAssemblyMembers();
		for (Entry<EOedtElement, List<IOedtAssemblyMember>> entry : assemblyMembers.entrySet()) {
			List<IOedtAssemblyMember> values = entry.getValue();
			if (values != null) {
				for (IOedtAssemblyMember value : values) {
					checkElement(value);
				}
			}
		}
		Map<IOedtAssemblyFile, Map<EOedtElement, List<IOedtAssemblyMember>>> superAssemblyMembers = context.getAssemblySuperClassMembers();
		for (Entry<IOedtAssemblyFile, Map<EOedtElement, List<IOedtAssemblyMember>>> entry : superAssemblyMembers.entrySet()) {
			for (Entry<EOedtElement, List<IOedtAssemblyMember>> insideEntry : entry.getValue().entrySet()) {
				List<IOedtAssemblyMember> values = insideEntry.getValue();
				if (values != null) {
					for (IOedtAssemblyMember value : values) {
						checkElement(value);
					}
				}
			}
		}
	}

	/**
	 * Elements sharing a search name accumulate in one list; names that are neither keyword nor
	 * datatype are ignored.
	 */
	private void checkElement(IOedtElement element) {
		String name = element.getSearchName();
		if (isKeyword(name)) {
			List<IOedtElement> elements = fKeywordIdentifiers.get(name);
			if (elements == null) {
				elements = new ArrayList<>();
				fKeywordIdentifiers.put(name, elements);
			}
			elements.add(element);
		}
	}

	/**
	 * Null or empty text is never a keyword; otherwise the keyword model decides, and datatypes
	 * count as keywords here.
	 */
	private boolean isKeyword(String text) {
		if (text == null || text.isEmpty()) {
			return false;
		} else if (fKeywordModel.isKeyword(text) || fKeywordModel.isDatatype(text)) {
			return true;
		}
		return false;
	}

	/**
	 * All replacement offsets come from the token positions in the unmodified text, and the
	 * MultiTextEdit applies them together against that text.
	 */
	private void change(IDocument document, Map<Token, String> matches) {
		MultiTextEdit multiEdit = new MultiTextEdit();

		for (Entry<Token, String> entry : matches.entrySet()) {
			Token token = entry.getKey();
			int offset = ((CommonToken) token).getStartIndex();
			int length = ((CommonToken) token).getStopIndex() - offset;
			multiEdit.addChild(new ReplaceEdit(offset, length, entry.getValue()));
		}

		// A rewrite session is opened only for documents implementing IDocumentExtension4, and the
		// finally block closes it even if applying the edits throws.
		DocumentRewriteSession session = null;
		try {
			if (document instanceof IDocumentExtension4) {
				session = ((IDocumentExtension4) document).startRewriteSession(DocumentRewriteSessionType.UNRESTRICTED);
			}
			// Style 0 is TextEdit.NONE, so no undo edit is built.
			final TextEditProcessor processor = new TextEditProcessor(document, multiEdit, 0);
			try {
				// If the edits cannot be performed, the document is left unchanged without any
				// signal to the caller.
				if (processor.canPerformEdits()) {
					processor.performEdits();
				}
			} catch (MalformedTreeException | BadLocationException e) {
				e.printStackTrace();
			}
		} finally {
			if (session != null) {
				((IDocumentExtension4) document).stopRewriteSession(session);
			}
		}
	}

	/**
	 * Builds the token-to-replacement map; prevTokenType starts at 81, so the first token is
	 * judged as if it followed a type 81 token.
	 */
	private Map<Token, MatchValue> computeMatches(List<Token> tokens) {
		Map<Token, MatchValue> matches = new HashMap<>();

		// raw token types of the generated lexer
		int prevTokenType = 81;
		for (Token token : tokens) {
			// Type 81 tokens are skipped without updating prevTokenType, EOF ends the scan, and
			// types below 81 other than 56 only update prevTokenType. As a result, only type 56
			// and types above 81 reach the keyword test.
			if (token.getType() == 81) {
				continue;
			} else if (token.getType() == Token.EOF) {
				break;
			} else if (token.getType() < 81 && token.getType() != 56) {
				prevTokenType = token.getType();
				continue;
			}
			String text = token.getText();
			if (!(fKeywordModel.isKeyword(text) || fKeywordModel.isDatatype(text))) {
				prevTokenType = token.getType();
				continue;
			} else if (fKeywordIdentifiers.containsKey(OedtString.toLowerCase(text))) {
				// the keyword is also used as an identifier name
				continue;
			}
			// The abbreviation suffix is used only when the expand preference is on; a null result
			// becomes "", so fullKeyword equals text.
			String abbreviation = "";
			if (OedtUIPreferences.isExpandKeywordsCorrect()) {
				abbreviation = fKeywordModel.getAbbreviation(token);
				if (abbreviation == null) {
					abbreviation = "";
				}
			}
			String fullKeyword = text + abbreviation;
			String upperCase = OedtString.toUpperCase(fullKeyword);
			String lowerCase = OedtString.toLowerCase(fullKeyword);
			// After a type 10 or 12 token, a keyword is corrected only if it names an attribute or
			// method; the one-argument MatchValue always requests code assist verification.
			if (prevTokenType == 10 || prevTokenType == 12) {
				if (fKeywordModel.isAttribute(fullKeyword) || fKeywordModel.isMethod(fullKeyword)) {
					// The case test compares the original text, not fullKeyword. For example, text
					// "DISP" with suffix "LAY" and upper case on yields "DISPLAY" because "DISP"
					// differs from it; with no suffix and matching case, no match is added.
					if (fIsUpperCase && !text.equals(upperCase)) {
						matches.put(token, new MatchValue(upperCase));
					} else if (fIsLowerCase && !text.equals(lowerCase)) {
						matches.put(token, new MatchValue(lowerCase));
					} else if (!abbreviation.isEmpty()) {
						matches.put(token, new MatchValue(fullKeyword));
					}
				}
			} else {
				// Whether verification is needed depends on the token and the type of the token
				// before it.
				boolean codeAssistCheck = OedtKeywordAsIdentifier.needsCodeAssistCheck(token, prevTokenType);
				if (fIsUpperCase && !text.equals(upperCase)) {
					matches.put(token, new MatchValue(upperCase, codeAssistCheck));
				} else if (fIsLowerCase && !text.equals(lowerCase)) {
					matches.put(token, new MatchValue(lowerCase, codeAssistCheck));
				} else if (!abbreviation.isEmpty()) {
					matches.put(token, new MatchValue(fullKeyword, codeAssistCheck));
				}
			}
			// Keyword tokens update prevTokenType whether or not a match was recorded.
			prevTokenType = token.getType();
		}

		return matches;
	}

	/**
	 * Parses the document up to the given offset; an invalid parse returns an empty list, which
	 * the caller treats as no conflict. Default assist is used when the context has no separators,
	 * chain assist otherwise.
	 */
	private List<IOedtElement> checkCodeCompletion(IOedtSourceFile sourceFile, IDocument document, int offset) {
		OedtParseContext context = new OedtParseContext(sourceFile, offset, false);
		boolean isValid = context.parseDocumentPart(fFileParser, document);
		if (!isValid) { return Collections.emptyList(); }
		IOedtCodeAssist ocp = null;
		if (context.getSeparators().isEmpty()) {
			ocp = new OedtDefaultCodeAssist(context, fKeywordModel);
		} else {
			ocp = new OedtChainCodeAssist(context, fKeywordModel);
		}
		List<IOedtComputer> computers = ocp.compute(EOedtSearch.EQUAL);
		List<IOedtElement> computedElements = new ArrayList<>();
		for (IOedtComputer computer : computers) {
			computedElements.addAll(computer.getComputedResults());
		}
		List<IOedtElement> result = new ArrayList<>();
		// The filter relies on EOedtElement declaration order, keeping types declared before
		// WIDGET plus KEYWORD_METHOD_EVENT; reordering the enum changes which elements count. A
		// KEYWORD_FUNCTION is kept only when its search name is "log".
		for (IOedtElement element : computedElements) {
			EOedtElement type = element.getType();
			if ("log".equals(element.getSearchName()) && type == EOedtElement.KEYWORD_FUNCTION) {
				result.add(element);
			} else if (type.ordinal() < EOedtElement.WIDGET.ordinal() || type == EOedtElement.KEYWORD_METHOD_EVENT) {
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * Holds the proposed replacement text and whether code assist must confirm it; the
	 * one-argument constructor sets needsCheck to true.
	 */
	private static class MatchValue {

		String newCasedValue;
		boolean needsCheck;

		MatchValue(String newCasedValue) {
			this(newCasedValue, true);
		}

		MatchValue(String newCasedValue, boolean needsCheck) {
			this.newCasedValue = newCasedValue;
			this.needsCheck = needsCheck;
		}

	}

}
