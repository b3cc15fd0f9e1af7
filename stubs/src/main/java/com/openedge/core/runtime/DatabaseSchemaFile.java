/* Stand-in for the AVM's part of OEDT's createOedtDatabases procedure (the AVM and its databases are host programs, not
 * available): a database's schema is read from its OpenEdge data-definition (.df) file (ADD TABLE with DUMP-NAME and
 * DESCRIPTION; ADD FIELD ... OF ... AS with FORMAT, LABEL, COLUMN-LABEL, INITIAL, DESCRIPTION, ORDER, EXTENT, DECIMALS and
 * MANDATORY; ADD INDEX ... ON ... with PRIMARY, UNIQUE, INACTIVE, DESCRIPTION and INDEX-FIELD ... ASCENDING/DESCENDING; other
 * statements are skipped) and written as one line per table, field and index, cells separated by CHR(1), empty cells "|",
 * the way abl/createOedtDatabases.p writes a connected database and 003's OedtDatabaseFileSerializer reads it. */
package com.openedge.core.runtime;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DatabaseSchemaFile {
	private static final char DELIM = 1;
	private static final char INDEX_FIELD_DELIM = 2;

	private record Token(String text, boolean quoted) {
	}

	private static final class Definition {
		final String kind;
		final String name;
		String owner;
		final Map<String, String> values = new HashMap<>();
		final List<String> indexFields = new ArrayList<>();

		Definition(String kind, String name) {
			this.kind = kind;
			this.name = name;
		}

		boolean of(Definition table, String kind) {
			return this.kind.equals(kind) && table.name.equalsIgnoreCase(owner);
		}
	}

	private DatabaseSchemaFile() {
	}

	static void write(File schema, File output) throws IOException {
		List<Definition> definitions = read(schema);
		StringBuilder result = new StringBuilder();
		for (Definition table : definitions) {
			if (!table.kind.equals("TABLE")) continue;
			result.append(cells(table.name, table.values.get("DUMP-NAME"), table.values.get("DESCRIPTION"), "__table")).append(DELIM).append('\n');
			List<Definition> fields = new ArrayList<>();
			for (Definition field : definitions) {
				if (field.of(table, "FIELD")) fields.add(field);
			}
			for (int i = 0; i < fields.size(); i++) fields.get(i).values.putIfAbsent("ORDER", String.valueOf(10 * (i + 1)));
			fields.sort(Comparator.comparingInt(field -> Integer.parseInt(field.values.get("ORDER"))));
			for (Definition field : fields) {
				Map<String, String> values = field.values;
				result.append(cells(field.name, values.getOrDefault("AS", "character").toLowerCase(), values.get("ORDER"), values.getOrDefault("EXTENT", "0"),
						values.get("FORMAT"), values.get("LABEL"), values.get("COLUMN-LABEL"), values.get("INITIAL"), values.get("DESCRIPTION"),
						values.get("DECIMALS") == null ? "0" : values.get("DECIMALS"), String.valueOf(values.containsKey("MANDATORY")))).append('\n');
			}
			boolean primary = definitions.stream().anyMatch(index -> index.of(table, "INDEX") && index.values.containsKey("PRIMARY"));
			for (Definition index : definitions) {
				if (!index.of(table, "INDEX")) continue;
				// without a PRIMARY index the first index is the primary one
				boolean isPrimary = index.values.containsKey("PRIMARY") || !primary;
				primary = true;
				result.append(cells(index.name, yes(isPrimary), yes(index.values.containsKey("UNIQUE")), yes(!index.values.containsKey("INACTIVE")),
						index.values.get("DESCRIPTION")));
				for (String indexField : index.indexFields) result.append(DELIM).append(indexField);
				result.append(DELIM).append("__index").append(DELIM).append('\n');
			}
		}
		Files.write(output.toPath(), result.toString().getBytes(Charset.defaultCharset()));
	}

	private static List<Definition> read(File schema) throws IOException {
		List<Token> tokens = tokens(new String(Files.readAllBytes(schema.toPath()), Charset.defaultCharset()));
		List<Definition> definitions = new ArrayList<>();
		Definition current = null;
		for (int i = 0; i < tokens.size(); i++) {
			if (tokens.get(i).quoted()) continue;
			String word = tokens.get(i).text().toUpperCase();
			String next = i + 1 < tokens.size() ? value(tokens.get(i + 1)) : null;
			switch (word) {
				case "ADD", "UPDATE", "DROP", "RENAME" -> {
					current = null;
					String kind = next == null ? "" : next.toUpperCase();
					if (word.equals("ADD") && i + 2 < tokens.size() && (kind.equals("TABLE") || kind.equals("FIELD") || kind.equals("INDEX"))) {
						current = new Definition(kind, tokens.get(i + 2).text());
						definitions.add(current);
						i += 2;
					}
				}
				case "OF", "ON" -> {
					if (current != null) current.owner = next;
					i++;
				}
				case "AS", "DUMP-NAME", "DESCRIPTION", "FORMAT", "LABEL", "COLUMN-LABEL", "INITIAL", "ORDER", "EXTENT", "DECIMALS" -> {
					if (current != null) current.values.put(word, next);
					i++;
				}
				case "PRIMARY", "UNIQUE", "INACTIVE", "MANDATORY" -> {
					if (current != null) current.values.put(word, "");
				}
				case "INDEX-FIELD" -> {
					boolean descending = i + 2 < tokens.size() && tokens.get(i + 2).text().equalsIgnoreCase("DESCENDING");
					if (current != null) current.indexFields.add(next + INDEX_FIELD_DELIM + yes(!descending));
					i++;
				}
				default -> {
				}
			}
		}
		return definitions;
	}

	/** @return the words and the quoted strings ("" and ~ escape a character) of a .df file */
	private static List<Token> tokens(String text) {
		List<Token> tokens = new ArrayList<>();
		for (int i = 0; i < text.length(); i++) {
			if (Character.isWhitespace(text.charAt(i))) continue;
			StringBuilder token = new StringBuilder();
			boolean quoted = text.charAt(i) == '"';
			if (quoted) {
				for (i++; i < text.length(); i++) {
					char c = text.charAt(i);
					if (c == '~' && i + 1 < text.length() || c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
						c = text.charAt(++i);
					} else if (c == '"') {
						break;
					}
					token.append(c);
				}
			} else {
				for (; i < text.length() && !Character.isWhitespace(text.charAt(i)); i++) token.append(text.charAt(i));
			}
			tokens.add(new Token(token.toString(), quoted));
		}
		return tokens;
	}

	/** @return the value of a token, null for the unknown value ? */
	private static String value(Token token) {
		return !token.quoted() && token.text().equals("?") ? null : token.text();
	}

	private static String yes(boolean value) {
		return value ? "Y" : "N";
	}

	private static String cells(String... values) {
		StringBuilder result = new StringBuilder();
		for (String value : values) {
			if (result.length() > 0) result.append(DELIM);
			result.append(value == null || value.isEmpty() ? "|" : value.replace('\r', ' ').replace('\n', ' '));
		}
		return result.toString();
	}
}
