/*
 * Lists the syntax token kinds and maps each one to a default color, a display label and derived
 * partition, bold and italic key strings. Seven kinds also name document partitions: doc, comment,
 * single-line comment, include, preprocessor, annotation and literal. getPartitionTypes lists
 * these seven for the partitioner, and getConfigurationTypes puts the default content type in
 * front of them for the viewer configuration. getOedtPartition gives the partitioning name that
 * both must share. Both arrays are built on first call and cached in static fields.
 */
package de.melnozo.oedt.ui.editor;

import de.melnozo.oedt.core.OedtString;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.RGB;

/**
 * EOedtToken
 */
public enum EOedtToken
{
	/**
	 * Default
	 */
	EDITOR_DEFAULT,
	/**
	 * Symbol
	 */
	EDITOR_SYMBOL,
	/**
	 * Number
	 */
	EDITOR_NUMBER,
	/**
	 * Oedtdoc comment
	 */
	EDITOR_OEDTDOC,
	/**
	 * Comment
	 */
	EDITOR_COMMENT,
	/**
	 * Single line comment
	 */
	EDITOR_SINGLE_LINE_COMMENT,
	/**
	 * Include
	 */
	EDITOR_INCLUDE,
	/**
	 * Preprocessor
	 */
	EDITOR_PREPROCESSOR,
	/**
	 * Annotation
	 */
	EDITOR_ANNOTATION,
	/**
	 * Literal
	 */
	EDITOR_LITERAL,
	/**
	 * Keywords
	 */
	EDITOR_KEYWORD,
	/**
	 * Datatype
	 */
	EDITOR_DATATYPE,
	/**
	 * Database
	 */
	EDITOR_DATABASE,
	/**
	 * Buffer
	 */
	EDITOR_BUFFER,
	/**
	 * Temptable
	 */
	EDITOR_TEMPTABLE,
	/**
	 * Buffer for Temptable
	 */
	EDITOR_TEMPTABLE_BUFFER;

	/**
	 * Symbol: dark
	 */
	private final RGB RGB_SYMBOL                   = new RGB(10, 10, 10);
	/**
	 * Default: black
	 */
	private final RGB RGB_DEFAULT                  = new RGB(0, 0, 0);
	/**
	 * Keywords: dark red
	 */
	private final RGB RGB_KEYWORD                  = new RGB(176, 0, 0);
	/**
	 * Datatype: bright red
	 */
	private final RGB RGB_DATATYPE                 = new RGB(210, 0, 0);
	/**
	 * Database: orange
	 */
	private final RGB RGB_DATABASE                 = new RGB(255, 128, 0);
	/**
	 * Include: magenta
	 */
	private final RGB RGB_INCLUDE                  = new RGB(255, 0, 128);
	/**
	 * Preprocessor: brownish
	 */
	private final RGB RGB_PREPROC                  = new RGB(139, 126, 102);
	/**
	 * Annotation: brownish
	 */
	private final RGB RGB_ANNOTATION               = new RGB(139, 126, 102);
	/**
	 * Comment: green
	 */
	private final RGB RGB_COMMENT                  = new RGB(0, 119, 0);
	/**
	 * Single line comment: green
	 */
	private final RGB RGB_SINGLE_LINE_COMMENT      = new RGB(0, 119, 0);
	/**
	 * Oedtdoc Comment: bright blue
	 */
	private final RGB RGB_DOC                      = new RGB(0, 84, 168);
	/**
	 * Literal
	 */
	private final RGB RGB_LITERAL                  = new RGB(42, 0, 255);
	/**
	 * Number: black
	 */
	private final RGB RGB_NUMBER                   = new RGB(0, 0, 0);
	/**
	 * Buffer: orange
	 */
	private final RGB RGB_BUFFER                   = new RGB(255, 128, 0);
	/**
	 * Temptable: black
	 */
	private final RGB RGB_TEMPTABLE                = new RGB(0, 0, 0);
	/**
	 * Buffer for Temptable: orange
	 */
	private final RGB RGB_TEMP_TABLE_BUFFER        = new RGB(255, 128, 0);

	/**
	 * Get color
	 *
	 * @return color
	 */
	public final RGB getColor()
	{
		// Each constant holds its own copy of every RGB field; the switch picks the field for this
		// constant, e.g. EDITOR_KEYWORD gives (176, 0, 0).
		switch (this)
		{
		case EDITOR_DEFAULT:
			return RGB_DEFAULT;
		case EDITOR_SYMBOL:
			return RGB_SYMBOL;
		case EDITOR_NUMBER:
			return RGB_NUMBER;
		case EDITOR_OEDTDOC:
			return RGB_DOC;
		case EDITOR_COMMENT:
			return RGB_COMMENT;
		case EDITOR_SINGLE_LINE_COMMENT:
			return RGB_SINGLE_LINE_COMMENT;
		case EDITOR_INCLUDE:
			return RGB_INCLUDE;
		case EDITOR_PREPROCESSOR:
			return RGB_PREPROC;
		case EDITOR_ANNOTATION:
			return RGB_ANNOTATION;
		case EDITOR_LITERAL:
			return RGB_LITERAL;
		case EDITOR_KEYWORD:
			return RGB_KEYWORD;
		case EDITOR_DATATYPE:
			return RGB_DATATYPE;
		case EDITOR_DATABASE:
			return RGB_DATABASE;
		case EDITOR_BUFFER:
			return RGB_BUFFER;
		case EDITOR_TEMPTABLE:
			return RGB_TEMPTABLE;
		case EDITOR_TEMPTABLE_BUFFER:
			return RGB_TEMP_TABLE_BUFFER;
		}
		// Reached only by a constant that has no case above; it falls back to the number color.
		return RGB_NUMBER;
	}

