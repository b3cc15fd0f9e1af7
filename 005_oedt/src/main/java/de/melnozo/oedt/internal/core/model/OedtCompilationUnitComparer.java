/*
 * Compares two versions of a compilation unit member by member and collects the differences in a
 * new OedtSignature. compare wraps each unit in an OedtCompilationUnitSignatureModel and runs one
 * check per member kind. Each check makes two passes: old members with no match in the new list
 * are recorded as removed, and new members with no match in the old list as added. Members are
 * matched on their signature attributes, and the text attributes are compared without regard to
 * case. A member whose signature changed therefore shows up twice: its old form as removed and its
 * new form as added.
 */
package de.melnozo.oedt.internal.core.model;

import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.IOedtCompilationUnitComparer;
import de.melnozo.oedt.core.model.IOedtSignature;
import de.melnozo.oedt.core.model.member.IOedtConstructor;
import de.melnozo.oedt.core.model.member.IOedtEnumerator;
import de.melnozo.oedt.core.model.member.IOedtEvent;
import de.melnozo.oedt.core.model.member.IOedtMethod;
import de.melnozo.oedt.core.model.member.IOedtParameter;
import de.melnozo.oedt.core.model.member.IOedtProperty;
import de.melnozo.oedt.core.model.member.IOedtPropertyGet;
import de.melnozo.oedt.core.model.member.IOedtPropertySet;
import de.melnozo.oedt.core.model.member.IOedtVariable;

import java.util.List;

/**
 * Default implementation of a compilation unit comparer which indicates changes
 * by using the {@link OedtSignature} class.
 * Enumerators, variables, properties, events, constructors and methods describe the compilation unit signature
 * and changes are checked on all of them. Private members are not part of the signature.
 * <br><br>
 * Changes on the class definition are only checked when both compilation units are present.
 */
public class OedtCompilationUnitComparer implements IOedtCompilationUnitComparer {

	/**
	 * Default no-args constructor.
	 */
	public OedtCompilationUnitComparer() {
		// default constructor
	}

	@Override
	public final IOedtSignature compare(IOedtCompilationUnit oldCompilationUnit, IOedtCompilationUnit newCompilationUnit) {
		// A fresh signature per call, so one comparer instance can be reused across comparisons
		// without carrying results over.
		final OedtSignature oedtSignature = new OedtSignature();
		// The model turns a null unit into empty member lists and false flags. With a null old
		// unit every non-private new member is reported as added, and with a null new unit every
		// non-private old member is reported as removed.
		final OedtCompilationUnitSignatureModel oldSignatureElements = new OedtCompilationUnitSignatureModel(oldCompilationUnit);
		final OedtCompilationUnitSignatureModel newSignatureElements = new OedtCompilationUnitSignatureModel(newCompilationUnit);

		// The checks run in the order enumerators, variables, properties, events, constructors,
		// methods, which is the order in which members of each kind are handed to the signature.
		checkEnumerators(oedtSignature, oldSignatureElements.getEnumerators(), newSignatureElements.getEnumerators());
		checkVariables(oedtSignature, oldSignatureElements.getVariables(), newSignatureElements.getVariables());
		checkProperties(oedtSignature, oldSignatureElements.getProperties(), newSignatureElements.getProperties());
		checkEvents(oedtSignature, oldSignatureElements.getEvents(), newSignatureElements.getEvents());
		checkConstructors(oedtSignature, oldSignatureElements.getConstructors(), newSignatureElements.getConstructors());
		checkMethods(oedtSignature, oldSignatureElements.getMethods(), newSignatureElements.getMethods());

		// When either side is null the class flag setter is not called, so the signature keeps
		// whatever class-definition value OedtSignature starts with.
		if (oldCompilationUnit != null && newCompilationUnit != null) {
			oedtSignature.setHasClassDefinitionChanged(hasClassDefinitionChanged(oldSignatureElements, newSignatureElements));
		}

		return oedtSignature;
	}

