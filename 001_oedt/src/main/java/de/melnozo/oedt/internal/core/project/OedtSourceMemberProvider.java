/*
 * Finds members of a single source file, either by name or by character offset. Name lookups
 * lowercase the input and compare it with each member's search name. Offset lookups accept a
 * member when the offset falls in its position range, ends included, or equals its line offset.
 * These lookups look one level into member containers and property accessors, so the innermost
 * match is returned. Each lookup walks the file's member sets in order, returns the first hit, and
 * returns null when nothing matches.
 */
package de.melnozo.oedt.internal.core.project;

import de.melnozo.oedt.core.OedtString;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.project.IOedtSourceMemberProvider;
import de.melnozo.oedt.core.project.model.IOedtSourceFile;
import de.melnozo.oedt.core.project.model.IOedtSourceMemberSet;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMember;
import de.melnozo.oedt.core.project.model.member.IOedtSourceMemberContainer;
import de.melnozo.oedt.core.project.model.member.IOedtSourceProperty;

public class OedtSourceMemberProvider implements IOedtSourceMemberProvider {
	
	/**
	 * The file whose member sets every lookup walks; it is set once in the constructor.
	 */
	private final IOedtSourceFile fSourceFile;
	
	public OedtSourceMemberProvider(IOedtSourceFile sourceFile) {
		this.fSourceFile = sourceFile;
	}
	
	@Override
	public final IOedtSourceMember findMember(String name) {
		String searchName = OedtString.toLowerCase(name);
		for (IOedtSourceMemberSet memberSet : this.fSourceFile.getChildren()) {
			if (memberSet.getType() == EOedtElement.SOURCE_DEFINITION_SET) {
				continue;
			}
			
			for (IOedtSourceMember member : memberSet.getChildren()) {
				if (member.getSearchName().equals(searchName)) {
					return member;
				}
				
				if (member instanceof IOedtSourceMemberContainer) {
					for (var memberChild : ((IOedtSourceMemberContainer) member).getChildren()) {
						if (memberChild.getSearchName().equals(searchName)) {
							return memberChild;
						}
					}
				}
			}
		}
		
		return null;
	}
	
	@Override
	public final IOedtSourceMember findTable(String name) {
		// Searches only the temp-table set and only its top-level members; it returns null when
		// the file has no such set.
		var memberSet = this.fSourceFile.getMemberSet(EOedtElement.SOURCE_TEMPTABLE_SET);
		if (memberSet == null) {
			return null;
		}
		
		String searchName = OedtString.toLowerCase(name);
		for (var member : memberSet.getChildren()) {
			if (member.getSearchName().equals(searchName)) {
				return member;
			}
		}
		
		return null;
	}
	
	@Override
	public final IOedtSourceMember findMember(int offset) {
		for (IOedtSourceMemberSet memberSet : this.fSourceFile.getChildren()) {
			if (memberSet.getType() == EOedtElement.SOURCE_DEFINITION_SET) {
				continue;
			}
			
			for (IOedtSourceMember member : memberSet.getChildren()) {
				if (this.isOffsetValid(member, offset)) {
					if (member instanceof IOedtSourceMemberContainer) {
						 var memberChilds = ((IOedtSourceMemberContainer) member).getChildren();
						 for (IOedtSourceMember memberChild : memberChilds) {
							 if (this.isOffsetValid(memberChild, offset) || this.isLineOffset(memberChild, offset)) {
								 return memberChild;
							 }
						 }
					} else if (member instanceof IOedtSourceProperty) {
						var sourceProperty = (IOedtSourceProperty) member;
						if (sourceProperty.hasGet()) {
							var memberChilds = sourceProperty.getPropertyGet().getChildren();
							for (IOedtSourceMember memberChild : memberChilds) {
								 if (this.isOffsetValid(memberChild, offset) || this.isLineOffset(memberChild, offset)) {
									 return memberChild;
								 }
							}
						}
						
						if (sourceProperty.hasSet()) {
							var memberChilds = sourceProperty.getPropertySet().getChildren();
							for (IOedtSourceMember memberChild : memberChilds) {
								 if (this.isOffsetValid(memberChild, offset) || this.isLineOffset(memberChild, offset)) {
									 return memberChild;
								 }
							}
						}
					}
					// Reached when no child matched or the member is neither a container nor a
					// property.
					return member;
				} else if (this.isLineOffset(member, offset)) {
					return member;
				}
			}
		}
		
		return null;
	}
	
	@Override
	public final IOedtSourceMember findMemberBlock(int offset) {
		for (var memberSet : this.fSourceFile.getChildren()) {
			if (!memberSet.getType().isSourceMemberSetBlock()) {
				continue;
			}

			for (var member : memberSet.getChildren()) {
				if (this.isOffsetValid(member, offset) || this.isLineOffset(member, offset)) {
					if (member instanceof IOedtSourceProperty) {
						var sourceProperty = (IOedtSourceProperty) member;
						if (sourceProperty.hasGet()) {
							var getProperty = sourceProperty.getPropertyGet();
							if (this.isOffsetValid(getProperty, offset) || this.isLineOffset(getProperty, offset)) {
								return getProperty;
							}
						}
						
						if (sourceProperty.hasSet()) {
							var setProperty = sourceProperty.getPropertySet();
							if (this.isOffsetValid(setProperty, offset) || this.isLineOffset(setProperty, offset)) {
								return setProperty;
							}
						}
					}
					
					return member;
				}
			}
		}

		return null;
	}
	
	/**
	 * Both ends count: a position spanning 10..20 accepts 10 and 20. A null member or position
	 * gives false.
	 */
	private boolean isOffsetValid(IOedtSourceMember member, int offset) {
		if (member == null) {
			return false;
		}

		var position = member.getPosition();
		if (position == null) {
			return false;
		}

		if ((position.getOffset() <= offset) && (offset <= position.getEndOffset())) {
			return true;
		}
		return false;
	}

	/**
	 * Requires exact equality with the position's line offset; a null member or position gives
	 * false.
	 */
	private boolean isLineOffset(IOedtSourceMember member, int offset) {
		if (member == null) {
			return false;
		}
		
		var position = member.getPosition();
		if (position == null) {
			return false;
		}
		
		if (position.getLineOffset() == offset) {
			return true;
		}
		return false;
	}

	
}
