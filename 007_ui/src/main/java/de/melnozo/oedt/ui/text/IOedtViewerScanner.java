/*
 * A token scanner that also accepts a database project and exposes a color manager and a keyword
 * model to its callers.
 */
package de.melnozo.oedt.ui.text;

import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.ui.IOedtColorManager;

import org.eclipse.jface.text.rules.ITokenScanner;

public interface IOedtViewerScanner extends ITokenScanner
{
  void setDatabaseProject(final IOedtDatabaseProject databaseProject);

  IOedtColorManager getColorManager();

  IOedtKeywordModel getKeywordManager();
}
