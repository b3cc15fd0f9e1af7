package de.melnozo.oedt.ui.editor.quickassist;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;
import de.melnozo.oedt.core.project.IOedtSourceMemberProvider;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.core.project.model.member.IOedtSourceParameter;
import de.melnozo.oedt.core.project.model.member.IOedtSourceVariable;
import de.melnozo.oedt.ui.editor.IOedtEditor;
import de.melnozo.oedt.ui.text.OedtDocumentUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.jface.text.quickassist.IQuickAssistProcessor;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * Implementation of {@link IQuickAssistProcessor} to display and apply quick fix proposals in the OEDT source file editor:
 * suppressing unused warnings and adding Table or Temptable annotations for handle variables and parameters. 
 */
public class OedtQuickAssistProcessor implements IQuickAssistProcessor {

	private static final ICompletionProposal[] NO_PROPOSALS = new ICompletionProposal[0];
	private static final String SUPPRESS_DISPLAY = "Add SuppressUnusedWarnings for ", SUPPRESS_INSERT = "@SuppressUnusedWarnings.";
	private static final String TABLE_DISPLAY = "Add Table Annotation for ", TABLE_INSERT = "@Table(name=";
	private static final String TT_DISPLAY = "Add Temptable Annotation for ", TT_INSERT = "@Temptable(name=";
	/**
	 * Taken from the platform, not from the document's own line delimiter.
	 */
	private static final String NEWLINE = System.getProperties().getProperty("line.separator");

	private final IOedtEditor fEditor;

	/**
	 * Creates a new instance.
	 * 
	 * @param editor	The respective OEDT editor.
	 */
	public OedtQuickAssistProcessor(IOedtEditor editor) {
		fEditor = editor;
	}

	@Override
	public final String getErrorMessage() {
		return "Unable to FIX or ASSIST";
	}

	@Override
	public final boolean canFix(Annotation annotation) {
		// Must match the type string tested in getUnusedMembers, or fixable annotations would get
		// no suppress proposals.
		return annotation.getType().equals("de.melnozo.oedt.ui.editor.annotation.unused");
	}

	@Override
	public final boolean canAssist(IQuickAssistInvocationContext invocationContext) {
		return false;
	}

	@Override
	public final ICompletionProposal[] computeQuickAssistProposals(IQuickAssistInvocationContext invocationContext) {
		IOedtSourceFile sourceFile = fEditor.getSourceFile();
		IOedtSourceMemberProvider provider = sourceFile.getSourceMemberProvider();
		ISourceViewer viewer = invocationContext.getSourceViewer();
		int offset = invocationContext.getOffset();
		// The member at the caret decides which table proposals are offered; its whole range is
		// searched for unused warnings.
		IOedtSourceMember sourceMember = provider.findMember(offset);
		// No member at the caret, or no viewer or document, yields an empty array rather than
		// null.
		if (sourceMember == null || viewer == null || viewer.getDocument() == null)
			return NO_PROPOSALS;
		List<IOedtSourceMember> tableMembers = getValidTableQuickAssistSourceMembers(sourceMember);
		List<ICompletionProposal> proposals = getTableProposal(tableMembers, viewer.getDocument());
		// Table and Temptable proposals come first, then one suppress proposal per unused warning
		// inside the member's range.
		proposals.addAll(getUnusedProposals(viewer, provider, sourceMember.getPosition()));
		return proposals.toArray(new ICompletionProposal[proposals.size()]);
	}

	/**
	 * Auxiliary method to retrieve the {@link IOedtSourceMember}s for which temp tables might be declared via Table annotations. 
	 * 
	 * @param sourceMember	The {@link IOedtSourceMember} the {@link IOedtSourceMember}s should be retrieved for.
	 * @return			The respective {@link IOedtSourceMember}s.
	 */
	private List<IOedtSourceMember> getValidTableQuickAssistSourceMembers(IOedtSourceMember sourceMember) {
		List<IOedtSourceMember> result = new ArrayList<IOedtSourceMember>();
		// For a container only its direct children are checked, never the container itself, and
		// the method returns here.
		if (sourceMember instanceof IOedtSourceMemberContainer) {
			for (IOedtSourceMember member : ((IOedtSourceMemberContainer)sourceMember).getChildren()) {
				if (isTableQuickAssistForSourceMemberValid(member))
					result.add(member);
			}
			return result;
		}
		if (isTableQuickAssistForSourceMemberValid(sourceMember))
			result.add(sourceMember);
		return result;
	}

	/**
	 * Determines whether quick fixes concerning table or temp tables variables are valid for the respective {@link IOedtSourceMember}.
	 * 
	 * @param sourceMember 	The respective {@link IOedtSourceMember}.
	 * @return true if they are, else false.
	 */
	private boolean isTableQuickAssistForSourceMemberValid(IOedtSourceMember sourceMember) {
		// Only HANDLE parameters or variables with no table assigned yet qualify; every other type
		// or datatype gives false.
		if (sourceMember.getType() == EOedtElement.SOURCE_PARAMETER) {
			IOedtElement datatype = ((IOedtSourceParameter)sourceMember).getDatatype();
			if (datatype == EOedtDatatype.HANDLE) {
				if (((IOedtSourceParameter)sourceMember).getTable() == null)
					return true;
				else
					return false;
			}
		} else if (sourceMember.getType() == EOedtElement.SOURCE_VARIABLE) {
			IOedtElement datatype = ((IOedtSourceVariable)sourceMember).getDatatype();
			if (datatype == EOedtDatatype.HANDLE) {
				if (((IOedtSourceVariable)sourceMember).getTable() == null)
					return true;
				else
					return false;
			}
		}
		return false;
	}

