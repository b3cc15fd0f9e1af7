/*
 * Scans the text of a partition into coloured tokens. Rules are tried in order: whitespace, then
 * numbers, then the keyword-aware token rule. Any character none of them matches becomes the
 * symbol token. The database project handed to the scanner is forwarded to the token rule.
 */
package de.melnozo.oedt.ui.text;

import de.melnozo.oedt.core.database.model.IOedtDatabaseProject;
import de.melnozo.oedt.core.model.IOedtKeywordModel;
import de.melnozo.oedt.ui.IOedtColorManager;
import de.melnozo.oedt.ui.editor.EOedtToken;
import de.melnozo.oedt.ui.preferences.OedtUIPreferences;
import de.melnozo.oedt.ui.text.rules.OedtTokenRule;
import de.melnozo.oedt.ui.text.rules.OedtWhitespaceDetector;
import de.melnozo.oedt.ui.text.rules.OedtWordDetector;

import org.eclipse.jface.text.rules.BufferedRuleBasedScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.NumberRule;
import org.eclipse.jface.text.rules.WhitespaceRule;

public class OedtViewerScanner extends BufferedRuleBasedScanner implements IOedtViewerScanner
{
  private final IOedtColorManager fColorManager;
  private final IOedtKeywordModel fKeywordManager;
  private final IRule fWhitespaceRule;
  private final IRule fNumberRule;
  private final OedtTokenRule fTokenRule;

  public OedtViewerScanner(final IOedtColorManager colorManager, final IOedtKeywordModel keywordManager)
  {
    // Reads the document through a buffer of 1000 characters.
    super(1000);

    fColorManager = colorManager;
    fKeywordManager = keywordManager;

    fWhitespaceRule = new WhitespaceRule(new OedtWhitespaceDetector());
    fNumberRule = new NumberRule(colorManager.getToken(EOedtToken.EDITOR_NUMBER));
    fTokenRule = new OedtTokenRule(colorManager, keywordManager, new OedtWordDetector(),
        OedtUIPreferences.getTokenPrefixMap());

    // Whitespace is tried first, so runs of it are consumed before the other rules see them. The
    // number rule comes before the token rule, so text it matches is coloured as a number.
    this.setRules(new IRule[] { fWhitespaceRule, fNumberRule, fTokenRule });
    // Unmatched characters are returned one at a time with the symbol token.
    this.setDefaultReturnToken(colorManager.getToken(EOedtToken.EDITOR_SYMBOL));
  }

  @Override
  public final void setDatabaseProject(final IOedtDatabaseProject databaseProject)
  {
    // Has effect only through the token rule; the other rules do not use the project.
    fTokenRule.setDatabaseProject(databaseProject);
  }

  @Override
  public final IOedtColorManager getColorManager()
  {
    return fColorManager;
  }

  @Override
  public final IOedtKeywordModel getKeywordManager()
  {
    return fKeywordManager;
  }
}
