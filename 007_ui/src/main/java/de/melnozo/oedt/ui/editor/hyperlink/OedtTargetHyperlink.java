/*
 * A hyperlink that opens the fixed list of targets given at construction by handing that list
 * unchanged to the inherited openTargets.
 */
package de.melnozo.oedt.ui.editor.hyperlink;

import java.util.List;

import org.eclipse.jface.text.IRegion;

public class OedtTargetHyperlink extends AbstractOedtHyperlink {

    private final List<OedtHyperlinkTarget> fTargets;

    public OedtTargetHyperlink(EOedtHyperlink type, IRegion region, List<OedtHyperlinkTarget> targets) {
        super(type, region);
        fTargets = targets;
    }

    @Override
    public final void open() {
        openTargets(fTargets);
    }
}
