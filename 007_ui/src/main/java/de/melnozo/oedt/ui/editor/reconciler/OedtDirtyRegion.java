package de.melnozo.oedt.ui.editor.reconciler;

import org.eclipse.jface.text.ITypedRegion;

/**
 * A region of the document changed by an insertion or a removal.
 */
public class OedtDirtyRegion implements ITypedRegion
{
    public static final String INSERT = "__insert";
    public static final String REMOVE = "__remove";

    private final int fOffset;
    private final int fLength;
    private final String fType;
    private final String fText;

    public OedtDirtyRegion(final int offset, final int length, final String type, final String text)
    {
        fOffset = offset;
        fLength = length;
        fType = type;
        fText = text;
    }

    @Override
    public final int getOffset()
    {
        return fOffset;
    }

    @Override
    public final int getLength()
    {
        return fLength;
    }

    @Override
    public final String getType()
    {
        return fType;
    }

    /**
     * @return the inserted text, <code>null</code> for a removal
     */
    public final String getText()
    {
        return fText;
    }
}