	/**
	 * Reports a change when any of the six declaration flags differs between the two models. For
	 * example, a unit that becomes abstract but otherwise keeps its declaration returns true.
	 */
	private boolean hasClassDefinitionChanged(OedtCompilationUnitSignatureModel oldSignatureElements, OedtCompilationUnitSignatureModel newSignatureElements) {
		if (oldSignatureElements.isClass() == newSignatureElements.isClass() &&
			oldSignatureElements.isInterface() == newSignatureElements.isInterface() &&
			oldSignatureElements.isEnum() == newSignatureElements.isEnum() &&
			oldSignatureElements.isAbstract() == newSignatureElements.isAbstract() &&
			oldSignatureElements.isFinal() == newSignatureElements.isFinal() &&
			oldSignatureElements.isSerializable() == newSignatureElements.isSerializable()) {
			return false;
		}

		return true;
	}

	/**
	 * Enumerators are matched by name only, ignoring case, and are not filtered by access
	 * modifier. Renaming RED to red is therefore not a change, while renaming RED to CRIMSON
	 * yields one removal and one addition.
	 */
	private void checkEnumerators(OedtSignature oedtSignature, List<IOedtEnumerator> oldEnumerators, List<IOedtEnumerator> newEnumerators) {

		// check if enumerators were removed
		for (final IOedtEnumerator oldEnumerator : oldEnumerators) {
			// Reset for each candidate; it becomes true on the first matching entry, and break
			// stops the scan there. Duplicate names on one side all match the same single entry on
			// the other side.
			boolean found = false;
			for (final IOedtEnumerator newEnumerator : newEnumerators) {
				if (newEnumerator.getName().equalsIgnoreCase(oldEnumerator.getName())) {
					found = true;
					break;
				}
			}

			if (!found) {
				oedtSignature.addRemovedMember(oldEnumerator);
			}
		}

		// check if enumerators were added
		for (final IOedtEnumerator newEnumerator : newEnumerators) {
			boolean found = false;
			for (final IOedtEnumerator oldEnumerator : oldEnumerators) {
				if (oldEnumerator.getName().equalsIgnoreCase(newEnumerator.getName())) {
					found = true;
					break;
				}
			}

			if (!found) {
				oedtSignature.addAddedMember(newEnumerator);
			}
		}

	}

	/**
	 * A variable matches only if its name, datatype, access modifier and static flag are all
	 * equal, with strings compared ignoring case. For example, changing a public integer variable
	 * to decimal reports the integer form as removed and the decimal form as added.
	 */
	private void checkVariables(OedtSignature oedtSignature, List<IOedtVariable> oldVariables, List<IOedtVariable> newVariables) {

		// check if variables were removed
		for (final IOedtVariable oldVariable : oldVariables) {
			// Private members on either side are skipped before matching. The test ignores case,
			// so "private" is excluded as well, and getAccessModifier must not return null.
			if (oldVariable.getAccessModifier().equalsIgnoreCase("PRIVATE")) {
				continue;
			}

			boolean found = false;
			for (final IOedtVariable newVariable : newVariables) {
				if (newVariable.getName().equalsIgnoreCase(oldVariable.getName()) &&
					newVariable.getDatatype().equalsIgnoreCase(oldVariable.getDatatype()) &&
					newVariable.getAccessModifier().equalsIgnoreCase(oldVariable.getAccessModifier()) &&
					newVariable.isStatic() == oldVariable.isStatic()) {
					found = true;
					break;
				}
			}

			if (!found) {
				oedtSignature.addRemovedMember(oldVariable);
			}
		}

		// check if variables were added
		for (final IOedtVariable newVariable : newVariables) {
			if (newVariable.getAccessModifier().equalsIgnoreCase("PRIVATE")) {
				continue;
			}

			boolean found = false;
			for (final IOedtVariable oldVariable : oldVariables) {
				if (oldVariable.getName().equalsIgnoreCase(newVariable.getName()) &&
					oldVariable.getDatatype().equalsIgnoreCase(newVariable.getDatatype()) &&
					oldVariable.getAccessModifier().equalsIgnoreCase(newVariable.getAccessModifier()) &&
					oldVariable.isStatic() == newVariable.isStatic()) {
					found = true;
					break;
				}
			}

			if (!found) {
				oedtSignature.addAddedMember(newVariable);
			}
		}
	}

