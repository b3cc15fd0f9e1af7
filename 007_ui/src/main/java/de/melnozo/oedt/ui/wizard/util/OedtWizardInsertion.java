package de.melnozo.oedt.ui.wizard.util;

import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;

public class OedtWizardInsertion {

	private final IOedtSourceMember fSourceMember;
	private final EOedtWizardInsertion fType;

	/**
	 * Constructor of the OedtWizardInsertion class with a EOedtWizardInsertion to insert
	 * the member.
	 */
	public OedtWizardInsertion(EOedtWizardInsertion type) {
		// This constructor leaves the member null, so it must not be given MEMBER, because
		// getDisplayName reads the member's signature for that type.
		fSourceMember = null;
		fType = type;
	}

	/**
	 * Constructor of the OedtWizardInsertion class with a IOedtSourceMember to insert
	 * after this member.
	 */
	public OedtWizardInsertion(IOedtSourceMember sourceMember) {
		fSourceMember = sourceMember;
		fType = EOedtWizardInsertion.MEMBER;
	}

	/**
	 * Returns the text to display in the insertion label.
	 *
	 * @return String
	 */
	public final String getDisplayName() {
		switch (fType) {
		case FIRST:
			return "First position"; //$NON-NLS-1$
		case LAST:
			return "Last position"; //$NON-NLS-1$
		case ALPHABETICAL:
			return "Alphabetical Order"; //$NON-NLS-1$
		case CURRENT_CURSOR:
			return "Current cursor position"; //$NON-NLS-1$
		case MEMBER:
			// Only the member constructor sets a member here.
			return "after " + fSourceMember.getSignature(); //$NON-NLS-1$

		default:
			break;
		}
		// Types without a label end here with an empty name; a null type throws at the switch
		// instead.
		return "";
	}

	/**
	 * Returns the EOedtWizardInsertion.
	 *
	 * @return EOedtWizardInsertion
	 */
	public final EOedtWizardInsertion getType() {
		return fType;
	}

	/**
	 * Returns the IOedtSourceMember. After this member the new element should be
	 * inserted. Returns null otherwise.
	 *
	 * @return IOedtSourceMember
	 */
	public final IOedtSourceMember getSourceMember() {
		return fSourceMember;
	}
}
