package de.melnozo.oedt.ui.editor.contentassist;

/**
 * Enum for the priority of the code completion.
 * 
 */
public enum EOedtContentAssist
{
  /** Temp-Table used in a search-block. */
  TABLE_IN_FOR,
  /** Parameter used in a search-block. */
  PARAMETER_IN_BLOCK,
  /** Variable used in a search-block. */
  VARIABLE_IN_BLOCK,
  /** Buffer, used in a search-block. */
  BUFFER_IN_BLOCK,
  /** Parameter. */
  PARAMETER,
  /** Variable */
  VARIABLE,
  /** Buffer */
  BUFFER,
  /** Temp-Table */
  TEMPTABLE,
  /** Before-Table. */
  BEFORE_TABLE,
  /** Temp-Table Field. */
  TEMPTABLE_FIELD,
  /** Temp-Table Index. */
  TEMPTABLE_INDEX,
  /** Table Field. */
  TABLE_FIELD,
  /** Table Index. */
  TABLE_INDEX,
  /** Dataset. */
  DATASET,
  /** Frame-Widget. */
  WIDGET,
  /** Trigger procedure. */
  TRIGGER,
  /** Enumerator */
  ENUMERATOR,
  /** Properties */
  PROPERTY,
  /** Events */
  EVENT,
  /** Constructor */
  CONSTRUCTOR,
  /** Method */
  METHOD,
  /** Procedure */
  PROCEDURE,
  /** Function */
  FUNCTION,
  /** Function definition. */
  FUNCTION_DEFINITON,
  /** Source file. */
  SOURCE_FILE,
  /** Proclib file. */
  PROCLIB_FILE,
  /** Assembly file. */
  ASSEMBLY_FILE,
  /** Package name. */
  PACKAGE,
  /** Database Name. */
  DATABASE,
  /** Table Name. */
  TABLE,
  /** keyword. */
  KEYWORD_OBJECT,
  /** keyword. */
  KEYWORD_ATTRIBUTE,
  /** keyword. */
  KEYWORD_METHOD,
  /** keyword. */
  KEYWORD_FUNCTION,
  /** keyword. */
  KEYWORD_STATEMENT,
  /** keyword. */
  KEYWORD,
  /** Block-Label. */
  BLOCK_LABEL,
  /** Preprocessor. */
  PREPROCESSOR;
}