	/**
	 * Properties first need the same name, datatype, access modifier and static flag. Their
	 * accessors must then line up in one of three ways: both getters present with equal access,
	 * and setters either both present with equal access or both absent; both getters absent and
	 * both setters present with equal access; or no accessors on either side.
	 */
	private void checkProperties(OedtSignature oedtSignature, List<IOedtProperty> oldProperties, List<IOedtProperty> newProperties) {

		// check if properties were removed
		for (final IOedtProperty oldProperty : oldProperties) {
			if (oldProperty.getAccessModifier().equalsIgnoreCase("PRIVATE")) {
				continue;
			}

			// Read once outside the inner loop because the old property's accessors stay the same
			// for every candidate.
			final IOedtPropertyGet oldPropertyGet = oldProperty.getPropertyGet();
			final IOedtPropertySet oldPropertySet = oldProperty.getPropertySet();

			boolean found = false;

			for (final IOedtProperty newProperty : newProperties) {
				if (newProperty.getName().equalsIgnoreCase(oldProperty.getName()) &&
					newProperty.getDatatype().equalsIgnoreCase(oldProperty.getDatatype()) &&
					newProperty.getAccessModifier().equalsIgnoreCase(oldProperty.getAccessModifier()) &&
					newProperty.isStatic() == oldProperty.isStatic()) {

					final IOedtPropertyGet newPropertyGet = newProperty.getPropertyGet();
					final IOedtPropertySet newPropertySet = newProperty.getPropertySet();

					// A getter present on only one side skips this block and also fails both
					// conditions below, so such a pair never matches.
					if (newPropertyGet != null && oldPropertyGet != null) {

						if (newPropertyGet.getAccessModifier().equalsIgnoreCase(oldPropertyGet.getAccessModifier())) {

							// Example: old get PUBLIC, set PRIVATE against new get PUBLIC, set
							// PROTECTED fails here, so the property is reported as removed and
							// re-added.
							if (newPropertySet != null && oldPropertySet != null) {
								if (newPropertySet.getAccessModifier().equalsIgnoreCase(oldPropertySet.getAccessModifier())) {
									found = true;
									break;
								}
							} else {
								if (newPropertySet == null && oldPropertySet == null) {
									found = true;
									break;
								}
							}

						}
					}

					// Covers properties that have only a setter. It is reached also after the
					// getter branch above failed, but then both getters are non-null, so neither
					// condition here can hold.
					if (newPropertyGet == null && oldPropertyGet == null && newPropertySet != null && oldPropertySet != null) {
						if (newPropertySet.getAccessModifier().equalsIgnoreCase(oldPropertySet.getAccessModifier())) {
							found = true;
							break;
						}
					} else {
						if (newPropertyGet == null && oldPropertyGet == null && newPropertySet == null && oldPropertySet == null) {
							found = true;
							break;
						}
					}

				}
			}

			// Set only when no candidate in the new list passed both the attribute and the
			// accessor checks.
			if (!found) {
				oedtSignature.addRemovedMember(oldProperty);
			}
		}

		// check if properties were added
		for (final IOedtProperty newProperty : newProperties) {
			// The addition pass repeats the removal logic with the roles of old and new swapped,
			// so a property whose accessors changed is listed on both sides.
			if (newProperty.getAccessModifier().equalsIgnoreCase("PRIVATE")) {
				continue;
			}

			final IOedtPropertyGet newPropertyGet = newProperty.getPropertyGet();
			final IOedtPropertySet newPropertySet = newProperty.getPropertySet();

			boolean found = false;

			for (final IOedtProperty oldProperty : oldProperties) {
				if (oldProperty.getName().equalsIgnoreCase(newProperty.getName()) &&
					oldProperty.getDatatype().equalsIgnoreCase(newProperty.getDatatype()) &&
					oldProperty.getAccessModifier().equalsIgnoreCase(newProperty.getAccessModifier()) &&
					oldProperty.isStatic() == newProperty.isStatic()) {

					final IOedtPropertyGet oldPropertyGet = oldProperty.getPropertyGet();
					final IOedtPropertySet oldPropertySet = oldProperty.getPropertySet();

					if (oldPropertyGet != null && newPropertyGet != null) {

						if (oldPropertyGet.getAccessModifier().equalsIgnoreCase(newPropertyGet.getAccessModifier())) {

							if (oldPropertySet != null && newPropertySet != null) {
								if (oldPropertySet.getAccessModifier().equalsIgnoreCase(newPropertySet.getAccessModifier())) {
									found = true;
									break;
								}
							} else {
								if (oldPropertySet == null && newPropertySet == null) {
									found = true;
									break;
								}
							}

						}
					}

					if (oldPropertyGet == null && newPropertyGet == null && oldPropertySet != null && newPropertySet != null) {
						if (oldPropertySet.getAccessModifier().equalsIgnoreCase(newPropertySet.getAccessModifier())) {
							found = true;
							break;
						}
					} else {
						if (oldPropertyGet == null && newPropertyGet == null && oldPropertySet == null && newPropertySet == null) {
							found = true;
							break;
						}
					}

				}
			}

			if (!found) {
				oedtSignature.addAddedMember(newProperty);
			}
		}
	}

