package de.melnozo.oedt.ui.editor;

/**
 * EOedtEditorTokens
 */
public enum EOedtEditorTokens
{

	/**
	 * Default
	 */
	DEFAULT,

	/**
	 * Symbol
	 */
	SYMBOL,

	/**
	 * Number
	 */
	NUMBER,

	/**
	 * Keyword
	 */
	KEYWORD,

	/**
	 * Datatype
	 */
	DATATYPE,

	/**
	 * Database
	 */
	DATABASE,

	/**
	 * Buffer
	 */
	BUFFER,

	/**
	 * Temptable
	 */
	TEMPTABLE;

	/**
	 * Get description
	 *
	 * @return description
	 */
	public final String getDescription()
	{
		// This is the display text for each constant, in plural form for some of them.
		switch (this)
		{
		case DEFAULT:
			return "Default";
		case SYMBOL:
			return "Symbols";
		case NUMBER:
			return "Numbers";
		case KEYWORD:
			return "Keywords";
		case DATATYPE:
			return "Datatype";
		case DATABASE:
			return "Database";
		case BUFFER:
			return "Buffers";
		case TEMPTABLE:
			return "Temp-Tables";
		}
		// The compiler does not treat a switch over an enum as exhaustive. A constant added
		// without a case shows "Default".
		return "Default";
	}

	/** prefix for the color */
	private static final String COLOR_PREFIX = "__OEDT_COLOR";
	/** prefix for italic preferences */
	private static final String ITALIC_PREFIX = "__OEDT_ITALIC_";
	/** prefix for bold preferences */
	private static final String BOLD_PREFIX = "__OEDT_BOLD_";

	/**
	 * Get color name
	 *
	 * @return color name
	 */
	public final String getColorName()
	{
		// Preference keys are built from the prefix and the constant name, e.g. COLOR_PREFIX +
		// "KEYWORD" gives "__OEDT_COLORKEYWORD". Renaming a constant therefore changes its keys
		// and loses stored settings.
		return COLOR_PREFIX + toString();
	}

	/**
	 * Get bold name
	 *
	 * @return bold name
	 */
	public final String getBoldName()
	{
		return BOLD_PREFIX + toString();
	}

	/**
	 * Get italic name
	 *
	 * @return italic name
	 */
	public final String getItalicName()
	{
		return ITALIC_PREFIX + toString();
	}

}
