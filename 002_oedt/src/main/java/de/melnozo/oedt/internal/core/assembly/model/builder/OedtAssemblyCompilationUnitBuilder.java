/*
 * Turns a parsed IOedtCompilationUnit into assembly-model form by filling a caller-supplied
 * OedtAssemblyCompilationUnit. buildCompilationUnit first resolves the using statements into class
 * references through the project's element provider. Then, for each member kind that has entries,
 * it creates one OedtAssemblyMemberSet owned by the assembly file, converts every member into an
 * assembly member whose parent is that set, and stores the set under its kind. Definitions also
 * record the superclass and interface references. Source access-modifier strings become
 * EOedtAccess values through createAccess, which defaults to PROTECTED.
 */
package de.melnozo.oedt.internal.core.assembly.model.builder;

import de.melnozo.oedt.core.assembly.model.IOedtAssemblyFile;
import de.melnozo.oedt.core.assembly.model.IOedtAssemblyProject;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyMember;
import de.melnozo.oedt.core.assembly.model.member.IOedtAssemblyParameter;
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
import de.melnozo.oedt.internal.core.assembly.model.OedtAssemblyMemberSet;
import de.melnozo.oedt.internal.core.assembly.model.member.OedtAssemblyConstructor;
import de.melnozo.oedt.internal.core.assembly.model.member.OedtAssemblyDefinition;
import de.melnozo.oedt.internal.core.assembly.model.member.OedtAssemblyEnumerator;
import de.melnozo.oedt.internal.core.assembly.model.member.OedtAssemblyEvent;
import de.melnozo.oedt.internal.core.assembly.model.member.OedtAssemblyMethod;
import de.melnozo.oedt.internal.core.assembly.model.member.OedtAssemblyParameter;
import de.melnozo.oedt.internal.core.assembly.model.member.OedtAssemblyProperty;
import de.melnozo.oedt.internal.core.assembly.model.member.OedtAssemblyPropertyGet;
import de.melnozo.oedt.internal.core.assembly.model.member.OedtAssemblyPropertySet;
import de.melnozo.oedt.internal.core.assembly.model.member.OedtAssemblyVariable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OedtAssemblyCompilationUnitBuilder {
	
	private final IOedtAssemblyFile fAssemblyFile;
	private final IOedtAssemblyProject fAssemblyProject;
	/**
	 * Caches qualified using names this builder has already resolved, so a repeated name costs one
	 * lookup; names that fail to resolve are not cached and are looked up again each time.
	 */
	private final Map<String, IOedtAssemblyFile> fUsingMap;
	private final OedtAssemblyCompilationUnit fCompilationUnit;
	
	/**
	 * The assembly file's project supplies the element provider used for every class lookup in
	 * this builder.
	 */
	public OedtAssemblyCompilationUnitBuilder(OedtAssemblyCompilationUnit compilationUnit, IOedtAssemblyFile assemblyFile) {
		fCompilationUnit = compilationUnit;
		fAssemblyFile = assemblyFile;
		fAssemblyProject = assemblyFile.getProject();
		fUsingMap = new HashMap<>();
	}

	/**
	 * Calling this twice on the same builder writes into the same target: member sets of the same
	 * kind are replaced by put, while class and interface references build up in their sets.
	 */
	public final void buildCompilationUnit(IOedtCompilationUnit compilationUnit) {
		createClassReferences(compilationUnit.getUsings());
		List<IOedtDefinition> definitions = compilationUnit.getDefinitions();
		// An empty kind gets no map entry at all, so readers of getMemberSets must expect missing
		// keys rather than empty sets.
		if (definitions.isEmpty() == false) {
			// The set takes the assembly file as its parent, and each member built below takes the
			// set as its parent, giving file → set → member.
			OedtAssemblyMemberSet assemblyMemberSet = new OedtAssemblyMemberSet(EOedtElement.ASSEMBLY_DEFINITION_SET, fAssemblyFile);
			updateDefinitions(definitions, assemblyMemberSet, assemblyMemberSet.getChildren());
			fCompilationUnit.getMemberSets().put(EOedtElement.ASSEMBLY_DEFINITION_SET, assemblyMemberSet);
		}
		List<IOedtVariable> variables = compilationUnit.getVariables();
		if (variables.isEmpty() == false) {
			OedtAssemblyMemberSet assemblyMemberSet = new OedtAssemblyMemberSet(EOedtElement.ASSEMBLY_VARIABLE_SET, fAssemblyFile);
			updateVariables(variables, assemblyMemberSet, assemblyMemberSet.getChildren());
			fCompilationUnit.getMemberSets().put(EOedtElement.ASSEMBLY_VARIABLE_SET, assemblyMemberSet);
		}
		List<IOedtProperty> properties = compilationUnit.getProperties();
		if (properties.isEmpty() == false) {
			OedtAssemblyMemberSet assemblyMemberSet = new OedtAssemblyMemberSet(EOedtElement.ASSEMBLY_PROPERTY_SET, fAssemblyFile);
			updateProperties(properties, assemblyMemberSet, assemblyMemberSet.getChildren());
			fCompilationUnit.getMemberSets().put(EOedtElement.ASSEMBLY_PROPERTY_SET, assemblyMemberSet);
		}
		List<IOedtEvent> events = compilationUnit.getEvents();
		if (events.isEmpty() == false) {
			OedtAssemblyMemberSet assemblyMemberSet = new OedtAssemblyMemberSet(EOedtElement.ASSEMBLY_EVENT_SET, fAssemblyFile);
			updateEvents(events, assemblyMemberSet, assemblyMemberSet.getChildren());
			fCompilationUnit.getMemberSets().put(EOedtElement.ASSEMBLY_EVENT_SET, assemblyMemberSet);
		}
		List<IOedtConstructor> constructors = compilationUnit.getConstructors();
		if (constructors.isEmpty() == false) {
			OedtAssemblyMemberSet assemblyMemberSet = new OedtAssemblyMemberSet(EOedtElement.ASSEMBLY_CONSTRUCTOR_SET, fAssemblyFile);
			updateConstructors(constructors, assemblyMemberSet, assemblyMemberSet.getChildren());
			fCompilationUnit.getMemberSets().put(EOedtElement.ASSEMBLY_CONSTRUCTOR_SET, assemblyMemberSet);
		}
		List<IOedtMethod> methods = compilationUnit.getMethods();
		if (methods.isEmpty() == false) {
			OedtAssemblyMemberSet assemblyMemberSet = new OedtAssemblyMemberSet(EOedtElement.ASSEMBLY_METHOD_SET, fAssemblyFile);
			updateMethods(methods, assemblyMemberSet, assemblyMemberSet.getChildren());
			fCompilationUnit.getMemberSets().put(EOedtElement.ASSEMBLY_METHOD_SET, assemblyMemberSet);
		}
		List<IOedtEnumerator> enumerators = compilationUnit.getEnumerators();
		if (enumerators.isEmpty() == false) {
			OedtAssemblyMemberSet assemblyMemberSet = new OedtAssemblyMemberSet(EOedtElement.ASSEMBLY_ENUMERATOR_SET, fAssemblyFile);
			updateEnumerators(enumerators, assemblyMemberSet, assemblyMemberSet.getChildren());
			fCompilationUnit.getMemberSets().put(EOedtElement.ASSEMBLY_ENUMERATOR_SET, assemblyMemberSet);
		}
	}
	
	private void createClassReferences(List<IOedtUsing> members) {
		for (IOedtUsing member : members) {
			String qualifiedName = member.getName();
			// On a cache hit nothing is added, because the class was already added to the
			// references when it was first resolved.
			IOedtAssemblyFile using = fUsingMap.get(qualifiedName);
			if (using == null) {
				using = fAssemblyProject.getElementProvider().findClass(qualifiedName);
				// Usings that findClass cannot resolve are skipped without error and leave no
				// reference.
				if (using != null) {
					fCompilationUnit.getClassReferences().add(using);
					fUsingMap.put(qualifiedName, using);
				}
			}
		}
	}
	
	private void updateDefinitions(List<IOedtDefinition> members, IOedtElement parent, Collection<IOedtAssemblyMember> children) {
		for (IOedtDefinition member : members) {
			OedtAssemblyDefinition assemblyMember = new OedtAssemblyDefinition(member.getName(), parent);
			// Definitions are always marked PRIVATE, whatever the source says.
			assemblyMember.setAccess(EOedtAccess.PRIVATE);
			assemblyMember.setIsStatic(member.isStatic());
			// The definition's name is resolved as a class. If it resolves, a superclass
			// definition sets the superclass, and if several do, the last one wins; any other
			// resolved definition becomes an interface reference. A definition that does not
			// resolve still becomes a member.
			IOedtAssemblyFile definitionClass = fAssemblyProject.getElementProvider().findClass(member.getName());
			if (definitionClass != null) {
				if (member.isSuperClass()) {
					fCompilationUnit.setSuperClass(definitionClass);
				} else {
					fCompilationUnit.getInterfaceReferences().add(definitionClass);
				}
			}
			children.add(assemblyMember);
		}
	}
	
	private void updateVariables(List<IOedtVariable> members, IOedtElement parent, Collection<IOedtAssemblyMember> children) {
		for (IOedtVariable member : members) {
			OedtAssemblyVariable assemblyMember = new OedtAssemblyVariable(member.getName(), parent);
			assemblyMember.setOedtDoc(member.getOedtDoc());
			assemblyMember.setIsStatic(member.isStatic());
			assemblyMember.setExtent(member.getExtent());
			assemblyMember.setDatatypeName(member.getDatatype());
			// A missing or unknown modifier gives PROTECTED; see createAccess.
			assemblyMember.setAccess(createAccess(member.getAccessModifier()));
			children.add(assemblyMember);
		}
	}
	
	private void updateProperties(List<IOedtProperty> members, IOedtElement parent, Collection<IOedtAssemblyMember> children) {
		for (IOedtProperty member : members) {
			// Beyond what variables carry, properties copy the abstract and override flags and can
			// own a getter and a setter, each built as a child of the property with its own
			// parameters.
			OedtAssemblyProperty assemblyMember = new OedtAssemblyProperty(member.getName(), parent);
			assemblyMember.setOedtDoc(member.getOedtDoc());
			assemblyMember.setIsStatic(member.isStatic());
			assemblyMember.setExtent(member.getExtent());
			assemblyMember.setDatatypeName(member.getDatatype());
			assemblyMember.setIsAbstract(member.isAbstract());
			assemblyMember.setIsOverride(member.isOverride());
			assemblyMember.setAccess(createAccess(member.getAccessModifier()));
			IOedtPropertyGet propertyGet = member.getPropertyGet();
			if (propertyGet != null) {
				OedtAssemblyPropertyGet assemblyGet = new OedtAssemblyPropertyGet(assemblyMember);
				assemblyGet.setAccess(createAccess(propertyGet.getAccessModifier()));
				assemblyGet.setIsStatic(propertyGet.isStatic());
				assemblyGet.setOedtDoc(propertyGet.getOedtDoc());
				// Parameters go into a temporary list first and are then appended to the
				// accessor's children. The cast below needs getChildren to return an ArrayList, or
				// it throws ClassCastException; trimToSize only frees spare capacity.
				Collection<IOedtAssemblyParameter> assemblyParameters = new ArrayList<>();
				updateParameters(propertyGet.getParameters(), assemblyGet, assemblyParameters);
				assemblyGet.getChildren().addAll(assemblyParameters);
				((ArrayList<IOedtAssemblyParameter>) assemblyGet.getChildren()).trimToSize();	
				// The accessor is attached only when the source property has one, so a read-only
				// property leaves the setter unset.
				assemblyMember.setPropertyGet(assemblyGet);
			}
			IOedtPropertySet propertySet = member.getPropertySet();
			if (propertySet != null) {
				OedtAssemblyPropertySet assemblySet = new OedtAssemblyPropertySet(assemblyMember);
				assemblySet.setAccess(createAccess(propertySet.getAccessModifier()));
				assemblySet.setIsStatic(propertySet.isStatic());
				assemblySet.setOedtDoc(propertySet.getOedtDoc());
				Collection<IOedtAssemblyParameter> assemblyParameters = new ArrayList<>();
				updateParameters(propertySet.getParameters(), assemblySet, assemblyParameters);
				assemblySet.getChildren().addAll(assemblyParameters);
				((ArrayList<IOedtAssemblyParameter>) assemblySet.getChildren()).trimToSize();	
				assemblyMember.setPropertySet(assemblySet);
			}
			children.add(assemblyMember);
		}
	}

	private void updateEvents(List<IOedtEvent> members, IOedtElement parent, Collection<IOedtAssemblyMember> children) {
		for (IOedtEvent member : members) {
			// Events and constructors copy doc, static and access plus their parameters, but no
			// extent or datatype.
			OedtAssemblyEvent assemblyMember = new OedtAssemblyEvent(member.getName(), parent);
			assemblyMember.setOedtDoc(member.getOedtDoc());
			assemblyMember.setIsStatic(member.isStatic());
			assemblyMember.setAccess(createAccess(member.getAccessModifier()));
			Collection<IOedtAssemblyParameter> assemblyParameters = new ArrayList<>();
			updateParameters(member.getParameters(), assemblyMember, assemblyParameters);
			assemblyMember.getChildren().addAll(assemblyParameters);
			((ArrayList<IOedtAssemblyParameter>) assemblyMember.getChildren()).trimToSize();	
			children.add(assemblyMember);
		}
	}
	
	private void updateConstructors(List<IOedtConstructor> members, IOedtElement parent, Collection<IOedtAssemblyMember> children) {
		for (IOedtConstructor member : members) {
			OedtAssemblyConstructor assemblyMember = new OedtAssemblyConstructor(member.getName(), parent);
			assemblyMember.setOedtDoc(member.getOedtDoc());
			assemblyMember.setIsStatic(member.isStatic());
			assemblyMember.setAccess(createAccess(member.getAccessModifier()));
			Collection<IOedtAssemblyParameter> assemblyParameters = new ArrayList<>();
			updateParameters(member.getParameters(), assemblyMember, assemblyParameters);
			assemblyMember.getChildren().addAll(assemblyParameters);
			((ArrayList<IOedtAssemblyParameter>) assemblyMember.getChildren()).trimToSize();	
			children.add(assemblyMember);
		}
	}
	
	private void updateMethods(List<IOedtMethod> members, IOedtElement parent, Collection<IOedtAssemblyMember> children) {
		for (IOedtMethod member : members) {
			// Methods carry the fullest attribute set: extent, abstract, final, override, return
			// datatype and parameters.
			OedtAssemblyMethod assemblyMember = new OedtAssemblyMethod(member.getName(), parent);
			assemblyMember.setOedtDoc(member.getOedtDoc());
			assemblyMember.setIsStatic(member.isStatic());
			assemblyMember.setExtent(member.getExtent());
			assemblyMember.setIsAbstract(member.isAbstract());
			assemblyMember.setIsFinal(member.isFinal());
			assemblyMember.setIsOverride(member.isOverride());
			assemblyMember.setDatatypeName(member.getDatatype());
			assemblyMember.setAccess(createAccess(member.getAccessModifier()));
			Collection<IOedtAssemblyParameter> assemblyParameters = new ArrayList<>();
			updateParameters(member.getParameters(), assemblyMember, assemblyParameters);
			assemblyMember.getChildren().addAll(assemblyParameters);
			((ArrayList<IOedtAssemblyParameter>) assemblyMember.getChildren()).trimToSize();	
			children.add(assemblyMember);
		}
	}
	
	private void updateEnumerators(List<IOedtEnumerator> members, IOedtElement parent, Collection<IOedtAssemblyMember> children) {
		for (IOedtEnumerator member : members) {
			// Enumerators copy only doc, static flag and access; they have no datatype or
			// parameters.
			OedtAssemblyEnumerator proclibMember = new OedtAssemblyEnumerator(member.getName(), parent);
			proclibMember.setOedtDoc(member.getOedtDoc());
			proclibMember.setIsStatic(member.isStatic());
			proclibMember.setAccess(createAccess(member.getAccessModifier()));
			children.add(proclibMember);
		}
	}
	
	private void updateParameters(List<IOedtParameter> members, IOedtElement parent, Collection<IOedtAssemblyParameter> children) {
		for (IOedtParameter member : members) {
			OedtAssemblyParameter assemblyMember = new OedtAssemblyParameter(member.getName(), parent);
			assemblyMember.setOedtDoc(member.getOedtDoc());
			assemblyMember.setIsStatic(member.isStatic());
			assemblyMember.setExtent(member.getExtent());
			// Every parameter is marked INPUT and PRIVATE whatever its source declaration says;
			// only name, doc, static flag, extent and datatype are copied.
			assemblyMember.setInputOutput(EOedtParameter.INPUT);
			assemblyMember.setAccess(EOedtAccess.PRIVATE);
			assemblyMember.setDatatypeName(member.getDatatype());
			children.add(assemblyMember);
		}
	}
	
	/**
	 * Maps a source modifier string to EOedtAccess without regard to case. For example,
	 * "Package-Private" becomes "PACKAGE-PRIVATE" and gives PACKAGE_PRIVATE, while null or an
	 * unknown word such as "internal" gives PROTECTED.
	 */
	private EOedtAccess createAccess(String accessModifier) {
		if (accessModifier == null) {
			return EOedtAccess.PROTECTED;
		}
		switch (accessModifier.toUpperCase()) {
			case "PUBLIC": //$NON-NLS-1$
				return EOedtAccess.PUBLIC;
			case "PROTECTED": //$NON-NLS-1$
				return EOedtAccess.PROTECTED;
			case "PRIVATE": //$NON-NLS-1$
				return EOedtAccess.PRIVATE;
			// Hyphenated source spellings map to the underscore enum constants.
			case "PACKAGE-PROTECTED": //$NON-NLS-1$
				return EOedtAccess.PACKAGE_PROTECTED;
			case "PACKAGE-PRIVATE": //$NON-NLS-1$
				return EOedtAccess.PACKAGE_PRIVATE;
			default : 
				return EOedtAccess.PROTECTED;
		}
	}
	
}
