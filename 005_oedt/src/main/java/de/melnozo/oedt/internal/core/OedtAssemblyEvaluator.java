package de.melnozo.oedt.internal.core;

import com.openedge.core.metadata.IDataType;
import com.openedge.core.ooabl.model.IMemberInfo;
import com.openedge.core.ooabl.model.IMethodInfo;
import com.openedge.core.ooabl.model.ITypeInfo;
import com.openedge.core.otm.EventInfo;
import com.openedge.core.otm.MethodInfo;
import com.openedge.core.otm.OTMUtil;
import com.openedge.core.otm.ParameterInfo;
import com.openedge.core.otm.PropertyInfo;
import com.openedge.core.otm.VariableInfo;

import de.melnozo.oedt.internal.core.model.OedtCompilationUnit;
import de.melnozo.oedt.internal.core.model.member.OedtConstructor;
import de.melnozo.oedt.internal.core.model.member.OedtDefinition;
import de.melnozo.oedt.internal.core.model.member.OedtEnumerator;
import de.melnozo.oedt.internal.core.model.member.OedtEvent;
import de.melnozo.oedt.internal.core.model.member.OedtMethod;
import de.melnozo.oedt.internal.core.model.member.OedtParameter;
import de.melnozo.oedt.internal.core.model.member.OedtProperty;
import de.melnozo.oedt.internal.core.model.member.OedtPropertyGet;
import de.melnozo.oedt.internal.core.model.member.OedtPropertySet;
import de.melnozo.oedt.internal.core.model.member.OedtUsing;
import de.melnozo.oedt.internal.core.model.member.OedtVariable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The AssemblyEvaluator is responsible for transferring the type information
 * from the ABL/DL TypeInfo model to the OEDT model.
 *
 *
 */
public class OedtAssemblyEvaluator {

	private final ITypeInfo fTypeInfo;
	private final OedtCompilationUnit fCompilationUnit;
	/**
	 * Each qualified type name is kept once here and turned into a using only at the end, by
	 * createUsings.
	 */
	private final Set<String> fUsings;

	/**
	 * Creates a new OedtAssemblyEvaluator.
	 *
	 * @param compilationUnit the compilation unit
	 * @param typeInfo        the type info
	 */
	public OedtAssemblyEvaluator(OedtCompilationUnit compilationUnit, ITypeInfo typeInfo) {
		this.fTypeInfo = typeInfo;
		this.fCompilationUnit = compilationUnit;

		fUsings = new HashSet<>();
	}

	/**
	 * Starts the evaluation of the type information.
	 */
	public final void evaluate() {
		// compilation unit
		fCompilationUnit.setIsClass(true);
		fCompilationUnit.setIsAbstract(fTypeInfo.isAbstract());
		fCompilationUnit.setIsFinal(fTypeInfo.isFinal());
		fCompilationUnit.setIsStatic(fTypeInfo.isStatic());

		// Interfaces get no super class definition, so they are never marked as enum or flags
		// enum.
		if (fTypeInfo.isInterface()) {
			fCompilationUnit.setIsInterface(true);
		} else {
			// This must run before the member loop because it sets the enum flags that decide
			// whether element type 10 becomes a property or an enumerator.
			createClassDefinition(fTypeInfo.getBaseTypeName());
		}

		createInterfaceDefinition(fTypeInfo.getInterfaces());

		// constructors
		IMethodInfo[] constructors = fTypeInfo.getConstructors();

		if (constructors != null) {
			// Constructor entries that are not MethodInfo instances are skipped.
			for (IMethodInfo element : constructors) {
				if (element instanceof MethodInfo) {
					createConstructors((MethodInfo) element);
				}
			}
		}

		// methods, properties, variables and events
		IMemberInfo[] members = fTypeInfo.getMembers();

		if (members != null) {
			// Element types 1, 10, 2 and 11 are handled; any other type is ignored. Each cast
			// assumes the member's class matches its element type.
			for (IMemberInfo member : members) {
				// creates the methods
				if (member.getElementType() == 1) {
					createMethods((MethodInfo) member);
				}

				// creates the properties
				else if (member.getElementType() == 10) {
					if (!fCompilationUnit.isEnum() && !fCompilationUnit.isFlagsEnum()) {
						createProperties((PropertyInfo) member);
					} else {
						createEnumerator((PropertyInfo) member);
					}
				}

				// creates the variables
				else if (member.getElementType() == 2) {
					createVariables((VariableInfo) member);
				}

				// creates the events
				else if (member.getElementType() == 11) {
					createEvents((EventInfo) member);
				}
			}
		}

		// This runs last because every create method can add names to fUsings through
		// checkDatatype.
		createUsings();
	}