	/**
	 * Events match on name, access modifier, static, abstract and final flags, plus an equal
	 * parameter list from checkParameters. No datatype is compared for events.
	 */
	private void checkEvents(OedtSignature oedtSignature, List<IOedtEvent> oldEvents, List<IOedtEvent> newEvents) {

		// check if events were removed
		for (final IOedtEvent oldEvent : oldEvents) {
			if (oldEvent.getAccessModifier().equalsIgnoreCase("PRIVATE")) {
				continue;
			}

			boolean found = false;
			for (final IOedtEvent newEvent : newEvents) {
				// Cheap flag comparisons come before checkParameters, so the parameter walk runs
				// only for candidates that already agree on everything else.
				if (newEvent.getName().equalsIgnoreCase(oldEvent.getName()) &&
					newEvent.getAccessModifier().equalsIgnoreCase(oldEvent.getAccessModifier()) &&
					newEvent.isStatic() == oldEvent.isStatic() &&
					newEvent.isAbstract() == oldEvent.isAbstract() &&
					newEvent.isFinal() == oldEvent.isFinal() &&
					checkParameters(oldEvent.getParameters(), newEvent.getParameters())) {
					found = true;
					break;
				}
			}

			if (!found) {
				oedtSignature.addRemovedMember(oldEvent);
			}
		}

		// check if events were added
		for (final IOedtEvent newEvent : newEvents) {
			if (newEvent.getAccessModifier().equalsIgnoreCase("PRIVATE")) {
				continue;
			}

			boolean found = false;
			for (final IOedtEvent oldEvent : oldEvents) {
				if (oldEvent.getName().equalsIgnoreCase(newEvent.getName()) &&
					oldEvent.getAccessModifier().equalsIgnoreCase(newEvent.getAccessModifier()) &&
					oldEvent.isStatic() == newEvent.isStatic() &&
					oldEvent.isAbstract() == newEvent.isAbstract() &&
					oldEvent.isFinal() == newEvent.isFinal() &&
					checkParameters(newEvent.getParameters(), oldEvent.getParameters())) {
					found = true;
					break;
				}
			}

			if (!found) {
				oedtSignature.addAddedMember(newEvent);
			}
		}
	}

	/**
	 * Constructors carry no name in this comparison. A non-private constructor counts as present
	 * if any constructor on the other side has the same access modifier and an equal parameter
	 * list.
	 */
	private void checkConstructors(OedtSignature oedtSignature, List<IOedtConstructor> oldConstructors, List<IOedtConstructor> newConstructors) {

		// check if constructors were removed
		for (final IOedtConstructor oldConstructor : oldConstructors) {
			if (oldConstructor.getAccessModifier().equalsIgnoreCase("PRIVATE")) {
				continue;
			}

			boolean found = false;
			for (final IOedtConstructor newConstructor : newConstructors) {
				// Because any same-access constructor with equal parameters counts, adding an
				// overload never hides a removal. Old (integer) against new (integer) and
				// (character) reports only the character constructor as added.
				if (newConstructor.getAccessModifier().equalsIgnoreCase(oldConstructor.getAccessModifier()) && checkParameters(oldConstructor.getParameters(), newConstructor.getParameters())) {
					found = true;
					break;
				}
			}

			if (!found) {
				oedtSignature.addRemovedMember(oldConstructor);
			}
		}

		// check if constructors were added
		for (final IOedtConstructor newConstructor : newConstructors) {
			if (newConstructor.getAccessModifier().equalsIgnoreCase("PRIVATE")) {
				continue;
			}

			boolean found = false;
			for (final IOedtConstructor oldConstructor : oldConstructors) {
				if (oldConstructor.getAccessModifier().equalsIgnoreCase(newConstructor.getAccessModifier()) && checkParameters(newConstructor.getParameters(), oldConstructor.getParameters())) {
					found = true;
					break;
				}
			}

			if (!found) {
				oedtSignature.addAddedMember(newConstructor);
			}
		}
	}

