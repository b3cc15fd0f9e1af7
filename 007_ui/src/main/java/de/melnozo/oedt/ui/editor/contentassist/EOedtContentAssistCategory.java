package de.melnozo.oedt.ui.editor.contentassist;

/**
 * Enum for the category of the code completion.
 * 
 */
public enum EOedtContentAssistCategory
{
  /** The default category. */
  DEFAULT,
  /** The keyword category. */
  KEYWORD,
  /** The template category. */
  TEMPLATE;
}
