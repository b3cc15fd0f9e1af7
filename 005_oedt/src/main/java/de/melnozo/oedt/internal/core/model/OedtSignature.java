/*
 * Records how a member signature differs between two versions. Callers append removed and added
 * members and may flag a class-definition change, and getType folds that state into one
 * EOedtSignature value. The getters return the stored lists themselves, so entries added through
 * them also count in getType.
 */
package de.melnozo.oedt.internal.core.model;

import de.melnozo.oedt.core.model.EOedtSignature;
import de.melnozo.oedt.core.model.IOedtSignature;
import de.melnozo.oedt.core.model.member.IOedtMember;

import java.util.ArrayList;
import java.util.List;

public class OedtSignature implements IOedtSignature {

	private final List<IOedtMember> fRemovedMembers;
	private final List<IOedtMember> fAddedMembers;
	private boolean fHasClassDefinitionChanged;

	public OedtSignature() {
		fRemovedMembers = new ArrayList<>(  );
		fAddedMembers = new ArrayList<>(  );
	}

	/**
	 * A class-definition change wins over the lists. Otherwise no entries gives EQUAL, only added
	 * members gives ADDED, only removed members gives REMOVED, and both gives CHANGED. For
	 * example, one removed and two added members yield CHANGED.
	 */
	@Override
	@SuppressWarnings("squid:S3516")
	public final EOedtSignature getType() {
		if( fHasClassDefinitionChanged ) {
			return EOedtSignature.CHANGED;
		}
		
		if( fRemovedMembers.isEmpty() && fAddedMembers.isEmpty() ) {
			return EOedtSignature.EQUAL;
		}
		if( fRemovedMembers.isEmpty() && !fAddedMembers.isEmpty() ) {
			return EOedtSignature.ADDED;
		}
		if( !fRemovedMembers.isEmpty() && fAddedMembers.isEmpty() ) {
			return EOedtSignature.REMOVED;
		}
		if( !fRemovedMembers.isEmpty() && !fAddedMembers.isEmpty() ) {
			return EOedtSignature.CHANGED;
		}
		return EOedtSignature.EQUAL;
	}

	@Override
	public final List<IOedtMember> getRemovedMembers() {
		return fRemovedMembers;
	}

	@Override
	public final List<IOedtMember> getAddedMembers() {
		return fAddedMembers;
	}

	public final void addRemovedMember( IOedtMember member ) {
		fRemovedMembers.add( member );
	}

	public final void addAddedMember( IOedtMember member ) {
		fAddedMembers.add( member );
	}

	public final void setHasClassDefinitionChanged( boolean hasChanged ){
		fHasClassDefinitionChanged = hasChanged;
	}
}
