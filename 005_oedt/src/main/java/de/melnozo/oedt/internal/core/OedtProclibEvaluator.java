/*
 * Converts type metadata given as an ITypeInfo into the members of an OedtCompilationUnit. The
 * single public entry point, evaluate, works in this order: it copies the type's flags, then
 * handles either the base type or the interface flag, then the implemented interfaces, the
 * constructors and the members. Each member is dispatched by element type to a create method,
 * which builds one Oedt model object and appends it to the unit. Qualified type names met along
 * the way are gathered in the shared fUsings set, and evaluate turns them into using entries as
 * its last step. The base type is processed before the members because the enum flags it may set
 * decide whether properties become enumerators.
 */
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
import java.util.Set;

/**
 * Silences Eclipse's access-restriction warnings for the internal com.openedge.core.otm classes
 * used below.
 */
@SuppressWarnings("restriction")
public class OedtProclibEvaluator 
{
    /**
     * Type metadata read by evaluate; checkDatatype also takes its generic arguments from it when
     * resolving names that contain a backtick.
     */
    private final ITypeInfo fTypeInfo;
    /**
     * Target model that every create method appends to; evaluate also sets its class, interface,
     * enum and modifier flags.
     */
    private final OedtCompilationUnit fCompilationUnit;
    /**
     * Qualified type names met during conversion. Because this is a set, a name seen many times
     * yields a single using, and because it is a HashSet the order of the resulting usings is not
     * fixed.
     */
    private final Set<String> fUsings;

    /**
     * Only stores its arguments; nothing is read from typeInfo until evaluate runs.
     */
    public OedtProclibEvaluator(OedtCompilationUnit compilationUnit, ITypeInfo typeInfo) 
    {
        this.fTypeInfo = typeInfo;
        this.fCompilationUnit = compilationUnit;
        this.fUsings = new HashSet<>();
    }

    /**
     * Neither the unit nor fUsings is reset here, so a second call appends every definition,
     * member and using to the unit again.
     */
    public final void evaluate() 
    {
        // The class flag is set for every type, interfaces included; the interface flag below is
        // set in addition to it.
        fCompilationUnit.setIsClass(true);
        fCompilationUnit.setIsAbstract(fTypeInfo.isAbstract());
        fCompilationUnit.setIsFinal(fTypeInfo.isFinal());        
        fCompilationUnit.setIsStatic(fTypeInfo.isStatic());
        
        // Interfaces skip the base type, so they get no base definition and no enum flag from it.
        if (fTypeInfo.isInterface())
        {
            fCompilationUnit.setIsInterface(true);
        }
        else
        {
            // Must run before the member loop, because it may set the enum or flags-enum flag that
            // the property branch below tests.
            createClassDefinition(fTypeInfo.getBaseType());
        }
        
        // Runs for classes and interfaces alike; a null or empty array adds nothing.
        createInterfaceDefinition(fTypeInfo.getInterfaces());
        
        
        IMethodInfo[] cons = fTypeInfo.getConstructors();
        if (cons != null)
        {
            for (IMethodInfo constructorInfo : cons) 
            {
                // Constructors that are not MethodInfo instances are skipped without notice.
                if (constructorInfo instanceof MethodInfo)
                {
                    createConstructors((MethodInfo)constructorInfo);
                }
            }
        }
        
        IMemberInfo[] members = fTypeInfo.getMembers();
        if (members != null) 
        {
            // element types: 1 = method, 10 = property, 2 = variable, 11 = event
            for (IMemberInfo memberInfo : members) 
            {          
                // Members with any other element type are ignored; each cast relies on the element
                // type matching its info class.
                if (memberInfo.getElementType() == 1) 
                {                    
                    createMethods((MethodInfo)memberInfo);
                }
                else if (memberInfo.getElementType() == 10) 
                {                                                      
                    // For a type whose base is Progress.Lang.Enum or Progress.Lang.FlagsEnum, each
                    // property is recorded as an enumerator instead of a regular property.
                    if (fCompilationUnit.isEnum() || fCompilationUnit.isFlagsEnum())
                    {
                        createEnumerator((PropertyInfo)memberInfo);
                    }
                    else
                    {
                        createProperties((PropertyInfo)memberInfo);
                    }
                } 
                else if (memberInfo.getElementType() == 2) 
                {          
                    createVariables((VariableInfo)memberInfo);
                } 
                else if (memberInfo.getElementType() == 11) 
                {          
                    createEvents((EventInfo)memberInfo);
                } 
            }
        }
        // Last step, so that the data types collected by every create method above end up as
        // usings.
        createUsings();
    }

