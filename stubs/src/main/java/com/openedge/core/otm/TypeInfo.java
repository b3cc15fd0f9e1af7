/* Stand-in for PDSOE's type infos behind com.openedge.core.ooabl.model.ITypeInfo (PDSOE API, not available), filled by OTM. */
package com.openedge.core.otm;

import com.openedge.core.metadata.IDataType;
import com.openedge.core.ooabl.model.IMemberInfo;
import com.openedge.core.ooabl.model.IMethodInfo;
import com.openedge.core.ooabl.model.ITypeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TypeInfo implements ITypeInfo {

	private final String fPackageName;
	private final String fShortDisplayName;
	private final String fShortName;
	private final String[] fGenericArguments;
	private final boolean fConstructed;
	boolean fInterface;
	boolean fAbstract;
	boolean fFinal;
	boolean fStatic;
	String fBaseTypeName;
	private ITypeInfo fBaseType;
	final List<String> fInterfaceNames = new ArrayList<>();
	private ITypeInfo[] fInterfaces = new ITypeInfo[0];
	final List<IMethodInfo> fConstructors = new ArrayList<>();
	final List<IMemberInfo> fMembers = new ArrayList<>();

	/**
	 * @param packageName      the dotted package name, "" for none
	 * @param shortDisplayName the name without package, e.g. {@code List<T>}
	 * @param constructed      whether the type arguments are given types
	 */
	TypeInfo(String packageName, String shortDisplayName, boolean constructed) {
		fPackageName = packageName;
		fShortDisplayName = shortDisplayName;
		fConstructed = constructed;
		int index = shortDisplayName.indexOf('<');
		if (index == -1) {
			fShortName = shortDisplayName;
			fGenericArguments = new String[0];
		} else {
			fGenericArguments = shortDisplayName.substring(index + 1, shortDisplayName.lastIndexOf('>')).split(",");
			fShortName = shortDisplayName.substring(0, index) + "`" + fGenericArguments.length;
		}
	}

	/** @return a type that is only known by its qualified name, e.g. {@code Ns.List`1[[System.String,mscorlib]]} */
	static TypeInfo reference(String qualifiedName) {
		IDataType parsed = qualifiedName.contains("[") ? OTMUtil.parseDotNetTypeName(qualifiedName) : null;
		String name = parsed == null ? qualifiedName : parsed.getDataTypeName();
		int cut = name.indexOf('<') == -1 ? name.length() : name.indexOf('<');
		int dot = name.lastIndexOf('.', cut);
		return new TypeInfo(dot == -1 ? "" : name.substring(0, dot), name.substring(dot + 1), cut < name.length());
	}

	/** Resolves the base type and the interfaces against the given types of the library (by display name). */
	void resolve(Map<String, TypeInfo> types) {
		if (fBaseTypeName != null) {
			fBaseType = types.containsKey(fBaseTypeName) ? types.get(fBaseTypeName) : reference(fBaseTypeName);
		}
		fInterfaces = fInterfaceNames.stream().map(n -> types.containsKey(n) ? types.get(n) : reference(n)).toArray(ITypeInfo[]::new);
	}

	@Override
	public String getShortDisplayName() {
		return fShortDisplayName;
	}

	@Override
	public String getDisplayName() {
		return fPackageName.isEmpty() ? fShortDisplayName : fPackageName + "." + fShortDisplayName;
	}

	@Override
	public String getShortName() {
		return fShortName;
	}

	@Override
	public String getFullName() {
		return fPackageName.isEmpty() ? fShortName : fPackageName + "." + fShortName;
	}

	@Override
	public String getPackageName() {
		return fPackageName;
	}

	@Override
	public boolean isAbstract() {
		return fAbstract;
	}

	@Override
	public boolean isFinal() {
		return fFinal;
	}

	@Override
	public boolean isInterface() {
		return fInterface;
	}

	@Override
	public boolean isStatic() {
		return fStatic;
	}

	@Override
	public boolean isGeneric() {
		return fGenericArguments.length > 0 && !fConstructed;
	}

	@Override
	public String[] getGenericArguments() {
		return fGenericArguments;
	}

	@Override
	public String getBaseTypeName() {
		return fBaseTypeName;
	}

	@Override
	public ITypeInfo getBaseType() {
		return fBaseType;
	}

	@Override
	public boolean isConstructedType() {
		return fConstructed;
	}

	@Override
	public ITypeInfo[] getInterfaces() {
		return fInterfaces;
	}

	@Override
	public IMethodInfo[] getConstructors() {
		return fConstructors.toArray(new IMethodInfo[0]);
	}

	@Override
	public IMemberInfo[] getMembers() {
		return fMembers.toArray(new IMemberInfo[0]);
	}
}
