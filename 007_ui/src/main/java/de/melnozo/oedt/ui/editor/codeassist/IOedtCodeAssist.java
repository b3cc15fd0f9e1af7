/*
 * Produces code-assist proposal computers for a given search mode.
 */
package de.melnozo.oedt.ui.editor.codeassist;

import de.melnozo.oedt.ui.editor.computer.IOedtComputer;

import java.util.List;

public interface IOedtCodeAssist
{

  public List<IOedtComputer> compute(EOedtSearch searchType);
}
