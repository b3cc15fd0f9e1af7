package de.melnozo.oedt.internal.core.model;

import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.member.IOedtConstructor;
import de.melnozo.oedt.core.model.member.IOedtEnumerator;
import de.melnozo.oedt.core.model.member.IOedtEvent;
import de.melnozo.oedt.core.model.member.IOedtMethod;
import de.melnozo.oedt.core.model.member.IOedtProperty;
import de.melnozo.oedt.core.model.member.IOedtVariable;

import java.util.Collections;
import java.util.List;

/**
 * Data model which exposes the members and flags of a compilation unit that are relevant for its API signature.
 * If no compilation unit is given, all lists are empty and all flags are false.
 */
public class OedtCompilationUnitSignatureModel {
	/**
	 * May be null. Every accessor then falls back to an empty list or false.
	 */
	private final IOedtCompilationUnit fCompilationUnit;

	/**
	 * Constructor.
	 *
	 * @param compilationUnit compilation unit
	 */
	public OedtCompilationUnitSignatureModel(IOedtCompilationUnit compilationUnit) {
		// Null is accepted here. The comparer passes a null unit through, so that a missing side
		// compares as having no members.
		fCompilationUnit = compilationUnit;
	}

	/**
	 * Returns a list of enumerators.
	 *
	 * @return compilation unit enumerators
	 */
	public final List<IOedtEnumerator> getEnumerators() {
		// When no unit is present, the empty list returned here is immutable. Callers may iterate
		// it but must not add to it. The same holds for the other list getters.
		return fCompilationUnit == null ? Collections.emptyList() : fCompilationUnit.getEnumerators();
	}

	/**
	 * Returns a list of events.
	 *
	 * @return compilation unit events
	 */
	public final List<IOedtEvent> getEvents() {
		return fCompilationUnit == null ? Collections.emptyList() : fCompilationUnit.getEvents();
	}

	/**
	 * Returns a list of methods.
	 *
	 * @return compilation unit methods
	 */
	public final List<IOedtMethod> getMethods() {
		return fCompilationUnit == null ? Collections.emptyList() : fCompilationUnit.getMethods();
	}

	/**
	 * Returns a list of variables.
	 *
	 * @return compilation unit variables
	 */
	public final List<IOedtVariable> getVariables() {
		return fCompilationUnit == null ? Collections.emptyList() : fCompilationUnit.getVariables();
	}

	/**
	 * Returns a list of properties.
	 *
	 * @return compilation unit properties
	 */
	public final List<IOedtProperty> getProperties() {
		return fCompilationUnit == null ? Collections.emptyList() : fCompilationUnit.getProperties();
	}

	/**
	 * Returns a list of constructors.
	 *
	 * @return compilation unit constructors
	 */
	public final List<IOedtConstructor> getConstructors() {
		return fCompilationUnit == null ? Collections.emptyList() : fCompilationUnit.getConstructors();
	}

	/**
	 * Indicates the class is declared using 'class'.
	 *
	 * @return class flag
	 */
	public final boolean isClass() {
		// A missing unit reports false for every flag. Two missing units therefore compare as
		// having an identical class definition.
		return fCompilationUnit == null ? false : fCompilationUnit.isClass();
	}

	/**
	 * Indicates the class is declared using 'interface' instead of 'class'.
	 *
	 * @return class flag
	 */
	public final boolean isInterface() {
		return fCompilationUnit == null ? false : fCompilationUnit.isInterface();
	}

	/**
	 * Indicates the class is declared using 'enum' instead of 'class'.
	 *
	 * @return class flag
	 */
	public final boolean isEnum() {
		return fCompilationUnit == null ? false : fCompilationUnit.isEnum();
	}

	/**
	 * Indicates the class is declared as abstract.
	 *
	 * @return class flag
	 */
	public final boolean isAbstract() {
		return fCompilationUnit == null ? false : fCompilationUnit.isAbstract();
	}

	/**
	 * Indicates the class is declared as final.
	 *
	 * @return class flag
	 */
	public final boolean isFinal() {
		return fCompilationUnit == null ? false : fCompilationUnit.isFinal();
	}

	/**
	 * Indicates the class is declared as serializable.
	 *
	 * @return class flag
	 */
	public final boolean isSerializable() {
		return fCompilationUnit == null ? false : fCompilationUnit.isSerializable();
	}
}
