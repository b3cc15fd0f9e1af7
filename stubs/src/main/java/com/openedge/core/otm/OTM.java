/*
 * Stand-in for PDSOE's com.openedge.core.otm.OTM (PDSOE API, not available). PDSOE reads the types of a .NET assembly or of
 * the r-code in a .pl; here they are read from a plain text description beside the library, "<library path>.types"
 * (e.g. lib/util.pl.types, bin/Foo.dll.types). A library without one has no types (null). The built-in libraries of
 * OTMManager are "<DLC>/OpenEdge.types" and "<DLC>/Progress.ClrBridge.types".
 *
 * Format: UTF-8, one declaration a line, words separated by blanks (names hold no blanks, e.g.
 * Ns.List`1[[System.String,mscorlib]]), empty lines and lines starting with '#' are skipped.
 *   package <Ns.Name>                         the types below belong to it
 *   class <Name> [abstract] [final] [static] [inherits <BaseType>] [implements <Type> ...]
 *   interface <Name> [implements <Type> ...]  <Name> may declare type parameters: List<T> or Dictionary<K,V>
 *   constructor [<flag> ...]                  the members below belong to the type above
 *   method <name> <ReturnType> [<flag> ...]   (VOID for none)
 *   property <name> <Type> [<flag> ...] [get[=<access>]] [set[=<access>]]
 *   variable <name> <Type> [<flag> ...]
 *   event <name> [<flag> ...]
 *   param <INPUT|OUTPUT|INPUT-OUTPUT> <name> <Type> [extent=<n>]   a parameter of the member above
 * <flag>: public (the default), protected, private, static, final, abstract, override, extent=<n>.
 * Types are ABL data types (CHARACTER) or qualified names (Progress.Lang.Object); "[]" after a type means an unbounded
 * extent. An enum is a class inheriting Progress.Lang.Enum or Progress.Lang.FlagsEnum, its members static properties.
 */
package com.openedge.core.otm;

import com.openedge.core.ooabl.model.ILibraryInfo;
import com.openedge.core.ooabl.model.IPackageInfo;
import com.openedge.core.ooabl.model.ITypeInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

public class OTM {

	public static final String ASSEMBLY_CLRBRIDGE = "Progress.ClrBridge";
	public static final String ASSEMBLY_CLRAPI = "Progress.ClrApi";
	public static final boolean IS_DOT_NET_CORE = false;

	private static final OTM INSTANCE = new OTM();

	public static OTM getInstance() {
		return INSTANCE;
	}

	/**
	 * @param path the file of the library: the assembly or the .pl
	 * @return the types described in {@code <path>.types}, {@code null} if there is no such file
	 */
	public ILibraryInfo getLibraryInfo(ILibraryInfo.Type type, String name, String path, IProgressMonitor monitor) {
		return OTMManager.getInstance().load(new File(path + ".types"));
	}

	/** @return no .NET framework here: an empty path */
	public IPath getDotNetFrameworkDirectory() {
		return Path.EMPTY;
	}

	/** @return no .NET framework here: no core assemblies */
	public static String[] getCoreAssemblies() {
		return new String[0];
	}

