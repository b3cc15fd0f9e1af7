/*
 * Rewrites the block of USING statements in an editor document and inserts new ones, building each
 * statement from the source model and the user's preferences. correctUsingStatements collects the
 * file's existing usings and can drop those no token refers to through stripUnusedUsings. It can
 * also sort them, then rebuilds the text with createUsingStatement and replaces the old region
 * only when the result differs. insertUsingStatement turns a model element into a qualified name,
 * skips names already imported, and places the new statement at the first existing using or,
 * failing that, at the first parsed token. Both paths read the keyword case and parser held in
 * fields, and choose a FROM ASSEMBLY or FROM PROPATH suffix from the element's kind.
 */
package de.melnozo.oedt.ui.handler;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyPackage;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyConstructor;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.keyword.IOedtKeywordCase;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibPackage;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibConstructor;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.IOedtSourcePackage;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.core.project.model.member.IOedtSourceConstructor;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceUsing;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

@SuppressWarnings("nls")
public class OedtUsingStatementHandler {

	/**
	 * Platform line separator; it ends every generated statement and is the fallback delimiter
	 * when the document's own cannot be read.
	 */
	private static final String							NEWLINE								= System.getProperties().getProperty("line.separator");

	/**
	 * Supplies the USING, FROM, ASSEMBLY and PROPATH keywords in the configured case for
	 * createUsingStatement.
	 */
	private final IOedtKeywordCase						fKeywordCase		= OedtUIPlugin.getKeywordCase();

	/**
	 * Parses document text into a compilation unit whose token list drives both the insertion
	 * offset and the unused-using scan.
	 */
	private final IOedtSourceFileParser					fSourceFileParser	= OedtUIPlugin.getSourceFileParser();

