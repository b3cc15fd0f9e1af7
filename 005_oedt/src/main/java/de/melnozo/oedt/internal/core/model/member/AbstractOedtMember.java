/*
 * Base for model members. It holds a name fixed at construction plus mutable attributes: doc text,
 * access modifier, static flag, position, annotations and generics. A builder sets those
 * attributes after construction through the final setters, and every getter returns the stored
 * reference as is. Subclasses add kind-specific fields and share this state through the final
 * accessors.
 */
package de.melnozo.oedt.internal.core.model.member;

import de.melnozo.oedt.core.model.member.IOedtMember;
import de.melnozo.oedt.core.model.member.OedtMemberPosition;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public abstract class AbstractOedtMember implements IOedtMember, Serializable {

	private static final long serialVersionUID = -5728910869990163540L;

	/**
	 * Set once in the constructor; the only field in this class that cannot change later.
	 */
	private final String fName;
	
	private String fAccessModifier;
	private String fOedtDoc;
	private boolean fIsStatic;
	private OedtMemberPosition fPosition;
	private List<String> fAnnotations;
	private List<String> fGenerics;

	public AbstractOedtMember(String name) {
		this.fName = name;

		// Both lists start as immutable empty lists, so these getters never return null before a
		// setter runs; callers cannot add to these defaults and must replace them via
		// setAnnotations or setGenerics.
		this.fAnnotations = Collections.emptyList();
		this.fGenerics = Collections.emptyList();
	}

	@Override
	public final String getName() {
		return fName;
	}

	@Override
	public final String getOedtDoc() {
		return fOedtDoc;
	}

	@Override
	public final String getAccessModifier() {
		return fAccessModifier;
	}

	@Override
	public final boolean isStatic() {
		return fIsStatic;
	}

	@Override
	public final OedtMemberPosition getPosition() {
		return fPosition;
	}

	@Override
	public final List<String> getAnnotations() {
		return fAnnotations;
	}

	@Override
	public final List<String> getGenerics() {
		return fGenerics;
	}

	public final void setOedtDoc(String oedtDoc) {
		fOedtDoc = oedtDoc;
	}

	public final void setAccessModifier(String accessModifier) {
		fAccessModifier = accessModifier;
	}

	public final void setIsStatic(boolean isStatic) {
		fIsStatic = isStatic;
	}

	public final void setPosition(OedtMemberPosition position) {
		fPosition = position;
	}

	/**
	 * Stores the caller's list by reference, so later edits to it show through getAnnotations;
	 * passing null makes the getter return null.
	 */
	public final void setAnnotations(List<String> annotations) {
		fAnnotations = annotations;
	}

	public final void setGenerics(List<String> generics) {
		fGenerics = generics;
	}
}
