/*
 * Kinds of source element events: project lifecycle, per-file processing steps, and outdated.
 */
package de.melnozo.oedt.core.project;

public enum EOedtSourceElementEvent
{
  PROJECT_OPEN,
  PROJECT_CLOSE,
  PROJECT_REBUILD,

  FILE_PARSED,
  FILE_SYNTAX_CHECK,
  FILE_COMPILED,

  OUTDATED
}