	/**
	 * Corrects the using statements of the given document.
	 * 
	 * @param sourceFile
	 *            the source file
	 * @param document
	 *            the document to correct
	 */
	public final void correctUsingStatements(IOedtSourceFile sourceFile, IDocument document) {

		// A null file or document makes the call a silent no-op.
		if ((sourceFile != null) && (document != null)) {
			// Without a using set, or with an empty one, there is no block to rewrite, so nothing
			// changes.
			IOedtSourceMemberSet usingSet = sourceFile.getMemberSet(EOedtElement.SOURCE_USING_SET);

			if (usingSet != null && usingSet.hasChildren()) {
				// The set's children are cast to IOedtSourceUsing, so this method expects every
				// child of the using set to be one.
				List<IOedtSourceUsing> oldSourceUsings = new ArrayList<IOedtSourceUsing>();

				for (IOedtSourceMember member : usingSet.getChildren()) {
					oldSourceUsings.add((IOedtSourceUsing) member);
				}

				List<IOedtSourceUsing> newSourceUsings = new ArrayList<IOedtSourceUsing>();

				// Include files keep all their usings even when removal is enabled; stripping
				// needs the current text, not the saved model, so document.get() is passed.
				if (OedtUIPreferences.isUsingOnSaveRemoveUnused() && !sourceFile.isInclude()) {
					
					newSourceUsings.addAll(stripUnusedUsings(sourceFile, document.get(), oldSourceUsings));
				} else {
					newSourceUsings.addAll(oldSourceUsings);
				}

				if (OedtUIPreferences.isUsingOnSaveSort()) {
					// Ordering uses the case-sensitive compareTo of each signature, so names
					// differing only in case sort by character code.
					Collections.sort(newSourceUsings, (o1, o2) -> (o1.getSignature().compareTo(o2.getSignature())));
				}

				StringBuilder sb = new StringBuilder(1000);

				for (IOedtSourceUsing using : newSourceUsings) {
					List<IOedtElement> referrencedElements = using.getUsingElements();
					boolean addFromAssembly = false;
					boolean addFromPropath = false;
					// Only the first referenced element decides the FROM clause; a using that
					// references nothing gets no FROM suffix.
					if (!referrencedElements.isEmpty()) {
						IOedtElement element = referrencedElements.get(0);

						if (element.getType() == EOedtElement.ASSEMBLY_FILE) {
							// Assembly elements whose grandparent has the search name openedge get
							// FROM PROPATH, the rest FROM ASSEMBLY, both switched by the same
							// assembly preference.
							if (((IOedtAssemblyFile) element).getParent().getParent().getSearchName().equals("openedge")) {
								addFromPropath = OedtUIPreferences.isUsingAssemblyAddFromAssembly();
							} else {
								addFromAssembly = OedtUIPreferences.isUsingAssemblyAddFromAssembly();
							}

						} else if (element.getType() == EOedtElement.ASSEMBLY_PACKAGE) {
							if (((IOedtAssemblyPackage) element).getParent().getSearchName().equals("openedge")) {
								addFromPropath = OedtUIPreferences.isUsingAssemblyAddFromAssembly();
							} else {
								addFromAssembly = OedtUIPreferences.isUsingAssemblyAddFromAssembly();
							}
						} else if (element.getType() == EOedtElement.PROCLIB_FILE || element.getType() == EOedtElement.PROCLIB_PACKAGE) {
							addFromPropath = OedtUIPreferences.isUsingProclibAddFromPropath();
						} else if (element.getType() == EOedtElement.SOURCE_FILE || element.getType() == EOedtElement.SOURCE_PACKAGE) {
							addFromPropath = OedtUIPreferences.isUsingSourceAddFromPropath();
						}
					}
					// Each generated statement carries its own NEWLINE, so the builder holds one
					// line per using.
					sb.append(createUsingStatement(using.getSignature(), addFromAssembly, addFromPropath));
				}

				String newUsingStatement = sb.toString();

				// The replaced region spans from the first old using to the end of the last one,
				// so it assumes the usings form one contiguous block in the document.
				int startOffset = oldSourceUsings.get(0).getPosition().getOffset();
				int endOffset = oldSourceUsings.get(oldSourceUsings.size() - 1).getPosition().getEndOffset();

				// If the line delimiter cannot be read at endOffset, the system separator is used
				// instead.
				String delimiter = NEWLINE;

				try {
					int line = document.getLineOfOffset(endOffset);
					delimiter = document.getLineDelimiter(line);

				} catch (BadLocationException e) {
				}

				// The length adds the delimiter so the trailing line break is replaced too; for
				// example start 10, end 60 and a two-character delimiter give 52 characters.
				int length = endOffset - startOffset + delimiter.length();

				try {
					String oldUsingStatements = document.get(startOffset, length);
					if (oldUsingStatements == null) {
						return;
					} else {
						String oldUsingUpperCase = oldUsingStatements.toUpperCase();
						// When the region does not start with USING in any case or does not end
						// with a period and the delimiter, the stored positions do not match the
						// text, so the document is left alone.
						if (!oldUsingUpperCase.startsWith("USING") || !oldUsingStatements.endsWith("." + delimiter)) {
							return;
						}

						// A case-insensitive match means only keyword case would change, so no
						// edit is made; if NEWLINE differs from the document's delimiter the texts
						// never match and the block is rewritten.
						if (oldUsingStatements.equalsIgnoreCase(newUsingStatement)) {
							return;
						}

					}
				} catch (BadLocationException e) {
					return;
				}
				// A single replace swaps the whole old block for the rebuilt one.
				OedtDocumentUtil.replace(document, startOffset, length, newUsingStatement);
			}
		}
	}