	/**
	 * Creates the definition of the super class and marks the compilation unit
	 * as enum or flags enum if the super class is one of the enum base classes.
	 *
	 * @param superclass the fully qualified type name of the super class
	 */
	private void createClassDefinition(String superclass) {
		if (superclass == null)
			return;

		// A direct subclass of Progress.Lang.Enum is an enum, except Progress.Lang.FlagsEnum
		// itself, which derives from Enum but is not marked as one.
		if ("Progress.Lang.Enum".equals(superclass)) {
			if (!"Progress.Lang.FlagsEnum".equals(fTypeInfo.getDisplayName())) {
				fCompilationUnit.setIsEnum(true);
			}
		} else if ("Progress.Lang.FlagsEnum".equals(superclass)) {
			fCompilationUnit.setIsFlagsEnum(true);
		}

		String generic = "";

		// "A.B`1" splits to ["A.B"] because trailing empty strings are dropped, so the endsWith
		// test below catches it. "A.B`1[[X.Y, Z]]" splits to ["A.B", "[[X.Y, Z]]"].
		String[] classParts = superclass.split("`1");

		if (superclass.endsWith("`1")) {
			generic = "<T>";
		} else if (classParts.length == 2) {
			generic = getGenericArgument(classParts[1]);
		}

		// For example, "A.B`1[[X.Y, Z]]" becomes "A.B<X.Y>" and "A.B`1" becomes "A.B<T>". A
		// non-generic name is kept as it is.
		String definition = classParts[0] + generic;

		fUsings.add(definition);

		OedtDefinition definitionInfo = new OedtDefinition(definition, true);
		definitionInfo.setAccessModifier("PRIVATE");

		if (!generic.isEmpty()) {
			definitionInfo.setGenerics(List.of(generic));
		}

		fCompilationUnit.getDefinitions().add(definitionInfo);
	}

	/**
	 * Returns the generic type of a generic declared class.
	 *
	 * @param generic the name of the generic argument.
	 * @return the declared generic argument.
	 */
	private String getGenericArgument(String generic) {
		// Only a bracketed argument with a comma is read, and only its first part: "[[X.Y, Z]]"
		// gives "<X.Y>". Anything else falls back to "<T>".
		if (generic.startsWith("[[") && generic.endsWith("]]") && generic.contains(",")) {
			return "<" + generic.substring(2).split(",")[0] + ">";
		}

		return "<T>";
	}

	/**
	 * Adds the interfaces of the compilation unit to the definition.
	 *
	 * @param interfaceInfos the interfaces of the compilation unit
	 */
	private void createInterfaceDefinition(ITypeInfo[] interfaceInfos) {
		if (interfaceInfos == null || interfaceInfos.length == 0) {
			return;
		}

		for (ITypeInfo interfaceInfo : interfaceInfos) {
			String packageName = interfaceInfo.getPackageName();
			String className = interfaceInfo.getShortDisplayName();

			// Interfaces without a package or short name are skipped rather than added under a
			// partial name.
			if (packageName == null || className == null) {
				continue;
			}

			String interfaceName = packageName + "." + className;

			fUsings.add(interfaceName);

			OedtDefinition interfaceDef = new OedtDefinition(interfaceName, false);
			interfaceDef.setAccessModifier("PRIVATE");

			fCompilationUnit.getDefinitions().add(interfaceDef);
		}
	}

	/**
	 * Creates a new model element object of variable.
	 *
	 * @param variableInfo the variable information
	 */
	private void createVariables(VariableInfo variableInfo) {
		if (variableInfo.getShortName() == null) {
			return;
		}

		OedtVariable variable = new OedtVariable(variableInfo.getShortName());
		variable.setAccessModifier(getAccessMode(variableInfo.getAccessMode()));
		variable.setIsStatic(variableInfo.isStatic());
		variable.setDatatype(checkDatatype(variableInfo.getDataType()));

		// A "[]" suffix marks an array of unknown size as -1. A nonzero extent from the type info
		// overrides it.
		if (isArray(variableInfo.getDataType())) {
			variable.setExtent(-1);
		}

		if (variableInfo.getExtent() != 0) {
			variable.setExtent(variableInfo.getExtent());
		}

		fCompilationUnit.getVariables().add(variable);
	}

