/*
 * Turns a parsed compilation unit of a procedure library file into the proclib model.
 * buildCompilationUnit first resolves the unit's usings to class references. Then, for each
 * non-empty member kind (definitions, variables, properties, events, constructors, methods,
 * enumerators), it creates a member set bound to the file and fills its children through the
 * matching update method. Each set is stored in the target unit's member sets under its element
 * type. Members with parameters hand them to updateParameters, access modifiers read from the
 * source go through createAccess, and definitions are resolved into superclass and interface
 * references on the target unit.
 */
package de.melnozo.oedt.internal.core.proclib.model.builder;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.model.EOedtElement;
import de.melnozo.oedt.core.model.IOedtCompilationUnit;
import de.melnozo.oedt.core.model.IOedtElement;
import de.melnozo.oedt.core.model.member.EOedtAccess;
import de.melnozo.oedt.core.model.member.EOedtParameter;
import de.melnozo.oedt.core.model.member.IOedtConstructor;
import de.melnozo.oedt.core.model.member.IOedtDefinition;
import de.melnozo.oedt.core.model.member.IOedtEnumerator;
import de.melnozo.oedt.core.model.member.IOedtEvent;
import de.melnozo.oedt.core.model.member.IOedtMethod;
import de.melnozo.oedt.core.model.member.IOedtParameter;
import de.melnozo.oedt.core.model.member.IOedtProperty;
import de.melnozo.oedt.core.model.member.IOedtPropertyGet;
import de.melnozo.oedt.core.model.member.IOedtPropertySet;
import de.melnozo.oedt.core.model.member.IOedtUsing;
import de.melnozo.oedt.core.model.member.IOedtVariable;
import de.melnozo.oedt.core.proclib.IOedtProclibElementProvider;
import de.melnozo.oedt.core.proclib.model.IOedtProclibFile;
import de.melnozo.oedt.core.proclib.model.IOedtProclibProject;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibMember;
import de.melnozo.oedt.core.proclib.model.member.IOedtProclibParameter;
import de.melnozo.oedt.internal.core.proclib.model.OedtProclibMemberSet;
import de.melnozo.oedt.internal.core.proclib.model.member.OedtProclibConstructor;
import de.melnozo.oedt.internal.core.proclib.model.member.OedtProclibDefinition;
import de.melnozo.oedt.internal.core.proclib.model.member.OedtProclibEnumerator;
import de.melnozo.oedt.internal.core.proclib.model.member.OedtProclibEvent;
import de.melnozo.oedt.internal.core.proclib.model.member.OedtProclibMethod;
import de.melnozo.oedt.internal.core.proclib.model.member.OedtProclibParameter;
import de.melnozo.oedt.internal.core.proclib.model.member.OedtProclibProperty;
import de.melnozo.oedt.internal.core.proclib.model.member.OedtProclibPropertyGet;
import de.melnozo.oedt.internal.core.proclib.model.member.OedtProclibPropertySet;
import de.melnozo.oedt.internal.core.proclib.model.member.OedtProclibVariable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OedtProclibCompilationUnitBuilder {

	/**
	 * Cache of usings already resolved, keyed by qualified name; only names the element provider
	 * found are stored, so a using repeated in the same unit adds its reference once, while a name
	 * that was not found is looked up again each time it appears.
	 */
	private final Map<String, IOedtElement> fUsingMap;
	/**
	 * Supplies findClass, which resolves a name to an assembly or proclib file; read from the
	 * file's project at construction.
	 */
	private final IOedtProclibElementProvider fElementProvider;
	private final IOedtProclibProject fProcLibProject;
	private final IOedtProclibFile fProcLibFile;
	/**
	 * Target unit that receives the member sets and references; it is filled in place and never
	 * replaced.
	 */
	private final OedtProclibCompilationUnit fCompilationUnit;

	/**
	 * The file must already belong to a project, since getProject is dereferenced here; the using
	 * cache starts empty for each builder.
	 */
	public OedtProclibCompilationUnitBuilder(IOedtProclibFile proclibFile, OedtProclibCompilationUnit compilationUnit) {
		fProcLibFile = proclibFile;
		fCompilationUnit = compilationUnit;
		fProcLibProject = proclibFile.getProject();
		fElementProvider = fProcLibProject.getElementProvider();

		fUsingMap = new HashMap<>();
	}

	/**
	 * Usings are resolved first, then the member sets are built in a fixed order; a member kind
	 * with an empty list gets no set at all, so readers of the target's member sets must expect
	 * that key to be missing rather than mapped to an empty set.
	 */
	public final void buildCompilationUnit(IOedtCompilationUnit compilationUnit) {
		createClassReferences(compilationUnit.getUsings());

		List<IOedtDefinition> definitions = compilationUnit.getDefinitions();
		if (!definitions.isEmpty()) {
			// The set is created with the file as its parent, and its children are filled before
			// it is put into the map under the same element type it was created with.
			OedtProclibMemberSet proclibMemberSet = new OedtProclibMemberSet(EOedtElement.PROCLIB_DEFINITION_SET, fProcLibFile);
			updateDefinitions(definitions, proclibMemberSet, proclibMemberSet.getChildren());
			fCompilationUnit.getMemberSets().put(EOedtElement.PROCLIB_DEFINITION_SET, proclibMemberSet);
		}

		List<IOedtVariable> variables = compilationUnit.getVariables();
		if (!variables.isEmpty()) {
			OedtProclibMemberSet proclibMemberSet = new OedtProclibMemberSet(EOedtElement.PROCLIB_VARIABLE_SET, fProcLibFile);
			updateVariables(variables, proclibMemberSet, proclibMemberSet.getChildren());
			fCompilationUnit.getMemberSets().put(EOedtElement.PROCLIB_VARIABLE_SET, proclibMemberSet);
		}

		List<IOedtProperty> properties = compilationUnit.getProperties();
		if (!properties.isEmpty()) {
			OedtProclibMemberSet proclibMemberSet = new OedtProclibMemberSet(EOedtElement.PROCLIB_PROPERTY_SET, fProcLibFile);
			updateProperties(properties, proclibMemberSet, proclibMemberSet.getChildren());
			fCompilationUnit.getMemberSets().put(EOedtElement.PROCLIB_PROPERTY_SET, proclibMemberSet);
		}

		List<IOedtEvent> events = compilationUnit.getEvents();
		if (!events.isEmpty()) {
			OedtProclibMemberSet proclibMemberSet = new OedtProclibMemberSet(EOedtElement.PROCLIB_EVENT_SET, fProcLibFile);
			updateEvents(events, proclibMemberSet, proclibMemberSet.getChildren());
			fCompilationUnit.getMemberSets().put(EOedtElement.PROCLIB_EVENT_SET, proclibMemberSet);
		}

		List<IOedtConstructor> constructors = compilationUnit.getConstructors();
		if (!constructors.isEmpty()) {
			OedtProclibMemberSet proclibMemberSet = new OedtProclibMemberSet(EOedtElement.PROCLIB_CONSTRUCTOR_SET, fProcLibFile);
			updateConstructors(constructors, proclibMemberSet, proclibMemberSet.getChildren());
			fCompilationUnit.getMemberSets().put(EOedtElement.PROCLIB_CONSTRUCTOR_SET, proclibMemberSet);
		}

		List<IOedtMethod> methods = compilationUnit.getMethods();
		if (!methods.isEmpty()) {
			OedtProclibMemberSet proclibMemberSet = new OedtProclibMemberSet(EOedtElement.PROCLIB_METHOD_SET, fProcLibFile);
			updateMethods(methods, proclibMemberSet, proclibMemberSet.getChildren());
			fCompilationUnit.getMemberSets().put(EOedtElement.PROCLIB_METHOD_SET, proclibMemberSet);
		}

		List<IOedtEnumerator> enumerators = compilationUnit.getEnumerators();
		if (!enumerators.isEmpty()) {
			OedtProclibMemberSet proclibMemberSet = new OedtProclibMemberSet(EOedtElement.PROCLIB_ENUMERATOR_SET, fProcLibFile);
			updateEnumerators(enumerators, proclibMemberSet, proclibMemberSet.getChildren());
			fCompilationUnit.getMemberSets().put(EOedtElement.PROCLIB_ENUMERATOR_SET, proclibMemberSet);
		}
	}

	/**
	 * Resolves each using by its qualified name. A found element goes to the assembly or the
	 * proclib class references depending on its type and is then cached; an element of any other
	 * type is cached but added nowhere. Example: two usings of the same name are looked up once
	 * and add one reference, while a name for which findClass returns null adds nothing.
	 */
	private void createClassReferences(List<IOedtUsing> members) {
		for (IOedtUsing member : members) {
			String qualifiedName = member.getName();
			IOedtElement using = fUsingMap.get(qualifiedName);
			if (using == null) {
				using = fElementProvider.findClass(qualifiedName);
				if (using != null) {
					if (using.getType() == EOedtElement.ASSEMBLY_FILE) {
						fCompilationUnit.getAssemblyClassReferences().add((IOedtAssemblyFile) using);
					} else if (using.getType() == EOedtElement.PROCLIB_FILE) {
						fCompilationUnit.getClassReferences().add((IOedtProclibFile) using);
					}

					fUsingMap.put(qualifiedName, using);
				}
			}
		}
	}

	/**
	 * Creates one definition member per entry whether or not the named class is found, then links
	 * a found class. A superclass entry sets the target's assembly or proclib superclass by
	 * element type, and any other entry appends to the matching interface references; a second
	 * superclass entry calls the same setter again.
	 */
	private void updateDefinitions(List<IOedtDefinition> members, IOedtElement parent, Collection<IOedtProclibMember> children) {
		for (IOedtDefinition member : members) {
			OedtProclibDefinition proclibMember = new OedtProclibDefinition(member.getName(), parent);
			proclibMember.setIsSuperClass(member.isSuperClass());
			proclibMember.setIsStatic(member.isStatic());
			children.add(proclibMember);

			// Looked up directly through the element provider, not through fUsingMap, so a
			// definition is resolved even when no matching using exists.
			IOedtElement definitionClass = fElementProvider.findClass(member.getName());
			if (definitionClass != null) {
				if (member.isSuperClass()) {
					if (definitionClass.getType() == EOedtElement.ASSEMBLY_FILE) {
						fCompilationUnit.setAssemblySuperClass((IOedtAssemblyFile) definitionClass);
					} else if (definitionClass.getType() == EOedtElement.PROCLIB_FILE) {
						fCompilationUnit.setSuperClass((IOedtProclibFile) definitionClass);
					}
				} else {
					if (definitionClass.getType() == EOedtElement.ASSEMBLY_FILE) {
						fCompilationUnit.getAssemblyInterfaceReferences().add((IOedtAssemblyFile) definitionClass);
					} else if (definitionClass.getType() == EOedtElement.PROCLIB_FILE) {
						fCompilationUnit.getInterfaceReferences().add((IOedtProclibFile) definitionClass);
					}
				}
			}
		}
	}

	/**
	 * Copies doc, static flag, extent, datatype and access of each variable onto a new member
	 * parented to the set; variables get no parameter children.
	 */
	private void updateVariables(List<IOedtVariable> members, IOedtElement parent, Collection<IOedtProclibMember> children) {
		for (IOedtVariable member : members) {
			OedtProclibVariable proclibMember = new OedtProclibVariable(member.getName(), parent);
			proclibMember.setOedtDoc(member.getOedtDoc());
			proclibMember.setIsStatic(member.isStatic());
			proclibMember.setExtent(member.getExtent());
			proclibMember.setDatatypeName(member.getDatatype());
			proclibMember.setAccess(this.createAccess(member.getAccessModifier()));
			children.add(proclibMember);
		}
	}

	/**
	 * Besides the property's own fields, builds optional get and set accessors parented to the
	 * property member itself, each with its own access, static flag, doc and parameters. A null
	 * accessor leaves that side unset, and the property is added to children only after both
	 * accessors are attached.
	 */
	private void updateProperties(List<IOedtProperty> members, IOedtElement parent, Collection<IOedtProclibMember> children) {
		for (IOedtProperty member : members) {
			OedtProclibProperty proclibMember = new OedtProclibProperty(member.getName(), parent);
			proclibMember.setOedtDoc(member.getOedtDoc());
			proclibMember.setIsStatic(member.isStatic());
			proclibMember.setDatatypeName(member.getDatatype());
			proclibMember.setExtent(member.getExtent());
			proclibMember.setIsAbstract(member.isAbstract());
			proclibMember.setIsOverride(member.isOverride());
			proclibMember.setAccess(this.createAccess(member.getAccessModifier()));

			IOedtPropertyGet propertyGet = member.getPropertyGet();
			if (propertyGet != null) {
				OedtProclibPropertyGet plGet = new OedtProclibPropertyGet(proclibMember);
				plGet.setAccess(this.createAccess(propertyGet.getAccessModifier()));
				plGet.setIsStatic(propertyGet.isStatic());
				plGet.setOedtDoc(propertyGet.getOedtDoc());
				// Parameters are collected into a separate list and added in one step, then the
				// children list is trimmed; the cast assumes getChildren returns an ArrayList and
				// throws ClassCastException otherwise.
				Collection<IOedtProclibParameter> assemblyParameters = new ArrayList<>();
				updateParameters(propertyGet.getParameters(), plGet, assemblyParameters);
				plGet.getChildren().addAll(assemblyParameters);
				((ArrayList<?>) plGet.getChildren()).trimToSize();
				proclibMember.setPropertyGet(plGet);
			}

			IOedtPropertySet propertySet = member.getPropertySet();
			if (propertySet != null) {
				OedtProclibPropertySet plSet = new OedtProclibPropertySet(proclibMember);
				plSet.setAccess(this.createAccess(propertySet.getAccessModifier()));
				plSet.setIsStatic(propertySet.isStatic());
				plSet.setOedtDoc(propertySet.getOedtDoc());
				Collection<IOedtProclibParameter> assemblyParameters = new ArrayList<>();
				updateParameters(propertySet.getParameters(), plSet, assemblyParameters);
				plSet.getChildren().addAll(assemblyParameters);
				((ArrayList<?>) plSet.getChildren()).trimToSize();
				proclibMember.setPropertySet(plSet);
			}

			children.add(proclibMember);
		}
	}

	/**
	 * Events carry doc, static flag, access and parameters, with the event member as the
	 * parameters' parent.
	 */
	private void updateEvents(List<IOedtEvent> members, IOedtElement parent, Collection<IOedtProclibMember> children) {
		for (IOedtEvent member : members) {
			OedtProclibEvent proclibMember = new OedtProclibEvent(member.getName(), parent);
			proclibMember.setOedtDoc(member.getOedtDoc());
			proclibMember.setIsStatic(member.isStatic());
			proclibMember.setAccess(this.createAccess(member.getAccessModifier()));
			Collection<IOedtProclibParameter> plParameters = new ArrayList<>();
			updateParameters(member.getParameters(), proclibMember, plParameters);
			proclibMember.getChildren().addAll(plParameters);
			((ArrayList<?>) proclibMember.getChildren()).trimToSize();
			children.add(proclibMember);
		}
	}

	/**
	 * Same shape as events: parameters are parented to the constructor member, not to the set.
	 */
	private void updateConstructors(List<IOedtConstructor> members, IOedtElement parent, Collection<IOedtProclibMember> children) {
		for (IOedtConstructor member : members) {
			OedtProclibConstructor proclibMember = new OedtProclibConstructor(member.getName(), parent);
			proclibMember.setOedtDoc(member.getOedtDoc());
			proclibMember.setIsStatic(member.isStatic());
			proclibMember.setAccess(this.createAccess(member.getAccessModifier()));
			Collection<IOedtProclibParameter> plParameters = new ArrayList<>();
			updateParameters(member.getParameters(), proclibMember, plParameters);
			proclibMember.getChildren().addAll(plParameters);
			((ArrayList<?>) proclibMember.getChildren()).trimToSize();
			children.add(proclibMember);
		}
	}

	/**
	 * Same pattern as events, with datatype, extent and the abstract, final and override flags
	 * added; parameters are parented to the method member.
	 */
	private void updateMethods(List<IOedtMethod> members, IOedtElement parent, Collection<IOedtProclibMember> children) {
		for (IOedtMethod member : members) {
			OedtProclibMethod proclibMember = new OedtProclibMethod(member.getName(), parent);
			proclibMember.setOedtDoc(member.getOedtDoc());
			proclibMember.setIsStatic(member.isStatic());
			proclibMember.setDatatypeName(member.getDatatype());
			proclibMember.setExtent(member.getExtent());
			proclibMember.setIsAbstract(member.isAbstract());
			proclibMember.setIsFinal(member.isFinal());
			proclibMember.setIsOverride(member.isOverride());
			proclibMember.setAccess(this.createAccess(member.getAccessModifier()));
			Collection<IOedtProclibParameter> plParameters = new ArrayList<>();
			updateParameters(member.getParameters(), proclibMember, plParameters);
			proclibMember.getChildren().addAll(plParameters);
			((ArrayList<?>) proclibMember.getChildren()).trimToSize();
			children.add(proclibMember);
		}
	}

	/**
	 * Enumerators carry only name, doc, static flag and access, with no children.
	 */
	private void updateEnumerators(List<IOedtEnumerator> members, IOedtElement parent, Collection<IOedtProclibMember> children) {
		for (IOedtEnumerator member : members) {
			OedtProclibEnumerator proclibMember = new OedtProclibEnumerator(member.getName(), parent);
			proclibMember.setOedtDoc(member.getOedtDoc());
			proclibMember.setIsStatic(member.isStatic());
			proclibMember.setAccess(this.createAccess(member.getAccessModifier()));
			children.add(proclibMember);
		}
	}

	/**
	 * Every parameter is marked INPUT with PRIVATE access regardless of the source, while name,
	 * doc, static flag, extent and datatype are copied; the parent is the owning event,
	 * constructor, method or accessor.
	 */
	private void updateParameters(List<IOedtParameter> members, IOedtElement parent, Collection<IOedtProclibParameter> children) {
		for (IOedtParameter member : members) {
			OedtProclibParameter proclibMember = new OedtProclibParameter(member.getName(), parent);
			proclibMember.setOedtDoc(member.getOedtDoc());
			proclibMember.setIsStatic(member.isStatic());
			proclibMember.setExtent(member.getExtent());
			proclibMember.setDatatypeName(member.getDatatype());
			proclibMember.setInputOutput(EOedtParameter.INPUT);
			proclibMember.setAccess(EOedtAccess.PRIVATE);
			children.add(proclibMember);
		}
	}

	/**
	 * Maps an access string without regard to case; null or any unmatched string gives PROTECTED.
	 * Example: "Package-Protected" is upper-cased to "PACKAGE-PROTECTED" and yields
	 * PACKAGE_PROTECTED, while "package_protected" with an underscore matches no case and also
	 * yields PROTECTED.
	 */
	private EOedtAccess createAccess(String accessModifier) {
		if (accessModifier == null) {
			return EOedtAccess.PROTECTED;
		}

		switch (accessModifier.toUpperCase()) {
		case "PRIVATE":
			return EOedtAccess.PRIVATE;
		case "PACKAGE-PRIVATE":
			return EOedtAccess.PACKAGE_PRIVATE;
		case "PROTECTED":
			return EOedtAccess.PROTECTED;
		case "PACKAGE-PROTECTED":
			return EOedtAccess.PACKAGE_PROTECTED;
		case "PUBLIC":
			return EOedtAccess.PUBLIC;
		}

		return EOedtAccess.PROTECTED;
	}
}