	/**
	 * Inserts a using statement for the given element in the given document.
	 * The statement is inserted before the first using declaration or, if
	 * there is none, before the first token of the source.
	 * 
	 * @param sourceFile
	 *            the referrencing source file
	 * @param usingElement
	 *            the using element
	 * @param document
	 *            the document to change
	 * @return the length of the inserted using statement or 0 on failure
	 */
	public final int insertUsingStatement(IOedtSourceFile sourceFile, IOedtElement usingElement, IDocument document) {

		if ((document == null) || (sourceFile == null) || (usingElement == null)) {
			return 0;
		}

		// Each element kind is only inserted when its using preference is on; kinds not checked
		// here pass through.
		if (usingElement.getType() == EOedtElement.ASSEMBLY_FILE && !OedtUIPreferences.isUsingAssembly()) {
			return 0;
		}

		if (usingElement.getType() == EOedtElement.PROCLIB_FILE && !OedtUIPreferences.isUsingProcLib()) {
			return 0;
		}

		if (usingElement.getType() == EOedtElement.SOURCE_FILE && !OedtUIPreferences.isUsingSource()) {
			return 0;
		}

		String qualifiedName = getQualifiedNameFromUsingElement(usingElement);
		// A name without a dot, or a null name, is not inserted and 0 is returned.
		if (qualifiedName == null || !qualifiedName.contains(".")) {
			return 0;
		}

		// An equal using, compared case-insensitively, already exists, so nothing is inserted.
		boolean exits = hasAlreadyUsingStatement(sourceFile, qualifiedName);
		if (exits) {
			return 0;
		}

		int startOffset = 0;

		boolean addAdditionalNewLine = false;

		// Inserting at the first existing using puts the new statement at the top of the block.
		startOffset = getSourceUsingMemberSetStartOffset(sourceFile, document);

		if (startOffset == -1) {
			// With no using block, the statement goes before the first token, followed by an extra
			// line break that separates it from the code below.
			startOffset = computeUsingStartOffset(sourceFile, document);
			addAdditionalNewLine = true;
			if (startOffset == -1) {
				return 0;
			}
		}

		boolean addFromAssembly = false;
		boolean addFromPropath = false;

		// The FROM suffix follows the same element-kind rules as correctUsingStatements, applied
		// here to the element itself.
		if (usingElement.getType() == EOedtElement.ASSEMBLY_FILE) {
			if (((IOedtAssemblyFile) usingElement).getParent().getParent().getSearchName().equals("openedge")) {
				addFromPropath = OedtUIPreferences.isUsingAssemblyAddFromAssembly();
			} else {
				addFromAssembly = OedtUIPreferences.isUsingAssemblyAddFromAssembly();
			}

		} else if (usingElement.getType() == EOedtElement.ASSEMBLY_PACKAGE) {
			if (((IOedtAssemblyPackage) usingElement).getParent().getSearchName().equals("openedge")) {
				addFromPropath = OedtUIPreferences.isUsingAssemblyAddFromAssembly();
			} else {
				addFromAssembly = OedtUIPreferences.isUsingAssemblyAddFromAssembly();
			}
		} else if (usingElement.getType() == EOedtElement.PROCLIB_FILE || usingElement.getType() == EOedtElement.PROCLIB_PACKAGE) {
			addFromPropath = OedtUIPreferences.isUsingProclibAddFromPropath();
		} else if (usingElement.getType() == EOedtElement.SOURCE_FILE || usingElement.getType() == EOedtElement.SOURCE_PACKAGE) {
			addFromPropath = OedtUIPreferences.isUsingSourceAddFromPropath();
		}

		String usingStatement = createUsingStatement(qualifiedName, addFromAssembly, addFromPropath);

		if (addAdditionalNewLine) {
			usingStatement += NEWLINE;
		}

		OedtDocumentUtil.replace(document, startOffset, 0, usingStatement);

		// The count includes the extra line break when one was added, so it equals the characters
		// inserted.
		return usingStatement.length();
	}