	/**
	 * Methods additionally compare the return datatype, ignoring case, and the extent values with
	 * ==. A method that only changes from instance to static is therefore reported as removed and
	 * added.
	 */
	private void checkMethods(OedtSignature oedtSignature, List<IOedtMethod> oldMethods, List<IOedtMethod> newMethods) {

		// check if methods were removed
		for (final IOedtMethod oldMethod : oldMethods) {
			if (oldMethod.getAccessModifier().equalsIgnoreCase("PRIVATE")) {
				continue;
			}

			boolean found = false;
			for (final IOedtMethod newMethod : newMethods) {
				if (newMethod.getName().equalsIgnoreCase(oldMethod.getName()) &&
					newMethod.getAccessModifier().equalsIgnoreCase(oldMethod.getAccessModifier()) &&
					newMethod.getDatatype().equalsIgnoreCase(oldMethod.getDatatype()) &&
					newMethod.getExtent() == oldMethod.getExtent() &&
					newMethod.isStatic() == oldMethod.isStatic() &&
					newMethod.isAbstract() == oldMethod.isAbstract() &&
					newMethod.isFinal() == oldMethod.isFinal() &&
					checkParameters(oldMethod.getParameters(), newMethod.getParameters())) {
					found = true;
					break;
				}
			}

			if (!found) {
				oedtSignature.addRemovedMember(oldMethod);
			}
		}

		// check if methods were added
		for (final IOedtMethod newMethod : newMethods) {
			if (newMethod.getAccessModifier().equalsIgnoreCase("PRIVATE")) {
				continue;
			}

			boolean found = false;
			for (final IOedtMethod oldMethod : oldMethods) {
				if (oldMethod.getName().equalsIgnoreCase(newMethod.getName()) &&
					oldMethod.getAccessModifier().equalsIgnoreCase(newMethod.getAccessModifier()) &&
					oldMethod.getDatatype().equalsIgnoreCase(newMethod.getDatatype()) &&
					oldMethod.getExtent() == newMethod.getExtent() &&
					oldMethod.isStatic() == newMethod.isStatic() &&
					oldMethod.isAbstract() == newMethod.isAbstract() &&
					oldMethod.isFinal() == newMethod.isFinal() &&
					checkParameters(newMethod.getParameters(), oldMethod.getParameters())) {
					found = true;
					break;
				}
			}

			if (!found) {
				oedtSignature.addAddedMember(newMethod);
			}
		}
	}

	/**
	 * Order matters but names do not: parameters are compared position by position on input type
	 * and datatype, ignoring case. The check is symmetric, so the swapped argument order in the
	 * addition passes gives the same result.
	 */
	private boolean checkParameters(List<IOedtParameter> oldParameters, List<IOedtParameter> newParameters) {

		final int size = oldParameters.size();
		// Differing counts fail at once, which also keeps newParameters.get(i) inside bounds in
		// the loop below.
		if (size != newParameters.size()) {
			return false;
		}

		for (int i = 0; i < size; i++) {

			final IOedtParameter oldParameter = oldParameters.get(i);
			final IOedtParameter newParameter = newParameters.get(i);

			// Example: old [INPUT character, OUTPUT integer] against new [input CHARACTER, OUTPUT
			// integer] passes. Swapping the two new parameters fails at i = 0 because INPUT
			// differs from OUTPUT.
			if (!oldParameter.getInputType().equalsIgnoreCase(newParameter.getInputType()) ||
				!oldParameter.getDatatype().equalsIgnoreCase(newParameter.getDatatype())) {
				return false;
			}
		}

		// Also reached when both lists are empty, since the loop body never runs.
		return true;
	}
}
