/* Stand-in for the AVM's part of OEDT's ABL procedures (the AVM is a host program, not available): what the procedures
 * abl/<name>.p of OEDT's bundles have the AVM do, done in Java in its plainest form.
 * preprocessCompile, debugListCompile, codeListCompile, xrefCompile, xrefXmlCompile, parameter "<source>;<destination>"
 * (COMPILE <source> PREPROCESS, DEBUG-LIST, LISTING, XREF or XREF-XML <destination>): the source is preprocessed (include
 * files found on the PROPATH, with positional and &name= arguments; &GLOBAL-DEFINE, &SCOPED-DEFINE, &UNDEFINE, {&name};
 * &IF blocks stay as they are) and written as the preprocessed text; as DEBUG-LIST, each line after a 12-character line
 * number column; as LISTING, each line after its include number and line number, then the include files; as XREF, one
 * "<source> <file> <line> <type> <object>" line per COMPILE, INCLUDE and RUN reference; as XREF-XML, the same references.
 * createOedtDatabases, parameter "<directory>": see DatabaseSchemaFile.
 * compile: the compiler's part, preprocessing the source the same way; its one message is error 293 for each include file
 * that is not found. */
package com.openedge.core.runtime;

import com.openedge.pdt.project.OEProject;
import com.openedge.pdt.project.builder.CompilerMessage;
import com.openedge.pdt.project.builder.ICompilerMessage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

final class AVMProcedures {
	private static final Pattern DEFINE = Pattern.compile("&(GLOB|SCOP)[A-Z-]*\\s+([\\w-]+)[ \\t]*([^\\r\\n]*)", Pattern.CASE_INSENSITIVE);
	private static final Pattern UNDEFINE = Pattern.compile("&UNDEFINE\\s+([\\w-]+)[^\\r\\n]*", Pattern.CASE_INSENSITIVE);
	private static final Pattern ARGUMENT = Pattern.compile("(&[\\w-]+=)?(\"(?:[^\"]|\"\")*\"|[^\\s\"]+)");
	private static final Pattern RUN = Pattern.compile("(?<![\\w-])RUN\\s+(?!VALUE\\s*\\()((?>[\\w/\\\\-]+(?:\\.[\\w/\\\\-]+)*))", Pattern.CASE_INSENSITIVE);

	private record Reference(int file, int line, String type, String object) {
	}

	private final Propath propath;
	private final Charset charset;
	private final Map<String, String> defines = new HashMap<>();
	private final List<String> files = new ArrayList<>();
	private final StringBuilder text = new StringBuilder();
	/** per line of the text: the number of its file, its line there and the line of the compiled file it comes from */
	private final List<int[]> lines = new ArrayList<>();
	private final List<Reference> references = new ArrayList<>();
	private final List<Reference> missing = new ArrayList<>();
	private int file;
	private int line;
	/** the line of the compiled file whose include reference is being expanded */
	private int top;
	private int sequence;
	private boolean lineStart = true;

	private AVMProcedures(Propath propath, Charset charset) {
		this.propath = propath;
		this.charset = charset;
	}

	static void run(String procedure, String parameter, OEProject project) throws IOException {
		if ("createOedtDatabases".equals(procedure)) {
			for (IDatabaseSchemaReference database : project.getDatabaseSchemaReferences()) {
				DatabaseSchemaFile.write(((DatabaseSchemaReference) database).getSchemaFile(), new File(parameter, database.getDatabaseName() + "_955.ln"));
			}
			return;
		}
		String[] parameters = parameter.split(";");
		File source = new File(parameters[0]);
		AVMProcedures avm = new AVMProcedures(project.getPropathHandler().getPropath(), charset(source));
		avm.references.add(new Reference(1, 1, "COMPILE", source.getPath()));
		avm.include(source, new HashMap<>());
		String[] lines = avm.text.toString().split("\n", -1);
		avm.findRuns(lines);
		String output = switch (procedure) {
			case "preprocessCompile" -> avm.text.toString();
			case "debugListCompile" -> avm.debugList(lines);
			case "codeListCompile" -> avm.listing(lines);
			case "xrefCompile" -> avm.xref();
			case "xrefXmlCompile" -> avm.xrefXml();
			default -> throw new IllegalArgumentException(procedure);
		};
		Files.write(new File(parameters[1]).toPath(), output.getBytes(avm.charset));
	}