	/**
	 * Get label
	 *
	 * @return label
	 */
	public final String getLabel()
	{
		switch (this)
		{
		case EDITOR_DEFAULT:
			return "Default";
		case EDITOR_SYMBOL:
			return "Symbol";
		case EDITOR_NUMBER:
			return "Number";
		case EDITOR_SINGLE_LINE_COMMENT:
			return "Single line comment";
		case EDITOR_OEDTDOC:
			return "Oedtdoc";
		case EDITOR_COMMENT:
			return "Comment";
		case EDITOR_INCLUDE:
			return "Include";
		case EDITOR_PREPROCESSOR:
			return "Preprocessor";
		case EDITOR_ANNOTATION:
			return "Annotation";
		case EDITOR_LITERAL:
			return "Literal";
		case EDITOR_KEYWORD:
			return "Keyword";
		case EDITOR_DATATYPE:
			return "Datatype";
		case EDITOR_DATABASE:
			return "Database";
		case EDITOR_BUFFER:
			return "Buffer";
		case EDITOR_TEMPTABLE:
			return "Temptable";
		case EDITOR_TEMPTABLE_BUFFER:
			return "Buffer for Temptable";
		}
		// A constant without a case gets an empty label.
		return "";
	}

	/**
	 * Get partition name
	 *
	 * @return partition name
	 */
	public final String getPartitionName()
	{
		// The key is derived from the constant name, so renaming a constant changes its partition
		// name and every key built from it.
		String name = OedtString.toLowerCase(toString());
		name = "__oedt_" + name;
		return name;
	}

	/**
	 * Get bold name
	 *
	 * @return bold name
	 */
	public final String getBoldName()
	{
		// Built in the same way as the partition name, but with the bold prefix.
		String name = OedtString.toLowerCase(toString());
		name = "__bold_" + name;
		return name;
	}

	/**
	 * Get italic name
	 *
	 * @return italic name
	 */
	public final String getItalicName()
	{
		// Built in the same way as the partition name, but with the italic prefix.
		String name = OedtString.toLowerCase(toString());
		name = "__italic_" + name;
		return name;
	}

	/** partition-types array */
	private static String[] PARTITION_TYPES;

	/**
	 * Get partition-types
	 *
	 * @return Array of partition-types
	 */
	public static final String[] getPartitionTypes()
	{
		// Filled on the first call only; the cached array itself is returned, so every caller gets
		// the same instance.
		if (PARTITION_TYPES == null)
		{
			// These seven entries must match, in content, the entries of getConfigurationTypes
			// after its first element, since the partitioner yields exactly these types and the
			// configuration must register each.
			PARTITION_TYPES = new String[]
			{
					EDITOR_OEDTDOC.getPartitionName(),
					EDITOR_COMMENT.getPartitionName(),
					EDITOR_SINGLE_LINE_COMMENT.getPartitionName(),
					EDITOR_INCLUDE.getPartitionName(),
					EDITOR_PREPROCESSOR.getPartitionName(),
					EDITOR_ANNOTATION.getPartitionName(),
					EDITOR_LITERAL.getPartitionName()
			};
		}
		return PARTITION_TYPES;
	}

	/**
	 * Cached result of getConfigurationTypes; null until the first call.
	 */
	private static String[] CONFIGURATION_TYPES;

	/**
	 * Get configuration-types
	 *
	 * @return Array of configuration-types
	 */
	public static final String[] getConfigurationTypes()
	{
		// Filled on the first call only, with the default content type first and then the seven
		// partition names, giving eight entries.
		if (CONFIGURATION_TYPES == null)
		{
			CONFIGURATION_TYPES = new String[]
			{
					IDocument.DEFAULT_CONTENT_TYPE,
					EDITOR_OEDTDOC.getPartitionName(),
					EDITOR_COMMENT.getPartitionName(),
					EDITOR_SINGLE_LINE_COMMENT.getPartitionName(),
					EDITOR_INCLUDE.getPartitionName(),
					EDITOR_PREPROCESSOR.getPartitionName(),
					EDITOR_ANNOTATION.getPartitionName(),
					EDITOR_LITERAL.getPartitionName()
			};
		}
		return CONFIGURATION_TYPES;
	}

	/**
	 * Get oedt-partition
	 *
	 * @return oedt-partition
	 */
	public static final String getOedtPartition()
	{
		// Partitioning name used by both the merge viewer's partitioner and the viewer
		// configuration; both must return this same string.
		return "__oedt_partitioning";
	}

}
