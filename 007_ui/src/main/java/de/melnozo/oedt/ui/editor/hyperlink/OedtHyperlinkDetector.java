/*
 * Finds the hyperlinks offered for the word under the cursor in an Oedt editor. detectHyperlinks
 * takes the word around the offset and follows one of three paths: a word with an include or run
 * file extension is resolved as a file name; a word in the default partition is parsed and run
 * through code assist to collect declaration, call-hierarchy, implementation and return-type
 * targets; a word in any other partition is matched against class and file names, then members.
 * Each path wraps its targets in hyperlinks of the matching EOedtHyperlink type and returns null
 * rather than an empty array when nothing is found.
 */
package de.melnozo.oedt.ui.editor.hyperlink;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.core.project.OedtProjectPreferences;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.builder.IOedtSourceFileParser;
import de.melnozo.oedt.core.project.model.member.IOedtSourceFunction;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMethod;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;
import de.melnozo.oedt.core.project.model.member.IOedtSourceProperty;
import de.melnozo.oedt.core.project.model.member.IOedtSourceVariable;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.editor.codeassist.EOedtSearch;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtChainCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtDefaultCodeAssist;
import de.melnozo.oedt.ui.editor.codeassist.OedtParseContext;
import de.melnozo.oedt.ui.editor.computer.IOedtComputer;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.hyperlink.AbstractHyperlinkDetector;
import org.eclipse.jface.text.hyperlink.IHyperlink;

public class OedtHyperlinkDetector extends AbstractHyperlinkDetector {

	@Override
	public final IHyperlink[] detectHyperlinks(ITextViewer textViewer, IRegion region,
			boolean canShowMultipleHyperlinks) {
		// The editor is reached through the detector's adapter; a viewer not backed by an
		// IOedtEditor yields no links.
		IOedtEditor oedtEditor = (IOedtEditor) getAdapter(IOedtEditor.class);
		if (region == null || oedtEditor == null || textViewer == null) {
			return null;
		}
		IDocument document = textViewer.getDocument();
		IOedtSourceFile editorFile = oedtEditor.getSourceFile();

		// The given region is used only for its offset; the word around it becomes both the link
		// region and the text searched for.
		IRegion wordRegion = OedtDocumentUtil.getWordRegion(document, region.getOffset());
		String text = OedtDocumentUtil.getDocumentText(document, wordRegion.getOffset(), wordRegion.getLength());
		// No word at the offset means no links.
		if (text == null || text.isEmpty()) {
			return null;
		}
		String fileExtension = OedtString.getFileExtension(text);
		// A word whose extension is registered for include or run files is treated as a file name
		// and gives at most one link, skipping the partition check.
		if (OedtProjectPreferences.isIncludeFileExtension(fileExtension)
				|| OedtProjectPreferences.isRunFileExtension(fileExtension)) {
			IHyperlink link = detectHyperlinksFromFileName(editorFile, wordRegion, text);
			return link == null ? null : new IHyperlink[] { link };
		}

		List<IHyperlink> links = new ArrayList<>();
		// The partition is taken at the hover offset, not the word start; the literal is the JFace
		// default content type. Only this branch can produce several links; any other partition
		// gives at most one declaration link.
		if ("__dftl_partition_content_type".equals(OedtDocumentUtil.getContentTypeForOffset(document, region.getOffset()))) {
			links.addAll(detectHyperlinksInDefaultPartition(editorFile, document, wordRegion, text));
		} else {
			IHyperlink link = detectHyperlinksInCommentsAndStrings(editorFile, wordRegion, text);
			if (link != null) {
				links.add(link);
			}
		}
		// Null rather than an empty array tells the caller there are no hyperlinks.
		return links.isEmpty() ? null : links.toArray(new IHyperlink[links.size()]);
	}

	/**
	 * Calculates the hyperlink for potential file names.
	 * 
	 * @param editorFile
	 * @param region
	 * @param text
	 * @return {@link IHyperlink}
	 */
	private IHyperlink detectHyperlinksFromFileName(IOedtSourceFile editorFile, IRegion region, String text) {
		OedtSourceFileHyperlinkDetector fileDetector = new OedtSourceFileHyperlinkDetector();
		List<OedtHyperlinkTarget> targets = fileDetector.searchForFiles(editorFile, text);
		// All files found are grouped into one declaration link, which opens a single file
		// directly or shows the selection popup for several.
		return targets.isEmpty() ? null : new OedtTargetHyperlink(EOedtHyperlink.DECLARATION, region, targets);
	}