    /**
     * Records the direct base type as a definition and a using. It marks the unit as enum or flags
     * enum when the base is one of the two built-in enum types. A null base, a base for which
     * isConstructedType is true, or a base without a display name leaves the unit untouched.
     */
    private void createClassDefinition(ITypeInfo superClassInfo) 
    {
        if (superClassInfo == null 
            || superClassInfo.isConstructedType())
        {
            return;
        }
        
        String displayName = superClassInfo.getDisplayName();
        
        if (displayName == null)
        {
            return;
        }
        
        // Exact, case-sensitive match: a base named "Progress.Lang.Enum" sets the enum flag, while
        // any other name yields only the definition and using below.
        if (displayName.equals("Progress.Lang.Enum"))
        {
            fCompilationUnit.setIsEnum(true);
        }
        else
        if (displayName.equals("Progress.Lang.FlagsEnum"))
        {
            fCompilationUnit.setIsFlagsEnum(true);
        }
        // Passes true here, where interface definitions below pass false, which tells the two
        // kinds apart.
        OedtDefinition definition = new OedtDefinition(displayName, true);
        definition.setAccessModifier("PRIVATE");
        fCompilationUnit.getDefinitions().add(definition);   
        fUsings.add(displayName);
    }
    
    /**
     * Adds one definition and one using per implemented interface, naming it by package plus short
     * display name; for example, package "A.B" and short name "C" give "A.B.C".
     */
    private void createInterfaceDefinition(ITypeInfo[] interfaceInfos) 
    {
        if (interfaceInfos == null
            || interfaceInfos.length == 0)
        {
            return;
        }
        
        for (ITypeInfo interfaceInfo : interfaceInfos)
        {
            String packageName = interfaceInfo.getPackageName();
            String className = interfaceInfo.getShortDisplayName();
            
            // An interface whose package or short name is null is skipped entirely and yields
            // neither a definition nor a using.
            if (packageName != null 
                && className != null)
            {
                String qualifiedName = packageName + "." + className;
                fUsings.add(qualifiedName);
                
                OedtDefinition definition = new OedtDefinition(qualifiedName, false);
                definition.setAccessModifier("PRIVATE");
                fCompilationUnit.getDefinitions().add(definition);
            }
        }
    }    
    
    /**
     * Builds a variable entry from its name, access mode, static flag and element data type;
     * variables without a short name are dropped.
     */
    private void createVariables(VariableInfo variableInfo) 
    {
        if (variableInfo.getShortName() == null)
        {
            return;
        }
        OedtVariable variable = new OedtVariable(variableInfo.getShortName());   
        variable.setAccessModifier(getAccessMode(variableInfo.getAccessMode()));
        variable.setIsStatic(variableInfo.isStatic());
        variable.setDatatype(this.checkDatatype(variableInfo.getDataType()));
        
        // Extent is derived in two steps: an array type "X[]" first gives extent -1, then any
        // non-zero extent from the metadata overrides it. So "CHARACTER[]" with extent 0 ends as
        // -1 and with extent 5 ends as 5, while "CHARACTER" with extent 0 keeps the variable's
        // default.
        if (isArray(variableInfo.getDataType()))
        {
            variable.setExtent(-1);
        }
        
        if (variableInfo.getExtent() != 0)
        {
            variable.setExtent(variableInfo.getExtent());
        }
        
        fCompilationUnit.getVariables().add(variable);        
    }
    
    /**
     * Same conversion as for variables, plus the final flag and optional GET and SET accessors,
     * each with its own access mode.
     */
    private void createProperties(PropertyInfo propertyInfo) 
    {
        if (propertyInfo.getShortName() == null)
        {
            return;
        }
        
        OedtProperty property = new OedtProperty(propertyInfo.getShortName());   
        property.setAccessModifier(getAccessMode(propertyInfo.getAccessMode()));
        property.setIsStatic(propertyInfo.isStatic());
        property.setIsFinal(propertyInfo.isFinal());
        property.setDatatype(this.checkDatatype(propertyInfo.getDataType()));
        
        if (isArray(propertyInfo.getDataType()))
        {
            property.setExtent(-1);
        }
        
        if (propertyInfo.getExtent() != 0)
        {
            property.setExtent(propertyInfo.getExtent());
        }
                
        
        // An accessor object is attached only when the metadata reports one, so a property without
        // a setter gets no SET entry.
        if (propertyInfo.hasGetter()) 
        {
            OedtPropertyGet propertyGet = new OedtPropertyGet("GET");
            propertyGet.setAccessModifier(getAccessMode(propertyInfo.getGetterAccessMode()));
            property.setPropertyGet(propertyGet);
        }
        
        if (propertyInfo.hasSetter()) 
        {
            OedtPropertySet propertySet = new OedtPropertySet("SET");
            propertySet.setAccessModifier(getAccessMode(propertyInfo.getSetterAccessMode()));
            property.setPropertySet(propertySet);
        }
        
        fCompilationUnit.getProperties().add(property); 
    }
    
