package de.melnozo.oedt.ui.editor.computer;

import de.melnozo.oedt.core.model.EOedtDatatype;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.member.IOedtSourceDataset;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.ui.editor.codeassist.IOedtCodeAssistContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtComputerContext;
import de.melnozo.oedt.ui.editor.codeassist.IOedtParseContext;
import de.melnozo.oedt.ui.editor.codeassist.OedtComputerHandler;
import de.melnozo.oedt.ui.editor.contentassist.EOedtContentAssist;
import de.melnozo.oedt.ui.editor.contentassist.IOedtCompletionProposal;
import de.melnozo.oedt.ui.editor.contentassist.OedtCompletionProposal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The source dataset computer is responsible for computing source datasets
 * based on code assist context. The result of a computer can be accessed with
 * {@link #getComputedResults()}.
 */
public class OedtSourceDatasetComputer implements IOedtComputer {
	private final IOedtComputerContext fContext;
	private final List<IOedtSourceDataset> fDatasets;

	/**
	 * The source dataset computer is responsible for computing source datasets
	 * based on code assist context. The result of a computer can be accessed with
	 * {@link #getComputedResults()}.
	 */
	public OedtSourceDatasetComputer(IOedtComputerContext context) {
		fContext  = context;
		fDatasets = new ArrayList<>();
	}

	/**
	 * Nothing is collected in a super context. Results accumulate in fDatasets across calls and
	 * are never cleared here.
	 */
	public final void compute(IOedtCodeAssistContext codeAssistReference) {
		if ( fContext.isSuperContext() ) {
			return;
		}

		// must be a dataset (or dataset handle) definition
		// TODO: Computation of child elemente from other SourceMember (local BUFFER from other PROCEDURE/DEFINITION)?
		computeMembers( codeAssistReference.getSourceMembers().get( EOedtElement.SOURCE_DATASET_SET ) );

		// Super class computation
		final Map<IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>>> map = codeAssistReference.getSourceSuperClassMembers();
		// Each super class adds its own datasets. A class with no dataset set gives null, which
		// computerSuperMembers treats as empty.
		for ( final Entry< IOedtSourceFile, Map<EOedtElement, List<IOedtSourceMember>> > entry : map.entrySet() ) {
			final List<IOedtSourceMember> superMembers = entry.getValue().get( EOedtElement.SOURCE_DATASET_SET );
			computerSuperMembers( entry.getKey(), superMembers );
		}
	}

	/**
	 * Compute the given members.
	 * Check that the Member is accessible from the current context, the
	 * current datatype rule fits to the Member and the current built search token
	 * matches the member name.
	 * Store the found Datasets in the {@link #fDatasets} list.
	 * @param members                list of members to check
	 */
	private void computeMembers(List<IOedtSourceMember> members) {
		if ( members == null || members.isEmpty() ) {
			return;
		}

		for ( final IOedtSourceMember member : members ) {
			// Is the object accessible?
			if ( !OedtComputerHandler.isMemberValid( fContext, member.getAccess(), member.isStatic() ) ) {
				continue;
			}

			// Is the current rule fulfilled (dataset or datasethandle definition)
			if ( !OedtComputerHandler.isDatatypeValid( EOedtDatatype.DATASET, fContext.getDatatype() ) ) {
				continue;
			}

			// Is the current search query matching the object?
			if ( !fContext.getSearchType().isTokenMatchingElementName( member.getName(), fContext.getSearchText() ) ) {
				continue;
			}

			// The cast assumes that lists stored under SOURCE_DATASET_SET hold only
			// IOedtSourceDataset. Any other member type throws ClassCastException.
			fDatasets.add( (IOedtSourceDataset) member );
		}
	}

	/**
	 * Compute the given members which are defined in the super class.
	 * Check that the Member is accessible from the current context, the
	 * current datatype rule fits to the Member and the current built search token
	 * matches the member name.
	 * Store the found Datasets in the {@link #fDatasets} list.
	 * @param superClass             source file where members are defined
	 * @param members                list of members to check
	 */
	private void computerSuperMembers(IOedtSourceFile superClass, List<IOedtSourceMember> members) {
		// TODO: Compute child elements? First Search from currently compute members then find child elements of current files
		if ( members == null || members.isEmpty() ) {
			return;
		}

		for ( final IOedtSourceMember member : members ) {
			// Is the object accessible?
			if ( !OedtComputerHandler.isSuperMemberValid( fContext, member.getAccess(), member.isStatic() ) ) {
				continue;
			}

			// Is the current rule fulfilled (dataset or datasethandle definition)
			if ( !OedtComputerHandler.isDatatypeValid( EOedtDatatype.DATASET, fContext.getDatatype() ) ) {
				continue;
			}

			// Is the current search query matching the object?
			if ( !fContext.getSearchType().isTokenMatchingElementName( member.getName(), fContext.getSearchText() ) ) {
				continue;
			}

			fDatasets.add( (IOedtSourceDataset) member );
		}
	}

	@Override
	public final List<? extends IOedtElement> getComputedResults() {
		// Returns the live list rather than a copy.
		return fDatasets;
	}

	@Override
	public final List<IOedtCompletionProposal> createProposals(final IOedtParseContext parseContext) {
		final List<IOedtCompletionProposal> proposals = new ArrayList<>();

		for ( final IOedtSourceDataset sourceDataset : fDatasets ) {
			IOedtCompletionProposal proposal = null;
			proposal = new OedtCompletionProposal( EOedtContentAssist.DATASET, sourceDataset.getName(),
					fContext.getPrefixText() );

			// Prepare "[DATASET] <signature> [HANDLE]" replacement
			proposal.setParseContext( parseContext );
			// dataset or dataset handle defined, replacement should be: dataset name
			if ( fContext.getDatatype() == EOedtDatatype.DATASET ||
				 fContext.getDatatype() == EOedtDatatype.DATASET_HANDLE ) {

				// For a DATASET or DATASET_HANDLE target the keyword is prefixed. For example,
				// "dsOrder" becomes "DATASET dsOrder" in the current keyword case.
				proposal.setReplacement( parseContext.getKeywordCase().getDatatype( EOedtDatatype.DATASET ) + " "  //$NON-NLS-1$
						+ sourceDataset.getReplacement( parseContext.getKeywordCase() ) );
			}
			// if handle defined, replacement should be: dataset name:handle
			else if ( fContext.getDatatype() == EOedtDatatype.HANDLE ) {
				// For a HANDLE target the dataset is wrapped as a handle expression, for example
				// "DATASET dsOrder:HANDLE".
				proposal.setReplacement( parseContext.getKeywordCase().getDatatype( EOedtDatatype.DATASET ) + " "  //$NON-NLS-1$
						+ sourceDataset.getReplacement( parseContext.getKeywordCase() ) + ":" //$NON-NLS-1$
						+ parseContext.getKeywordCase().getDatatype( EOedtDatatype.HANDLE ) );
			}
			else {
				// Any other datatype gets the bare dataset replacement.
				proposal.setReplacement( sourceDataset.getReplacement( parseContext.getKeywordCase() ) );
			}

			proposal.setOedtElement( sourceDataset );
			proposals.add( proposal );
		}
		return proposals;
	}
}
