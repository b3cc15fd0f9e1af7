/* Stand-in for PDSOE's com.openedge.core.ooabl.model.ITypeInfo (PDSOE API, not available): one class or interface of a library. */
package com.openedge.core.ooabl.model;

public interface ITypeInfo {

	/** @return the name without the package, generics shown, e.g. {@code List<T>} */
	String getShortDisplayName();

	/** @return the qualified display name, e.g. {@code Progress.Lang.Enum} */
	String getDisplayName();

	/** @return the name without the package, e.g. {@code List`1} */
	String getShortName();

	/** @return the qualified name, e.g. {@code System.Collections.Generic.List`1} */
	String getFullName();

	String getPackageName();

	boolean isAbstract();

	boolean isFinal();

	boolean isInterface();

	boolean isStatic();

	boolean isGeneric();

	String[] getGenericArguments();

	/** @return the name of the base class as written, {@code null} for none */
	String getBaseTypeName();

	/** @return the base class, {@code null} for none */
	ITypeInfo getBaseType();

	/** @return whether this is a generic type with given type arguments */
	boolean isConstructedType();

	ITypeInfo[] getInterfaces();

	IMethodInfo[] getConstructors();

	IMemberInfo[] getMembers();
}