	/**
	 * Creates a new model element object of property.
	 *
	 * @param propertyInfo the property information
	 */
	private void createProperties(PropertyInfo propertyInfo) {
		if ((propertyInfo.getShortName() == null)) {
			return;
		}

		OedtProperty property = new OedtProperty(propertyInfo.getShortName());
		property.setAccessModifier(getAccessMode(propertyInfo.getAccessMode()));
		property.setIsStatic(propertyInfo.isStatic());
		property.setIsFinal(propertyInfo.isFinal());
		property.setDatatype(checkDatatype(propertyInfo.getDataType()));

		String infoDatatype = propertyInfo.getDataType();

		if (isArray(infoDatatype)) {
			property.setExtent(-1);
		}

		if (propertyInfo.getExtent() != 0) {
			property.setExtent(propertyInfo.getExtent());
		}

		// Only the getter receives the property's parameters. The setter gets just its access
		// mode.
		if (propertyInfo.hasGetter()) {
			OedtPropertyGet propertyGet = new OedtPropertyGet("GET");
			propertyGet.setAccessModifier(getAccessMode(propertyInfo.getGetterAccessMode()));
			property.setPropertyGet(propertyGet);

			ParameterInfo[] parameterInfos = propertyInfo.getParameters();

			if (parameterInfos != null) {
				for (ParameterInfo parameterInfo : parameterInfos) {
					OedtParameter getterParameter = new OedtParameter(checkParameterName(parameterInfo.getName()));
					getterParameter.setDatatype(checkDatatype(parameterInfo.getDataType()));
					getterParameter.setInputType(parameterInfo.getMode());

					if (isArray(parameterInfo.getDataType())) {
						getterParameter.setExtent(-1);
					}

					if (parameterInfo.getExtent() != 0) {
						getterParameter.setExtent(parameterInfo.getExtent());
					}

					propertyGet.getParameters().add(getterParameter);
				}
			}
		}

		if (propertyInfo.hasSetter()) {
			OedtPropertySet propertySet = new OedtPropertySet("SET");
			propertySet.setAccessModifier(getAccessMode(propertyInfo.getSetterAccessMode()));
			property.setPropertySet(propertySet);
		}

		fCompilationUnit.getProperties().add(property);
	}

	/**
	 * Creates a new model element object of enumerator.
	 *
	 * @param propertyInfo the property information
	 */
	private void createEnumerator(PropertyInfo propertyInfo) {
		if (propertyInfo.getShortName() == null) {
			return;
		}

		// Enumerators are always public and static, whatever access mode the property info
		// reports.
		OedtEnumerator enumerator = new OedtEnumerator(propertyInfo.getShortName());
		enumerator.setAccessModifier("PUBLIC");
		enumerator.setIsStatic(true);

		fCompilationUnit.getEnumerators().add(enumerator);
	}

//  Events, Constructors and Methods

	/**
	 * Creates a new model element object of event.
	 *
	 * @param eventInfo the event information
	 */
	private void createEvents(EventInfo eventInfo) {
		if (eventInfo.getShortDisplayName() == null) {
			return;
		}

		OedtEvent event = new OedtEvent(eventInfo.getShortDisplayName());
		event.setAccessModifier(getAccessMode(eventInfo.getAccessMode()));
		event.setIsStatic(eventInfo.isStatic());
		event.setIsFinal(eventInfo.isFinal());
		event.setIsAbstract(eventInfo.isAbstract());
		event.setIsOverride(eventInfo.isOverride());

		ParameterInfo[] parameterInfos = eventInfo.getParameters();

		if (parameterInfos != null) {
			for (ParameterInfo parameterInfo : parameterInfos) {
				OedtParameter parameter = new OedtParameter(checkParameterName(parameterInfo.getName()));
				parameter.setDatatype(checkDatatype(parameterInfo.getDataType()));
				parameter.setInputType(parameterInfo.getMode());

				if (isArray(parameterInfo.getDataType())) {
					parameter.setExtent(-1);
				}
				if (parameterInfo.getExtent() != 0) {
					parameter.setExtent(parameterInfo.getExtent());
				}

				event.getParameters().add(parameter);
			}
		}

		fCompilationUnit.getEvents().add(event);
	}

	/**
	 * Creates a new model element object of constructor.
	 *
	 * @param constructorInfo the constructor information
	 */
	private void createConstructors(MethodInfo constructorInfo) {
		if (constructorInfo.getShortDisplayName() == null) {
			return;
		}

		OedtConstructor constructor = new OedtConstructor(constructorInfo.getShortDisplayName());
		constructor.setAccessModifier(getAccessMode(constructorInfo.getAccessMode()));
		constructor.setIsStatic(constructorInfo.isStatic());

		ParameterInfo[] parameterInfos = constructorInfo.getParameters();

		if (parameterInfos != null) {
			for (ParameterInfo parameterInfo : parameterInfos) {
				OedtParameter parameter = new OedtParameter(checkParameterName(parameterInfo.getName()));
				parameter.setDatatype(checkDatatype(parameterInfo.getDataType()));
				parameter.setInputType(parameterInfo.getMode());

				if (isArray(parameterInfo.getDataType())) {
					parameter.setExtent(-1);
				}
				if (parameterInfo.getExtent() != 0) {
					parameter.setExtent(parameterInfo.getExtent());
				}

				constructor.getParameters().add(parameter);
			}
		}

		fCompilationUnit.getConstructors().add(constructor);
	}

