package de.melnozo.oedt.antlr;

/**
 * Entry point of OEDT's ABL lexer and parser.
 */
public class OedtAntlrPlugin {

	/** The shared instance */
	private static OedtAntlrPlugin plugin;

	/**
	 * Returns the shared instance.
	 *
	 * @return {@link OedtAntlrPlugin}
	 */
	public static synchronized OedtAntlrPlugin getDefault() {
		if (plugin == null) {
			plugin = new OedtAntlrPlugin();
		}
		return plugin;
	}

	/**
	 * @param path the source's path (informational)
	 * @param text the ABL text
	 * @return a new token stream over the text, to be filled
	 */
	public IOedtTokenStream getStringTokenStream(String path, String text) {
		return new OedtTokenStream(text);
	}

	/**
	 * @param tokenStream a filled token stream, or {@code null} to probe that a parser is available
	 * @return the parser of the stream, never {@code null}
	 */
	public static IOedtParser getAntlrParser(IOedtTokenStream tokenStream) {
		return new OedtParser(tokenStream);
	}
}
