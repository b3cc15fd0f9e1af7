/* Stand-in for PDSOE's com.openedge.core.otm.OTMUtil (PDSOE API, not available): string functions on .NET type names. */
package com.openedge.core.otm;

import com.openedge.core.metadata.IDataType;

import java.util.ArrayList;
import java.util.List;

public class OTMUtil {

	/**
	 * Parses an assembly qualified .NET type name, e.g.
	 * {@code Ns.Dictionary`2[[System.String, mscorlib],[Ns.List`1[[System.Int32, mscorlib]], x]]}
	 * gives {@code Ns.Dictionary<System.String,Ns.List<System.Int32>>}.
	 *
	 * @return the data type, {@code null} if the name can't be parsed
	 */
	public static IDataType parseDotNetTypeName(String typeName) {
		String name = parse(typeName.trim());
		return name == null ? null : () -> name;
	}

	private static String parse(String typeName) {
		if (typeName.endsWith("[]")) {
			String element = parse(typeName.substring(0, typeName.length() - 2));
			return element == null ? null : element + "[]";
		}
		int start = typeName.indexOf('[');
		if (start == -1) {
			return stripArity(typeName);
		}
		if (!typeName.endsWith("]")) {
			return null;
		}
		// the type arguments: [arg],[arg] inside the outer brackets, each "type, assembly..."
		List<String> args = new ArrayList<>();
		String inner = typeName.substring(start + 1, typeName.length() - 1);
		int depth = 0;
		int argStart = -1;
		for (int i = 0; i < inner.length(); i++) {
			char c = inner.charAt(i);
			if (c == '[' && depth++ == 0) {
				argStart = i + 1;
			} else if (c == ']' && --depth == 0) {
				String arg = parse(firstPart(inner.substring(argStart, i)));
				if (arg == null) {
					return null;
				}
				args.add(arg);
			}
		}
		if (depth != 0 || args.isEmpty()) {
			return null;
		}
		return stripArity(typeName.substring(0, start)) + "<" + String.join(",", args) + ">";
	}

	/** @return the part before the first comma outside brackets: the type name of "type, assembly, version..." */
	private static String firstPart(String arg) {
		int depth = 0;
		for (int i = 0; i < arg.length(); i++) {
			char c = arg.charAt(i);
			if (c == '[') {
				depth++;
			} else if (c == ']') {
				depth--;
			} else if (c == ',' && depth == 0) {
				return arg.substring(0, i).trim();
			}
		}
		return arg.trim();
	}

	private static String stripArity(String name) {
		int index = name.indexOf('`');
		return index == -1 ? name : name.substring(0, index);
	}

	/**
	 * Turns a generic .NET name into its display name, e.g. {@code List`1} with {@code {"T"}} into {@code List<T>}.
	 *
	 * @param typeName    the name, with {@code `n} for n type parameters
	 * @param genericArgs the names of the type parameters; missing ones are shown as {@code T}, {@code T2}, ...
	 */
	public static String calculateDisplayName(String typeName, String[] genericArgs) {
		int index = typeName.indexOf('`');
		if (index == -1) {
			return typeName;
		}
		int end = index + 1;
		while (end < typeName.length() && Character.isDigit(typeName.charAt(end))) {
			end++;
		}
		int count = end > index + 1 ? Integer.parseInt(typeName.substring(index + 1, end)) : 1;
		List<String> args = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			args.add(genericArgs != null && i < genericArgs.length ? genericArgs[i] : i == 0 ? "T" : "T" + (i + 1));
		}
		return typeName.substring(0, index) + "<" + String.join(",", args) + ">" + typeName.substring(end);
	}
}