	/**
	 * Parses the document up to the word end, asks code assist for exact matches and sorts each
	 * result into per-kind target lists, which become one link per non-empty list.
	 */
	private List<IHyperlink> detectHyperlinksInDefaultPartition(IOedtSourceFile editorFile, IDocument document,
			IRegion region, String text) {
		IOedtKeywordModel keywordManager = OedtUIPlugin.getKeywordModel();
		IOedtSourceFileParser fileParser = OedtUIPlugin.getSourceFileParser();

		// Parsing stops at the end of the word; for a word at offset 10 with length 4 the context
		// offset is 14.
		int offset = region.getOffset() + region.getLength();
		OedtParseContext context = new OedtParseContext(editorFile, offset, false);
		boolean isValid = context.parseDocumentPart(fileParser, document);
		// An unparsable document part gives no links at all, including the run-file fallback
		// further down.
		if (!isValid) {
			return Collections.emptyList();
		}

		IOedtCodeAssist ocp = null;
		// Separators in the parse context select chain code assist; none selects default code
		// assist.
		if (context.getSeparators().isEmpty()) {
			ocp = new OedtDefaultCodeAssist(context, keywordManager);
		} else {
			ocp = new OedtChainCodeAssist(context, keywordManager);
		}

		List<OedtHyperlinkTarget> declarationTargets = new ArrayList<>();
		List<OedtHyperlinkTarget> implementationTargets = new ArrayList<>();
		List<OedtHyperlinkTarget> returntypeTargets = new ArrayList<>();
		List<OedtHyperlinkTarget> callHierarchyTargets = new ArrayList<>();

		// These sets keep a member or file that several computers report from producing duplicate
		// targets; they rely on the elements' equals and hashCode.
		Set<IOedtSourceMember> declarationMembers = new HashSet<>();
		Set<IOedtSourceMember> implementationMembers = new HashSet<>();
		Set<IOedtSourceFile> returntypeFiles = new HashSet<>();
		// Interface datatype files collected here are handed to the return-type-implementation
		// computer rather than turned into targets now.
		Set<IOedtSourceFile> returntypeImplTargets = new HashSet<>();

		// Stays 0 until some computer returns more than one result; the parameter count read then
		// filters that computer's results and, if non-zero, all later ones.
		int numParameters = 0;
		// Search for exact matches
		List<IOedtComputer> computers = ocp.compute(EOedtSearch.EQUAL);
		for (IOedtComputer computer : computers) {
			List<? extends IOedtElement> computedResults = computer.getComputedResults();
			if (computedResults.size() > 1 && numParameters == 0) {
				numParameters = OedtDocumentUtil.getNumberOfParameters(document, offset);
			}
			for (IOedtElement element : computedResults) {
				// With numParameters 2, a container with one parameter is skipped and one with two
				// is kept; elements that are not containers always pass.
				if (numParameters > 0 && element instanceof IOedtSourceMemberContainer) {
					IOedtSourceMemberContainer container = (IOedtSourceMemberContainer) element;
					if (numParameters != container.getParameters().size()) {
						continue;
					}
				}

				if (element instanceof IOedtSourceMember) {
					IOedtSourceMember sourceMember = (IOedtSourceMember) element;
					IOedtSourceFile sourceMemberFile = sourceMember.getFile();

					// DECLARATION & CALL HIERARCHY
					if (!declarationMembers.contains(sourceMember)) {
						declarationTargets.add(new OedtHyperlinkTarget(sourceMemberFile, sourceMember));
						declarationMembers.add(sourceMember);

						callHierarchyTargets.add(new OedtHyperlinkTarget(sourceMemberFile, sourceMember));

						// IMPLEMENTATION
						// Interface member => Change to implementation
						if (sourceMemberFile.isInterface()) {
							if (!implementationMembers.contains(sourceMember)) {
								implementationTargets.add(new OedtHyperlinkTarget(sourceMemberFile, sourceMember));
								implementationMembers.add(sourceMember);
							}
						}
					}

					// RETURNTYPE (member datatype)
					IOedtElement datatype = getDatatype(sourceMember);
					// A null datatype or one that is not a source file gives no return-type
					// target.
					if (datatype instanceof IOedtSourceFile) {
						IOedtSourceFile datatypeFile = (IOedtSourceFile) datatype;
						if (!returntypeFiles.contains(datatypeFile)) {
							returntypeTargets.add(new OedtHyperlinkTarget(datatypeFile));
							returntypeFiles.add(datatypeFile);
						}
						// Interface datatypes are also kept for the return-type-implementation
						// search.
						if (datatypeFile.isInterface()) {
							returntypeImplTargets.add(datatypeFile);
						}
					}
				} else if (element instanceof IOedtSourceFile) {
					// Files returned directly are added without a duplicate check.
					declarationTargets.add(new OedtHyperlinkTarget((IOedtSourceFile) element));
				}
			}
		}

		// Create hyperlinks for each type
		List<IHyperlink> links = new ArrayList<>();
		// The order of these checks sets the order of links: declaration, call hierarchy,
		// implementation, return type, return-type implementation.
		if (!declarationTargets.isEmpty()) {
			links.add(new OedtTargetHyperlink(EOedtHyperlink.DECLARATION, region, declarationTargets));
		}
		if (!callHierarchyTargets.isEmpty()) {
			links.add(new OedtViewHyperlink(EOedtHyperlink.CALL_HIERARCHY, region, callHierarchyTargets, editorFile));
		}
		if (!implementationTargets.isEmpty()) {
			// Implementation and return-type-implementation links defer their search to a
			// background job that runs only when the link is opened.
			links.add(new OedtComputerHyperlink(EOedtHyperlink.IMPLEMENTATION, region,
					new OedtImplementationComputer(fileParser, implementationTargets)));
		}
		if (!returntypeTargets.isEmpty()) {
			links.add(new OedtTargetHyperlink(EOedtHyperlink.RETURNTYPE, region, returntypeTargets));
		}
		if (!returntypeImplTargets.isEmpty()) {
			links.add(new OedtComputerHyperlink(EOedtHyperlink.RETURNTYPE_IMPLEMENTATION, region,
					new OedtReturntypeImplementationComputer(editorFile, returntypeImplTargets)));
		}
		
		// Search for procedure files called without file extension
		if (links.isEmpty() && OedtUIPreferences.isNavigationRunWithoutFileExtension()) {
			// Used only when no other link was found and the preference is on: a word whose
			// context token has this type is looked up as a procedure file without its extension.
			if(context.getContextTokenType() == 398) {
				OedtSourceFileHyperlinkDetector fileDetector = new OedtSourceFileHyperlinkDetector();
				List<OedtHyperlinkTarget> targets = fileDetector.searchForProcedureFilesWithoutFileExtension(editorFile, text);
				if(!targets.isEmpty()) {
					links.add(new OedtTargetHyperlink(EOedtHyperlink.DECLARATION, region, targets));
				}
			}
		}

		return links;
	}

