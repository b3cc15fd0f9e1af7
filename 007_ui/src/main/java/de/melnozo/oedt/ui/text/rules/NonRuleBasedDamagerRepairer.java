/*
 * Damages and repairs a partition as one unit: a change inside it damages the whole partition, and
 * repair gives that whole region a single style range built from the foreground, background and
 * style of the given text attribute.
 */
package de.melnozo.oedt.ui.text.rules;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.presentation.IPresentationDamager;
import org.eclipse.jface.text.presentation.IPresentationRepairer;
import org.eclipse.swt.custom.StyleRange;

/**
 * Damager and repairer which colours a whole partition with one text attribute.
 */
public class NonRuleBasedDamagerRepairer implements IPresentationDamager, IPresentationRepairer
{
    private final TextAttribute fAttribute;

    public NonRuleBasedDamagerRepairer(TextAttribute attribute)
    {
        fAttribute = attribute;
    }

    @Override
    public void setDocument(IDocument document)
    {
        // the partition is coloured as a whole, the document is not needed
    }

    @Override
    public final IRegion getDamageRegion(ITypedRegion partition, DocumentEvent event,
            boolean documentPartitioningChanged)
    {
        // Returning the partition itself makes even a one-character edit redraw the full
        // partition.
        return partition;
    }

    @Override
    public final void createPresentation(TextPresentation presentation, ITypedRegion region)
    {
        // One style range covers the whole region, so no scanning of the text is needed.
        presentation.addStyleRange(new StyleRange(region.getOffset(), region.getLength(),
                fAttribute.getForeground(), fAttribute.getBackground(), fAttribute.getStyle()));
    }
}