    /**
     * Enumerators carry only their name; access and static are fixed as PUBLIC and static
     * regardless of the property's own metadata.
     */
    private void createEnumerator(PropertyInfo propertyInfo) 
    {
        if (propertyInfo.getShortName() == null)
        {
            return;
        }
        
        OedtEnumerator enumerator = new OedtEnumerator(propertyInfo.getShortName());   
        enumerator.setAccessModifier("PUBLIC");
        enumerator.setIsStatic(true);
        fCompilationUnit.getEnumerators().add(enumerator);
    }
    
    /**
     * Builds an event with its modifiers and parameter list; the name is the short display name,
     * and a null name drops the event.
     */
    private void createEvents(EventInfo eventInfo) 
    {
        if (eventInfo.getShortDisplayName() == null)
        {
            return;
        }
        OedtEvent event = new OedtEvent(eventInfo.getShortDisplayName());   
        event.setAccessModifier(getAccessMode(eventInfo.getAccessMode()));
        event.setIsStatic(eventInfo.isStatic());        
        event.setIsFinal(eventInfo.isFinal());        
        event.setIsAbstract(eventInfo.isAbstract());
        event.setIsOverride(eventInfo.isOverride());
        
        ParameterInfo[] parameterInfos = eventInfo.getParameters();
        if (parameterInfos != null) 
        {
            for (ParameterInfo parameterInfo : parameterInfos) 
            {          
                // A parameter without a name is still kept, under the name "unknown".
                OedtParameter parameter = new OedtParameter(this.checkParameterName(parameterInfo.getName()));
                parameter.setDatatype(this.checkDatatype(parameterInfo.getDataType()));
                // The mode value is stored as ParameterInfo delivers it, without translation.
                parameter.setInputType(parameterInfo.getMode());                
                // Applies the same two-step extent rule as for variables, per parameter.
                if (isArray(parameterInfo.getDataType()))
                {
                    parameter.setExtent(-1);
                }                
                if (parameterInfo.getExtent() != 0)
                {
                    parameter.setExtent(parameterInfo.getExtent());
                }                
                event.getParameters().add(parameter);
            }
        }
        
        fCompilationUnit.getEvents().add(event);
    }
    
    /**
     * Builds a constructor with access, static flag and parameters; parameters get the same name,
     * data type and extent handling as event parameters.
     */
    private void createConstructors(MethodInfo constructorInfo) 
    {     
        if (constructorInfo.getShortDisplayName() == null)
        {
            return;
        }
        OedtConstructor constructor = new OedtConstructor(constructorInfo.getShortDisplayName());   
        constructor.setAccessModifier(getAccessMode(constructorInfo.getAccessMode()));
        constructor.setIsStatic(constructorInfo.isStatic());
        
        ParameterInfo[] parameterInfos = constructorInfo.getParameters();        
        if (parameterInfos != null) 
        {
            for (ParameterInfo parameterInfo : parameterInfos) 
            {          
                OedtParameter parameter = new OedtParameter(this.checkParameterName(parameterInfo.getName()));
                parameter.setDatatype(this.checkDatatype(parameterInfo.getDataType()));
                parameter.setInputType(parameterInfo.getMode());                
                if (isArray(parameterInfo.getDataType()))
                {
                    parameter.setExtent(-1);
                }                
                if (parameterInfo.getExtent() != 0)
                {
                    parameter.setExtent(parameterInfo.getExtent());
                }
                constructor.getParameters().add(parameter);
            }
        }
        fCompilationUnit.getConstructors().add(constructor);
    }
    