	/**
	 * Creates a new model element object of method.
	 *
	 * @param methodInfo the method information
	 */
	private void createMethods(MethodInfo methodInfo) {
		if (methodInfo.getShortDisplayName() == null) {
			return;
		}

		OedtMethod method = new OedtMethod(methodInfo.getShortDisplayName());
		method.setAccessModifier(getAccessMode(methodInfo.getAccessMode()));
		method.setIsStatic(methodInfo.isStatic());
		method.setIsFinal(methodInfo.isFinal());
		method.setIsAbstract(methodInfo.isAbstract());
		method.setIsOverride(methodInfo.isOverride());
		// The return type goes through the same array, extent and using handling as the
		// parameters.
		method.setDatatype(checkDatatype(methodInfo.getReturnValue()));

		if (isArray(methodInfo.getReturnValue())) {
			method.setExtent(-1);
		}

		if (methodInfo.getExtent() != 0) {
			method.setExtent(methodInfo.getExtent());
		}

		ParameterInfo[] parameterInfos = methodInfo.getParameters();

		if (parameterInfos != null) {
			for (ParameterInfo parameterInfo : parameterInfos) {
				OedtParameter parameter = new OedtParameter(checkParameterName(parameterInfo.getName()));
				parameter.setDatatype(checkDatatype(parameterInfo.getDataType()));
				parameter.setInputType(parameterInfo.getMode());

				if (isArray(parameterInfo.getDataType())) {
					parameter.setExtent(-1);
				}
				if (parameterInfo.getExtent() != 0) {
					parameter.setExtent(parameterInfo.getExtent());
				}

				method.getParameters().add(parameter);
			}
		}

		fCompilationUnit.getMethods().add(method);
	}

	/**
	 * Adds all usings to the compilation unit.
	 */
	private void createUsings() {
		// HashSet iteration order is unspecified, so usings are added in no fixed order.
		for (String using : fUsings) {
			OedtUsing usingInfo = new OedtUsing(using);
			usingInfo.setAccessModifier("PRIVATE");
			usingInfo.setOnDemand(false);
			fCompilationUnit.getUsings().add(usingInfo);
		}
	}

//  utility methods

	/**
	 * Checks if a datatype is array or not.
	 *
	 * @param datatype the name of the data type
	 * @return {@code true} if the datatype is an array type, otherwise
	 *         {@code false}
	 */
	private boolean isArray(String datatype) {
		// The datatype must not be null.
		return (datatype.endsWith("[]"));
	}

	/**
	 * Returns the display name of the type and registers qualified type names as
	 * usings.
	 *
	 * @param datatypeInfo the .NET type name
	 * @return the display name of the type
	 */
	private String checkDatatype(String datatypeInfo) {
		String datatype = datatypeInfo;

		// .NET datatypes has [] for arrays intead of {} like Progress datatypes
		if (datatype.endsWith("[]")) {
			// For example, "X.Y[]" becomes "X.Y". Callers set the array extent separately through
			// isArray.
			datatype = datatype.substring(0, datatype.length() - 2);
		}

		// generic type names with assembly qualified arguments are parsed by OTMUtil
		int index = datatype.indexOf("[["); // $NON-NLS-1$

		if (index != -1) {
			// When parsing yields null, the name is kept unparsed.
			IDataType d = OTMUtil.parseDotNetTypeName(datatype);

			if (d != null) {
				datatype = d.getDataTypeName();
			}
		}

		if (datatype.contains("`")) {
			// A name still holding a "`" marker is resolved against this type's own generic
			// arguments.
			datatype = OTMUtil.calculateDisplayName(datatype, fTypeInfo.getGenericArguments());
		}

		// Only names containing a dot become usings.
		if (datatype.contains(".")) {
			fUsings.add(datatype);
		}

		return datatype;
	}

	/**
	 * Returns the name of the variable or unknown if variable name is not defined.
	 *
	 * @param name the name of the variable
	 * @return the name of the variable or unknown if variable name is not defined.
	 */
	private String checkParameterName(String name) {
		return (name == null) ? "unknown" : name;
	}

	/**
	 * Returns the access modifier keyword.
	 *
	 * @param accessMode the TypeInfo access mode id
	 * @return the access modifier keyword
	 */
	private String getAccessMode(int accessMode) {
		// Access mode 1 maps to PROTECTED and 2 to PRIVATE. Every other value, including 0, maps
		// to PUBLIC.
		return (accessMode == 1) ? "PROTECTED"
				: (accessMode == 2) ? "PRIVATE"
						: "PUBLIC";
	}

}