	/** Reads a type description file, see the format above. */
	static ILibraryInfo read(File file) throws IOException {
		Map<String, List<ITypeInfo>> packages = new LinkedHashMap<>();
		Map<String, TypeInfo> types = new HashMap<>();
		String packageName = "";
		TypeInfo type = null;
		MemberInfo member = null;
		int number = 0;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			number++;
			String[] words = line.trim().split("\\s+");
			if (words[0].isEmpty() || words[0].startsWith("#")) {
				continue;
			}
			try {
				switch (words[0]) {
				case "package":
					packageName = words[1];
					break;
				case "class":
				case "interface":
					type = new TypeInfo(packageName, words[1], false);
					type.fInterface = "interface".equals(words[0]);
					for (int i = 2; i < words.length; i++) {
						switch (words[i]) {
						case "abstract" -> type.fAbstract = true;
						case "final" -> type.fFinal = true;
						case "static" -> type.fStatic = true;
						case "inherits" -> type.fBaseTypeName = words[++i];
						case "implements" -> {
							while (i + 1 < words.length) {
								type.fInterfaceNames.add(words[++i]);
							}
						}
						default -> throw new IllegalArgumentException(words[i]);
						}
					}
					packages.computeIfAbsent(packageName, k -> new ArrayList<>()).add(type);
					types.put(type.getDisplayName(), type);
					break;
				case "constructor":
					member = new MethodInfo();
					member.fName = type.getShortDisplayName().replaceAll("<.*", "");
					readFlags(member, words, 1);
					type.fConstructors.add((MethodInfo) member);
					break;
				case "method":
					member = new MethodInfo();
					readMember(type, member, words);
					break;
				case "property":
					member = new PropertyInfo();
					readMember(type, member, words);
					break;
				case "variable":
					member = new VariableInfo();
					readMember(type, member, words);
					break;
				case "event":
					member = new EventInfo();
					member.fName = words[1];
					readFlags(member, words, 2);
					type.fMembers.add(member);
					break;
				case "param":
					member.fParameters.add(new ParameterInfo(words[2], words[3], words[1],
							words.length > 4 ? Integer.parseInt(words[4].substring("extent=".length())) : 0));
					break;
				default:
					throw new IllegalArgumentException(words[0]);
				}
			} catch (RuntimeException e) {
				throw new IOException(file + ":" + number + ": can't read '" + line.trim() + "'", e);
			}
		}

		for (TypeInfo typeInfo : types.values()) {
			typeInfo.resolve(types);
		}
		IPackageInfo[] packageInfos = packages.entrySet().stream().map(e -> new IPackageInfo() {
			private final ITypeInfo[] fTypes = e.getValue().toArray(new ITypeInfo[0]);

			@Override
			public String getName() {
				return e.getKey();
			}

			@Override
			public ITypeInfo[] getTypes() {
				return fTypes;
			}
		}).toArray(IPackageInfo[]::new);
		return () -> packageInfos;
	}

	/** Reads "&lt;kind&gt; &lt;name&gt; &lt;Type&gt; [&lt;flag&gt; ...]". */
	private static void readMember(TypeInfo type, MemberInfo member, String[] words) {
		member.fName = words[1];
		member.fDataType = words[2];
		readFlags(member, words, 3);
		type.fMembers.add(member);
	}

	private static void readFlags(MemberInfo member, String[] words, int from) {
		for (int i = from; i < words.length; i++) {
			int index = words[i].indexOf('=');
			String value = index == -1 ? null : words[i].substring(index + 1);
			switch (index == -1 ? words[i] : words[i].substring(0, index)) {
			case "public", "protected", "private" -> member.fAccessMode = accessMode(words[i]);
			case "static" -> member.fStatic = true;
			case "final" -> member.fFinal = true;
			case "abstract" -> member.fAbstract = true;
			case "override" -> member.fOverride = true;
			case "extent" -> member.fExtent = Integer.parseInt(value);
			case "get" -> {
				((PropertyInfo) member).fGetter = true;
				((PropertyInfo) member).fGetterAccessMode = value == null ? -1 : accessMode(value);
			}
			case "set" -> {
				((PropertyInfo) member).fSetter = true;
				((PropertyInfo) member).fSetterAccessMode = value == null ? -1 : accessMode(value);
			}
			default -> throw new IllegalArgumentException(words[i]);
			}
		}
		// a get or set without access has the access of its property
		if (member instanceof PropertyInfo property) {
			property.fGetterAccessMode = property.fGetterAccessMode == -1 ? property.fAccessMode : property.fGetterAccessMode;
			property.fSetterAccessMode = property.fSetterAccessMode == -1 ? property.fAccessMode : property.fSetterAccessMode;
		}
	}

	/** @return the OTM access code: 0 = public, 1 = protected, 2 = private */
	private static int accessMode(String access) {
		return switch (access) {
		case "public" -> 0;
		case "protected" -> 1;
		case "private" -> 2;
		default -> throw new IllegalArgumentException(access);
		};
	}
}