	/** @return per line of the source's DEBUG-LIST, the line of the source it comes from (an include's lines: the line of its reference) */
	static int[] debugListSourceLines(File source, OEProject project) throws IOException {
		AVMProcedures avm = new AVMProcedures(project.getPropathHandler().getPropath(), charset(source));
		avm.include(source, new HashMap<>());
		return avm.lines.stream().mapToInt(origin -> origin[2]).toArray();
	}

	/** @return the compiler's messages for the source, about the file of the given name where they are about the source */
	static ICompilerMessage[] compile(File source, IPath fileName, OEProject project) throws IOException {
		AVMProcedures avm = new AVMProcedures(project.getPropathHandler().getPropath(), charset(source));
		avm.include(source, new HashMap<>());
		avm.files.set(0, fileName.toOSString());
		return avm.missing.stream().map(reference -> new CompilerMessage(new Path(avm.files.get(reference.file() - 1)),
				reference.line(), "** \"" + reference.object() + "\" was not found. (293)")).toArray(ICompilerMessage[]::new);
	}

	private static Charset charset(File source) {
		try {
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(source.getPath()));
			return file == null ? Charset.defaultCharset() : Charset.forName(file.getCharset());
		} catch (Exception e) {
			return Charset.defaultCharset();
		}
	}

	private void include(File source, Map<String, String> arguments) throws IOException {
		int outerFile = file, outerLine = line;
		if (file == 1) top = line;
		files.add(source.getPath());
		file = files.size();
		line = 1;
		scan(new String(Files.readAllBytes(source.toPath()), charset), arguments);
		file = outerFile;
		line = outerLine;
	}

	private void scan(String source, Map<String, String> arguments) throws IOException {
		int comment = 0;
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			char next = i + 1 < source.length() ? source.charAt(i + 1) : 0;
			if (c == '~' && next != 0 || c == '/' && next == '*' || comment > 0 && c == '*' && next == '/') {
				if (c == '/') comment++;
				if (c == '*') comment--;
				copy(c);
				copy(source.charAt(++i));
				continue;
			}
			if (comment == 0 && c == '{') {
				int end = closing(source, i);
				if (end > 0) {
					String reference = source.substring(i + 1, end);
					reference(reference, arguments);
					line += reference.chars().filter(ch -> ch == '\n').count();
					i = end;
					continue;
				}
			}
			if (comment == 0 && c == '&') {
				Matcher define = DEFINE.matcher(source).region(i, source.length());
				Matcher undefine = UNDEFINE.matcher(source).region(i, source.length());
				if (define.lookingAt()) {
					defines.put(define.group(2).toLowerCase(), substitute(define.group(3).trim(), arguments));
					i = define.end() - 1;
					continue;
				} else if (undefine.lookingAt()) {
					defines.remove(undefine.group(1).toLowerCase());
					i = undefine.end() - 1;
					continue;
				}
			}
			copy(c);
		}
	}

	/** Expands a reference {...}: an argument, a preprocessor name, or an include file with its arguments. */
	private void reference(String reference, Map<String, String> arguments) throws IOException {
		String name = substitute(reference, arguments).trim();
		if (name.startsWith("&") || name.equals("*") || name.chars().allMatch(Character::isDigit)) {
			for (char c : value(name, arguments).toCharArray()) append(c);
			return;
		}
		references.add(new Reference(file, line, "INCLUDE", name.replaceAll("\\s+", " ")));
		Matcher argument = ARGUMENT.matcher(name);
		argument.find();
		String includeName = unquote(argument.group(2));
		File include = find(includeName);
		Map<String, String> includeArguments = new HashMap<>();
		int position = 0;
		while (argument.find()) {
			String key = argument.group(1) == null ? String.valueOf(++position) : argument.group(1).substring(1, argument.group(1).length() - 1).toLowerCase();
			includeArguments.put(key, unquote(argument.group(2)));
		}
		if (include != null) include(include, includeArguments);
		else missing.add(new Reference(file, line, "INCLUDE", includeName));
	}

	/** @return the text with its references to arguments and preprocessor names expanded */
	private String substitute(String text, Map<String, String> arguments) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			int end = text.charAt(i) == '{' ? closing(text, i) : -1;
			if (end < 0) {
				result.append(text.charAt(i));
			} else {
				result.append(value(substitute(text.substring(i + 1, end), arguments).trim(), arguments));
				i = end;
			}
		}
		return result.toString();
	}

	private String value(String name, Map<String, String> arguments) {
		if (name.equals("*")) {
			StringBuilder all = new StringBuilder();
			for (int i = 1; arguments.containsKey(String.valueOf(i)); i++) all.append(i > 1 ? " " : "").append(arguments.get(String.valueOf(i)));
			return all.toString();
		}
		if (!name.startsWith("&")) return arguments.getOrDefault(name, "");
		String key = name.substring(1).toLowerCase();
		if (arguments.containsKey(key)) return arguments.get(key);
		return switch (key) {
			case "file-name" -> files.get(file - 1);
			case "line-number" -> String.valueOf(line);
			case "sequence" -> String.valueOf(sequence++);
			default -> defines.getOrDefault(key, "");
		};
	}

	private static int closing(String text, int start) {
		int depth = 0;
		for (int i = start; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '~') i++;
			else if (c == '{') depth++;
			else if (c == '}' && --depth == 0) return i;
		}
		return -1;
	}

	private static String unquote(String value) {
		return value.length() > 1 && value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1).replace("\"\"", "\"") : value;
	}

	/** @return the include file: absolute, or found on the PROPATH, then in the working directory; null when not found */
	private File find(String name) {
		File result = new File(name);
		if (result.isAbsolute()) return result.isFile() ? result : null;
		for (IPath entry : propath.getPropathEntries()) {
			result = entry.append(name).toFile();
			if (result.isFile()) return result;
		}
		result = propath.getWorkingDirectory().append(name).toFile();
		return result.isFile() ? result : null;
	}

	/** Copies a character of the source being read. */
	private void copy(char c) {
		append(c);
		if (c == '\n') line++;
	}

	private void append(char c) {
		if (lineStart) lines.add(new int[] {file, line, file == 1 ? line : top});
		text.append(c);
		lineStart = c == '\n';
	}

	private void findRuns(String[] text) {
		for (int i = 0; i < lines.size(); i++) {
			Matcher run = RUN.matcher(text[i]);
			while (run.find()) references.add(new Reference(lines.get(i)[0], lines.get(i)[1], "RUN", run.group(1)));
		}
	}

	private String debugList(String[] text) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < lines.size(); i++) result.append(String.format("%5d       ", i + 1)).append(text[i]).append('\n');
		return result.toString();
	}

	private String listing(String[] text) {
		StringBuilder result = new StringBuilder(files.get(0) + "  " + new Date() + "\n\n");
		for (int i = 0; i < lines.size(); i++) {
			int[] origin = lines.get(i);
			result.append(String.format("%3s %5d  ", origin[0] == 1 ? "" : String.valueOf(origin[0] - 1), origin[1])).append(text[i]).append('\n');
		}
		result.append('\n');
		for (int i = 1; i < files.size(); i++) result.append(String.format("%3d %s\n", i, files.get(i)));
		return result.toString();
	}

	private String xref() {
		StringBuilder result = new StringBuilder();
		for (Reference reference : references) {
			result.append(files.get(0)).append(' ').append(files.get(reference.file() - 1)).append(' ').append(reference.line())
					.append(' ').append(reference.type()).append(' ').append(reference.object()).append('\n');
		}
		return result.toString();
	}

	private String xrefXml() {
		StringBuilder result = new StringBuilder("<?xml version=\"1.0\" encoding=\"" + charset.name() + "\"?>\n"
				+ "<Cross-reference xmlns=\"uri:schemas-progress-com:XREFD:0004\">\n<Source File-name=\"" + xml(files.get(0)) + "\" File-num=\"1\">\n");
		for (Reference reference : references) {
			result.append("<Reference Reference-type=\"").append(reference.type()).append("\" Object-identifier=\"").append(xml(reference.object()))
					.append("\"><File-num>").append(reference.file()).append("</File-num><Line-num>").append(reference.line()).append("</Line-num></Reference>\n");
		}
		return result.append("</Source>\n</Cross-reference>\n").toString();
	}

	private static String xml(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
