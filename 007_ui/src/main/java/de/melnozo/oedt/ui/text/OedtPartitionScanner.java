/*
 * Splits OEDT source into partitions: comments, doc comments, preprocessor and include braces,
 * string literals, annotations and single-line comments. Everything the rules do not match falls
 * into the default partition. At each position the predicate rules are tried in array order and
 * the first match wins, which is why the longer or more specific openers come before the shorter
 * ones they begin with.
 */
package de.melnozo.oedt.ui.text;

import de.melnozo.oedt.ui.IOedtColorManager;
import de.melnozo.oedt.ui.OedtUIPlugin;
import de.melnozo.oedt.ui.editor.EOedtToken;
import de.melnozo.oedt.ui.text.rules.OedtAnnotationWordDetector;
import de.melnozo.oedt.ui.text.rules.OedtNestedPatternRule;
import de.melnozo.oedt.ui.text.rules.OedtShortestCommentWordDetector;
import de.melnozo.oedt.ui.text.rules.OedtWordPatternRule;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.WordPatternRule;

public class OedtPartitionScanner extends RuleBasedPartitionScanner
{
  public OedtPartitionScanner()
  {
    final IOedtColorManager colorManager = OedtUIPlugin.getDefault().getColorManager();

    final IPredicateRule[] rules = new IPredicateRule[] { new WordPatternRule(new OedtShortestCommentWordDetector(),
        "/**/", "", colorManager.getToken(EOedtToken.EDITOR_COMMENT)), //$NON-NLS-1$ //$NON-NLS-2$
        new OedtNestedPatternRule("/**", "*/", colorManager.getToken(EOedtToken.EDITOR_OEDTDOC), '\0', false, //$NON-NLS-1$ //$NON-NLS-2$
            true, "/*"), //$NON-NLS-1$
        new OedtNestedPatternRule("/*", "*/", colorManager.getToken(EOedtToken.EDITOR_COMMENT), '\0', false, //$NON-NLS-1$ //$NON-NLS-2$
            true), new OedtWordPatternRule("{&", "}", //$NON-NLS-1$ //$NON-NLS-2$
            colorManager.getToken(EOedtToken.EDITOR_PREPROCESSOR), '~', true),
        new OedtNestedPatternRule("{", "}", colorManager.getToken(EOedtToken.EDITOR_INCLUDE), '\0', false, //$NON-NLS-1$ //$NON-NLS-2$
            true), new MultiLineRule("\"", "\"", //$NON-NLS-1$ //$NON-NLS-2$
            colorManager.getToken(EOedtToken.EDITOR_LITERAL), '~', true),
        new MultiLineRule("'", "'", //$NON-NLS-1$ //$NON-NLS-2$
            colorManager.getToken(EOedtToken.EDITOR_LITERAL), '~', true),
        new WordPatternRule(new OedtAnnotationWordDetector(), "@", "", //$NON-NLS-1$ //$NON-NLS-2$
            colorManager.getToken(EOedtToken.EDITOR_ANNOTATION)),
        new EndOfLineRule("&", colorManager.getToken(EOedtToken.EDITOR_PREPROCESSOR), '~', true), //$NON-NLS-1$
        new EndOfLineRule("//", colorManager.getToken(EOedtToken.EDITOR_SINGLE_LINE_COMMENT)) }; //$NON-NLS-1$

    this.setPredicateRules(rules);
  }
}
