package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceBuffer;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssistContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.codeassist.OedtComputerHandler;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The source buffer computer is responsible for computing source buffers
 * based on a code assist context. The result of a computer can be accessed with
 * {@link #getComputedResults()}.
 */
public class OedtSourceBufferComputer implements IOedtComputer {
	private final IOedtComputerContext fContext;
	private final List<IOedtSourceBuffer> fBuffers;

	public OedtSourceBufferComputer(IOedtComputerContext context) {
		fContext  = context;
		fBuffers = new ArrayList<>();
	}

	/**
	 * Nothing is collected in a super context. Results accumulate in fBuffers across calls and are
	 * never cleared here, so each call adds to what earlier calls found.
	 */
	public final void compute(IOedtCodeAssistContext codeAssistReference) {
		if ( fContext.isSuperContext() ) {
			return;
		}

		// Outside a this-object context, buffers of the enclosing member container are offered.
		// These are its own buffers plus those gathered from containers by the code assist
		// context.
		if ( !fContext.isThisObjectContext() ) {
			final IOedtSourceMember sourceMember = fContext.getMember();
			if ( sourceMember != null && sourceMember instanceof IOedtSourceMemberContainer container ) {
				computeMembers( container.getBuffers() );
				computeMembers( codeAssistReference.getSourceMemberContainerMembers().get( EOedtElement.SOURCE_BUFFER_SET ) );
			}
		}
		// File-level buffers are always considered once the super-context check has passed.
		computeMembers( codeAssistReference.getSourceMembers().get( EOedtElement.SOURCE_BUFFER_SET ) );

		// Super class computation
		final Map<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> map = codeAssistReference.getSourceSuperClassMembers();
		// Each super class adds its own buffers. A class with no buffer set gives null, which
		// computerSuperMembers treats as empty.
		for ( final Entry< IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>> > entry : map.entrySet() ) {
			final List<IOedtSourceMember> superMembers = entry.getValue().get( EOedtElement.SOURCE_BUFFER_SET );
			computerSuperMembers( entry.getKey(), superMembers );
		}
	}

	/**
	 * Compute the given members.
	 * Check that the Member is accessible from the current context, the
	 * current datatype rule fits to the Member and the current built search token
	 * matches the member name.
	 * Store the found Buffers in the {@link #fBuffers} list.
	 * @param members                list of members to check
	 */
	private void computeMembers(Collection<? extends IOedtSourceMember> members) {
		if ( members == null || members.isEmpty() ) {
			return;
		}

		for ( final IOedtSourceMember member : members ) {
			// Is the object accessible?
			if ( !OedtComputerHandler.isMemberValid( fContext, member.getAccess(), member.isStatic() ) ) {
				continue;
			}

			// Is the current rule fulfilled (buffer or handle definition)
			if ( !OedtComputerHandler.isDatatypeValid( EOedtDatatype.BUFFER, fContext.getDatatype() ) ) {
				continue;
			}

			// Is the current search query matching the object?
			if ( !fContext.getSearchType().isTokenMatchingElementName( member.getName(), fContext.getSearchText() ) ) {
				continue;
			}

			// The cast assumes that lists stored under SOURCE_BUFFER_SET hold only
			// IOedtSourceBuffer. Any other member type throws ClassCastException.
			fBuffers.add( (IOedtSourceBuffer) member );
		}
	}

	/**
	 * Compute the given members which are defined in the super class.
	 * Check that the Member is accessible from the current context, the
	 * current datatype rule fits to the Member and the current built search token
	 * matches the member name.
	 * Store the found Buffers in the {@link #fBuffers} list.
	 * @param superClass             source file where members are defined
	 * @param members                list of members to check
	 */
	private void computerSuperMembers(IOedtSourceFile superClass, List<IOedtSourceMember> members) {
		if ( members == null || members.isEmpty() ) {
			return;
		}

		for ( final IOedtSourceMember member : members ) {
			// Is the object accessible?
			if ( !OedtComputerHandler.isSuperMemberValid( fContext, member.getAccess(), member.isStatic() ) ) {
				continue;
			}

			// Is the current rule fulfilled (buffer or handle definition)
			if ( !OedtComputerHandler.isDatatypeValid( EOedtDatatype.BUFFER, fContext.getDatatype() ) ) {
				continue;
			}

			// Is the current search query matching the object?
			if ( !fContext.getSearchType().isTokenMatchingElementName( member.getName(), fContext.getSearchText() ) ) {
				continue;
			}

			fBuffers.add( (IOedtSourceBuffer) member );
		}
	}

	@Override
	public final List<? extends IOedtElement> getComputedResults() {
		// Returns the live list rather than a copy.
		return fBuffers;
	}

	@Override
	public final List<IOedtCompletionProposal> createProposals(IOedtParseContext context) {
		final List<IOedtCompletionProposal> proposals = new ArrayList<>();
		for ( final IOedtSourceBuffer sourceBuffer : fBuffers ) {
			EOedtContentAssist type = EOedtContentAssist.BUFFER;

			// Buffers defined inside a member container are shown as block buffers
			final IOedtElement parent = sourceBuffer.getParent();
			// The parent decides the proposal kind. A buffer whose parent is a member container is
			// shown as BUFFER_IN_BLOCK.
			if ( parent != null && parent instanceof IOedtSourceMemberContainer ) {
				type = EOedtContentAssist.BUFFER_IN_BLOCK;
			}

			IOedtCompletionProposal proposal = null;
			proposal = new OedtCompletionProposal( type, sourceBuffer.getName(), fContext.getPrefixText() );
			proposal.setParseContext( context );
			// For a HANDLE target the buffer is wrapped as a handle expression. For example, a
			// buffer replacement "bCust" becomes "BUFFER bCust:HANDLE" in the current keyword
			// case.
			if ( fContext.getDatatype() == EOedtDatatype.HANDLE ) {
				proposal.setReplacement( context.getKeywordCase().getDatatype( EOedtDatatype.BUFFER ) + " "  //$NON-NLS-1$
						+ sourceBuffer.getReplacement( context.getKeywordCase() ) + ":" //$NON-NLS-1$
						+ context.getKeywordCase().getDatatype( EOedtDatatype.HANDLE ) );
			}
			else {
				proposal.setReplacement( sourceBuffer.getReplacement( context.getKeywordCase() ) );
			}
			proposal.setOedtElement( sourceBuffer );
			proposals.add( proposal );
		}
		return proposals;
	}
}