	/**
	 * Maps constructors, files and packages to a qualified name, adding a trailing .* for packages
	 * and, when the kind's wildcard preference is set, replacing a file with its parent package's
	 * wildcard.
	 */
	private String getQualifiedNameFromUsingElement(IOedtElement oedtElement) {
		
		// Only the three file kinds read a wildcard preference; every other kind keeps false.
		boolean wildcard = false;
		
		if(oedtElement.getType() == EOedtElement.ASSEMBLY_FILE) {
			wildcard = OedtUIPreferences.isUsingAssemblyWildcard();
		} else if(oedtElement.getType() == EOedtElement.PROCLIB_FILE) {
			wildcard = OedtUIPreferences.isUsingProclibWildcard();
 		} else if(oedtElement.getType() == EOedtElement.SOURCE_FILE) {
			wildcard = OedtUIPreferences.isUsingSourceWildcard();
		}
		
		String qualifiedName = null;
		if (oedtElement.getType() == EOedtElement.SOURCE_CONSTRUCTOR) {
			IOedtSourceFile sourceFile = ((IOedtSourceConstructor) oedtElement).getFile();
			if (sourceFile != null) {
				if (wildcard && sourceFile.getParent() != null) {
					qualifiedName = sourceFile.getParent().getQualifiedName() + ".*";
				} else {
					qualifiedName = sourceFile.getQualifiedName();
				}
			}
		} else if (oedtElement.getType() == EOedtElement.ASSEMBLY_CONSTRUCTOR) {
			IOedtAssemblyFile assemblyFile = ((IOedtAssemblyConstructor) oedtElement).getFile();
			if (assemblyFile != null) {
				if (wildcard && assemblyFile.getParent() != null) {
					qualifiedName = assemblyFile.getParent().getQualifiedName() + ".*";
				} else {
					qualifiedName = assemblyFile.getQualifiedName();
				}
			}
		} else if (oedtElement.getType() == EOedtElement.PROCLIB_CONSTRUCTOR) {
			IOedtProclibFile proclibFile = ((IOedtProclibConstructor) oedtElement).getFile();
			if (proclibFile != null) {
				if (wildcard && proclibFile.getParent() != null) {
					qualifiedName = proclibFile.getParent().getQualifiedName() + ".*";
				} else {
					qualifiedName = proclibFile.getQualifiedName();
				}
			}
			
		}  else if (oedtElement.getType() == EOedtElement.PROCLIB_FILE) {
			IOedtProclibFile proclibFile = (IOedtProclibFile)oedtElement;
			if (wildcard && proclibFile.getParent() != null) {
				qualifiedName = proclibFile.getParent().getQualifiedName() + ".*";
			} else {
				qualifiedName = proclibFile.getQualifiedName();
			}
		} else if (oedtElement.getType() == EOedtElement.ASSEMBLY_FILE) {
			IOedtAssemblyFile assemblyFile = (IOedtAssemblyFile) oedtElement;			
			if (wildcard && assemblyFile.getParent() != null) {
				qualifiedName = assemblyFile.getParent().getQualifiedName() + ".*";
			} else {
				qualifiedName = assemblyFile.getQualifiedName();
			}
		} else if (oedtElement.getType() == EOedtElement.SOURCE_FILE) {
			IOedtSourceFile sourceFile = (IOedtSourceFile) oedtElement;
			if (wildcard && sourceFile.getParent() != null) {
				qualifiedName = sourceFile.getParent().getQualifiedName() + ".*";
			} else {
				qualifiedName = sourceFile.getQualifiedName();
			}
		} else if (oedtElement.getType() == EOedtElement.PROCLIB_PACKAGE) {
			// Package elements always become wildcard imports of themselves.
			qualifiedName = ((IOedtProclibPackage) oedtElement).getQualifiedName() + ".*";
		} else if (oedtElement.getType() == EOedtElement.ASSEMBLY_PACKAGE) {
			qualifiedName = ((IOedtAssemblyPackage) oedtElement).getQualifiedName() + ".*";
		} else if (oedtElement.getType() == EOedtElement.SOURCE_PACKAGE) {
			qualifiedName = ((IOedtSourcePackage) oedtElement).getQualifiedName() + ".*";
		}
		// A bare wildcard with no package part yields null, which insertUsingStatement treats as
		// nothing to insert; other unmatched kinds also return null.
		return (".*".equals(qualifiedName)) ? null : qualifiedName;
	}