	/**
	 * Only the five member kinds with a datatype are checked; any other member gives null and so
	 * no return-type target.
	 */
	private IOedtElement getDatatype(IOedtSourceMember sourceElement) {
		if (sourceElement instanceof IOedtSourceMethod) {
			return ((IOedtSourceMethod) sourceElement).getDatatype();
		}
		if (sourceElement instanceof IOedtSourceFunction) {
			return ((IOedtSourceFunction) sourceElement).getDatatype();
		}
		if (sourceElement instanceof IOedtSourceVariable) {
			return ((IOedtSourceVariable) sourceElement).getDatatype();
		}
		if (sourceElement instanceof IOedtSourceProperty) {
			return ((IOedtSourceProperty) sourceElement).getDatatype();
		}
		if (sourceElement instanceof IOedtSourceParameter) {
			return ((IOedtSourceParameter) sourceElement).getDatatype();
		}
		return null;
	}

	/**
	 * Classes and files are both always searched; members are searched only when neither finds
	 * anything, and all results share one declaration link.
	 */
	private IHyperlink detectHyperlinksInCommentsAndStrings(IOedtSourceFile editorFile, IRegion region, String text) {
		List<OedtHyperlinkTarget> targets = new ArrayList<>();
		OedtSourceFileHyperlinkDetector fileDetector = new OedtSourceFileHyperlinkDetector();
		targets.addAll(fileDetector.searchForClasses(editorFile, text));
		targets.addAll(fileDetector.searchForFiles(editorFile, text));
		if (targets.isEmpty()) {
			OedtSourceMemberHyperlinkDetector memberDetector = new OedtSourceMemberHyperlinkDetector();
			targets.addAll(memberDetector.searchForMembers(editorFile, text));
		}
		return targets.isEmpty() ? null : new OedtTargetHyperlink(EOedtHyperlink.DECLARATION, region, targets);
	}
}