	/**
	 * Creates {@link OedtQuickAssistCompletion}s for temp tables variables.
	 * 
	 * @param sourceMembers		The {@link IOedtSourceMember}s for which temp tables might be declared via Table or TempTable annotations.
	 * @param document			The respective editor document.
	 * @return 	The created {@link OedtQuickAssistCompletion}s.
	 */
	private List<ICompletionProposal> getTableProposal(List<IOedtSourceMember> sourceMembers, IDocument document) {
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		if (sourceMembers.isEmpty())
			return proposals;
		for (IOedtSourceMember sourceMember : sourceMembers) {
			OedtMemberPosition position = sourceMember.getPosition();
			// A parameter of a container gets its annotation above the container's declaration
			// line rather than its own position.
			if (sourceMember.getParent() instanceof IOedtSourceMemberContainer && sourceMember.getType() == EOedtElement.SOURCE_PARAMETER)
				position = ((IOedtSourceMemberContainer)sourceMember.getParent()).getPosition();
			String text = OedtDocumentUtil.getLineTextTillOffset(document, position.getOffset());
			if (text == null)
				continue;
			// Start of the line. For example, offset 120 with line text "    def" (7 chars) gives
			// 113.
			int lineOffset = position.getOffset() - text.length();
			// The new line copies the member line's indentation; the trailing NEWLINE pushes the
			// original line down.
			String spaces = OedtString.getPaddings(text);
			String tableDisplay = TABLE_DISPLAY + sourceMember.getSignature(); 
			StringBuilder sb = new StringBuilder();
			sb.append(spaces).append(TABLE_INSERT);
			// For the name h this yields @Table(name="h",table="")., leaving the table name empty
			// for the user to fill.
			sb.append("\"").append(sourceMember.getName()).append("\",table=\"\").").append(NEWLINE);
			proposals.add(new OedtQuickAssistCompletion(tableDisplay, lineOffset, sb.toString()));
			String ttDisplay = TT_DISPLAY + sourceMember.getSignature(); 
			sb = new StringBuilder();
			sb.append(spaces).append(TT_INSERT);
			// Same as the Table insert, plus an empty file attribute, inserted at the same line
			// start.
			sb.append("\"").append(sourceMember.getName()).append("\",table=\"\",file=\"\").").append(NEWLINE);
			proposals.add(new OedtQuickAssistCompletion(ttDisplay, lineOffset, sb.toString()));
		}
		return proposals;
	}

	/**
	 * Creates {@link OedtQuickAssistCompletion}s for all unused local variables and parameters within the given source position.
	 * 
	 * @param viewer			The respective source viewer.
	 * @param provider			The respective {@link IOedtSourceMemberProvider}.
	 * @param sourcePosition	The source position the unused members are searched in.
	 * @return	The created {@link OedtQuickAssistCompletion}s.
	 */
	private List<ICompletionProposal> getUnusedProposals(ISourceViewer viewer, IOedtSourceMemberProvider provider, OedtMemberPosition sourcePosition) {
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		IDocument document = viewer.getDocument();
		if (document == null)
			return proposals;
		List<IOedtSourceMember> sourceMembers = getUnusedMembers(viewer.getAnnotationModel(), provider, sourcePosition);
		for (IOedtSourceMember sourceMember : sourceMembers) {
			OedtMemberPosition pos = sourceMember.getPosition();
			String text = OedtDocumentUtil.getLineTextTillOffset(document, pos.getOffset());
			// A member whose line text cannot be read gets no proposal.
			if (text == null)
				continue;
			int lineOffset = pos.getOffset() - text.length();
			String spaces = OedtString.getPaddings(text);
			String display = SUPPRESS_DISPLAY + sourceMember.getSignature(); 
			String insert = spaces + SUPPRESS_INSERT + NEWLINE;
			proposals.add(new OedtQuickAssistCompletion(display, lineOffset, insert));
		}
		return proposals;
	}

	/**
	 * Retrieves all {@link IOedtSourceMember}s having a OEDT unused warning annotation within the given source position.
	 * 
	 * @param annotationModel	The respective {@link IAnnotationModel}.
	 * @param provider			The respective {@link IOedtSourceMemberProvider}.
	 * @param sourcePosition	The source position the unused members are searched in.
	 * @return					The respective {@link IOedtSourceMember}s.
	 */
	private List<IOedtSourceMember> getUnusedMembers(IAnnotationModel annotationModel, IOedtSourceMemberProvider provider, OedtMemberPosition sourcePosition) {
		List<IOedtSourceMember> sourceMembers = new ArrayList<IOedtSourceMember>();
		// The model's iterator is raw, so entries that are not Annotations are skipped.
		for (@SuppressWarnings("rawtypes")  Iterator e = annotationModel.getAnnotationIterator(); e.hasNext();) {
			Object o = e.next();
			if (!(o instanceof Annotation))
				continue;
			Annotation annotation = (Annotation) o;
			if (!annotation.getType().equals("de.melnozo.oedt.ui.editor.annotation.unused"))
				continue;
			Position position = annotationModel.getPosition(annotation);
			if (position == null)
				continue;
			// The annotation must lie wholly within the source position. For example, offset 40
			// and length 5 end at 45, which must not exceed getEndOffset().
			int endOffset = position.getOffset() + position.getLength();
			if (position.getOffset() >= sourcePosition.getOffset() && endOffset <= sourcePosition.getEndOffset()) {
				// The member is looked up at the annotation's start; each matching annotation adds
				// one entry, and a missing member is skipped.
				IOedtSourceMember osm = provider.findMember(position.getOffset());
				if (osm != null) 
					sourceMembers.add(osm);
			}
		}
		return sourceMembers;
	}

}