	/**
	 * Matches a candidate name against the file's usings ignoring case; an on-demand using with
	 * name Progress.Lang matches progress.lang.* because .* is appended before comparing.
	 */
	private boolean hasAlreadyUsingStatement(IOedtSourceFile sourceFile, String qualifiedUsingName) {
		IOedtSourceMemberSet memberSet = sourceFile.getMemberSet(EOedtElement.SOURCE_USING_SET);
		if (memberSet == null) {
			return false;
		}

		for (IOedtSourceMember member : memberSet.getChildren()) {
			IOedtSourceUsing using = (IOedtSourceUsing) member;

			if (using.isOnDemand()) {
				if ((using.getName() + ".*").equalsIgnoreCase(qualifiedUsingName)) {
					return true;
				}
			} else {
				if (using.getName().equalsIgnoreCase(qualifiedUsingName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * For example Progress.Lang.* with addFromPropath and upper-case keywords becomes USING
	 * Progress.Lang.* FROM PROPATH. followed by NEWLINE.
	 */
	private String createUsingStatement(String qualifiedName, boolean addFromAssembly, boolean addFromPropath) {

		StringBuilder sb = new StringBuilder();
		sb.append(fKeywordCase.getUsing());
		sb.append(" ");
		sb.append(qualifiedName);

		// The assembly suffix takes precedence, so when both flags are true only FROM ASSEMBLY is
		// written.
		if (addFromAssembly) {
			sb.append(" ");
			sb.append(fKeywordCase.getFrom());
			sb.append(" ");
			sb.append(fKeywordCase.getAssembly());

		} else if (addFromPropath) {
			sb.append(" ");
			sb.append(fKeywordCase.getFrom());
			sb.append(" ");
			sb.append(fKeywordCase.getPropath());
		}

		// The period ends the statement; correctUsingStatements relies on it when checking the old
		// block's ending.
		sb.append(".");
		sb.append(NEWLINE);

		return sb.toString();
	}

	/**
	 * Returns the using member set start offset.
	 * 
	 * @param sourceFile
	 *            the source file
	 * @param document
	 *            the source file document
	 * @return the startOffset or -1 if not found
	 */
	private int getSourceUsingMemberSetStartOffset(IOedtSourceFile sourceFile, IDocument document) {
		IOedtSourceMemberSet memberSet = sourceFile.getMemberSet(EOedtElement.SOURCE_USING_SET);
		if (memberSet == null) {
			return -1;
		}

		// The loop returns on its first pass, so only the first child's offset is used, or -1 if
		// it has no position.
		for (Iterator<? extends IOedtSourceMember> iterator = memberSet.getChildren().iterator(); iterator.hasNext();) {
			IOedtSourceMember member = iterator.next();
			OedtMemberPosition position = member.getPosition();
			if (position == null) {
				return -1;
			}
			return position.getOffset();
		}
		return -1;
	}

	/**
	 * This method returns where the first USING statement insertion.
	 * 
	 * @param sourceFile
	 *            the source file
	 * @param document
	 *            the source document
	 * @return the start offset for using statement or -1
	 */
	private int computeUsingStartOffset(IOedtSourceFile sourceFile, IDocument document) {
		// Parses the current document text so the offset of the first token reflects unsaved
		// edits.
		IOedtCompilationUnit compilationUnit = fSourceFileParser.getCompilationUnit(sourceFile, document.get());
		if (compilationUnit == null) {
			return -1;
		}
		List<Token> tokenList = compilationUnit.getDefaultTokenList();
		if (tokenList == null || tokenList.isEmpty()) {
			return -1;
		}

		// The first token is cast to CommonToken to read its character start index; a negative
		// index is reported as -1.
		CommonToken token = (CommonToken) tokenList.get(0);
		if (token == null || token.getStartIndex() < 0) {
			return -1;
		}
		return token.getStartIndex();

	}

	/**
	 * Returns the usings that are referenced in the given content.
	 * 
	 * @param sourceFile
	 *            the source file to process
	 * @param content
	 *            the source text
	 * @param usingWithoutDuplicates
	 *            the usings without duplicates
	 * @return the used using statements
	 */
	private List<IOedtSourceUsing> stripUnusedUsings(IOedtSourceFile sourceFile, String content, Collection<IOedtSourceUsing> usingWithoutDuplicates) {
		// Kept usings collect here; possibleUsings maps the lowercased last name segment to the
		// using that it would justify.
		List<IOedtSourceUsing> retValue = new ArrayList<IOedtSourceUsing>();
		Map<String, IOedtSourceUsing> possibleUsings = new HashMap<String, IOedtSourceUsing>();
		for (IOedtSourceUsing using : usingWithoutDuplicates) {
			// On-demand usings cannot be matched to a single name, so they are always kept.
			if (using.isOnDemand()) {
				retValue.add(using);
				continue;
			}
			String signature = using.getName();

			// A name ending in a dot has no last segment to look for, so it is kept unchanged.
			if (signature.endsWith(".")) {
				retValue.add(using);
				continue;
			}

			// Progress.Lang.Object is keyed as object; two usings sharing a last segment share one
			// key, and the later one replaces the earlier.
			if (signature.contains(".")) {
				int lastDot = signature.lastIndexOf(".");
				String lastPart = signature.substring(lastDot + 1);
				possibleUsings.put(OedtString.toLowerCase(lastPart), using);
			} else {
				possibleUsings.put(OedtString.toLowerCase(signature), using);
			}
		}

		// If the content cannot be parsed or gives no tokens, every candidate is kept, in the
		// map's iteration order.
		IOedtCompilationUnit compilationUnit = fSourceFileParser.getCompilationUnit(sourceFile, content);
		if (compilationUnit == null) {
			retValue.addAll(possibleUsings.values());
			return retValue;
		}

		List<Token> tokens = compilationUnit.getDefaultTokenList();
		if (tokens == null || tokens.isEmpty()) {
			retValue.addAll(possibleUsings.values());
			return retValue;
		}

		// Each token's lowercased text is looked up; a hit moves the using into the result and
		// removes its key so it is counted once.
		for (Token token : tokens) {
			String text = token.getText();
			if (text == null) {
				continue;
			}

			text = OedtString.toLowerCase(text);

			IOedtSourceUsing foundUsing = possibleUsings.get(text);
			if (foundUsing == null) {
				// For tokens of this type the text is split into names: list<object, foo> becomes
				// list,object,foo and each part is looked up.
				if (token.getType() == 63) { // names separated by commas or angle brackets
					text = text.replace("<", ",");
					text = text.replace(", ", ",");
					text = text.replace(">", "");
					for (String token2 : text.split(",")) {
						foundUsing = possibleUsings.get(token2);
						if (foundUsing != null) {
							retValue.add(foundUsing);
							possibleUsings.remove(token2);

							if (possibleUsings.isEmpty()) {
								// This break leaves only the split loop; the outer loop then
								// continues to the next token.
								break;
							}
						}
					}
				} else if (token.getType() == 57) { // enclosed text, every word after the first is checked
					// The first and last characters are cut off and the rest trimmed, then
					// whitespace-separated words are looked up, skipping the first word because j
					// is still 0.
					text = text.substring(1, text.length() - 1).trim();
					StringTokenizer st = new StringTokenizer(text);
					int j = 0;
					while (st.hasMoreElements()) {
						String tempToken = st.nextToken();
						if (j > 0) {
							foundUsing = possibleUsings.get(tempToken);
							if (foundUsing != null) {
								retValue.add(foundUsing);
								possibleUsings.remove(tempToken);

								if (possibleUsings.isEmpty()) {
									break;
								}
							}
						}
						j++;
					}
				}
				// No direct match was found, so the whole-token lookup below is skipped.
				continue;
			}
			retValue.add(foundUsing);
			possibleUsings.remove(text);
			// Once every candidate is used, scanning the remaining tokens cannot add anything, so
			// the loop stops.
			if (possibleUsings.isEmpty()) {
				break;
			}
		}
		return retValue;
	}

}