    /**
     * Builds a method from its modifiers, return type and parameters. The return type goes through
     * checkDatatype and the extent rule, so a return type "X[]" gives data type "X" and extent -1
     * unless the metadata extent is non-zero.
     */
    private void createMethods(MethodInfo methodInfo) 
    {
        if (methodInfo.getShortDisplayName() == null)
        {
            return;
        }
        OedtMethod method = new OedtMethod(methodInfo.getShortName());   
        method.setAccessModifier(getAccessMode(methodInfo.getAccessMode()));
        method.setIsStatic(methodInfo.isStatic());
        method.setIsFinal(methodInfo.isFinal());
        method.setIsAbstract(methodInfo.isAbstract());
        method.setIsOverride(methodInfo.isOverride());
        method.setDatatype(this.checkDatatype(methodInfo.getReturnValue()));
        
        if (isArray(methodInfo.getReturnValue()))
        {
            method.setExtent(-1);
        }
        
        if (methodInfo.getExtent() != 0)
        {
            method.setExtent(methodInfo.getExtent());
        }
        
        ParameterInfo[] parameterInfos = methodInfo.getParameters();
        if (parameterInfos != null) 
        {
            for (ParameterInfo parameterInfo : parameterInfos) 
            {          
                OedtParameter parameter = new OedtParameter(this.checkParameterName(parameterInfo.getName()));
                parameter.setDatatype(this.checkDatatype(parameterInfo.getDataType()));
                parameter.setInputType(parameterInfo.getMode());
                if (isArray(parameterInfo.getDataType()))
                {
                    parameter.setExtent(-1);
                }                
                if (parameterInfo.getExtent() != 0)
                {
                    parameter.setExtent(parameterInfo.getExtent());
                }
                method.getParameters().add(parameter);
            }
        }
        
        fCompilationUnit.getMethods().add(method);
    }
    
    /**
     * Turns each collected name into a PRIVATE, non-on-demand using, in the set's iteration order.
     */
    private void createUsings() 
    {
        for (String using : fUsings)
        {
            OedtUsing u = new OedtUsing(using);
            u.setAccessModifier("PRIVATE");
            u.setOnDemand(false);
            fCompilationUnit.getUsings().add(u);
        }
    }
    
    /**
     * True only for a trailing "[]": "X[]" counts as an array, "X" does not.
     */
    private boolean isArray(String datatype) 
    {
        return datatype.endsWith("[]");
    }
    
    /**
     * Normalises a metadata type name and registers it as a using when it is qualified. For
     * example, "Progress.Lang.Object[]" becomes "Progress.Lang.Object" and is added to fUsings,
     * while "INTEGER" is returned unchanged and adds nothing.
     */
    private String checkDatatype(String datatypeInfo) 
    {
        String datatype = datatypeInfo;
        
        if (datatype.endsWith("[]"))
        {
            // Only the last "[]" is removed, so "X[][]" becomes "X[]".
            datatype = datatype.substring(0, datatype.length()-2);
        }
        
        // A "[[" sequence, as found in .NET assembly-qualified generic names, is handed to
        // parseDotNetTypeName; if that returns null, the string stays as it is.
        int index = datatype.indexOf("[[");
        if (index != -1)
        {
            IDataType d = OTMUtil.parseDotNetTypeName(datatype);
            if (d != null)
            {
                datatype = d.getDataTypeName();
            }
        }

        // A backtick marks a generic arity in .NET names; calculateDisplayName resolves it with
        // the generic arguments of the evaluated type held in fTypeInfo.
        if (datatype.contains("`"))
        {
            datatype = OTMUtil.calculateDisplayName(datatype, fTypeInfo.getGenericArguments()); 
        }
        
        // Any name containing a dot counts as qualified and becomes a using; built-in names such
        // as "CHARACTER" contain none.
        if (datatype.contains("."))
        {
            fUsings.add(datatype);
        }
        
        return datatype;
    }
    
    /**
     * Substitutes "unknown" for a missing parameter name, so no parameter is built with a null
     * name.
     */
    private String checkParameterName(String name) 
    {
        return (name == null ? "unknown" : name);
    }
    
    // access modes: 1 = protected, 2 = private, anything else = public
    private String getAccessMode(int accessMode) 
    {
        // Any value other than 1 or 2, for example 0 or 3, yields "PUBLIC", so the result is never
        // null.
        return (accessMode == 1 ? "PROTECTED" : 
                accessMode == 2 ? "PRIVATE" : "PUBLIC");
    }    
}
