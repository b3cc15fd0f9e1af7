package de.melnozo.oedt.ui.editor.reconciler;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue of the dirty regions which wait for the reconciler; the reconciler thread synchronizes on it.
 */
public class OedtDirtyRegionQueue
{
    private final List<OedtDirtyRegion> fDirtyRegions = new ArrayList<>();

    public final synchronized void addDirtyRegion(final OedtDirtyRegion dirtyRegion)
    {
        fDirtyRegions.add(dirtyRegion);
    }

    /**
     * @return the oldest dirty region, removed from the queue, or <code>null</code>
     */
    public final synchronized OedtDirtyRegion removeNextDirtyRegion()
    {
        return fDirtyRegions.isEmpty() ? null : fDirtyRegions.remove(0);
    }

    public final synchronized boolean isEmpty()
    {
        return fDirtyRegions.isEmpty();
    }

    /**
     * Removes all dirty regions.
     */
    public final synchronized void purgeQueue()
    {
        fDirtyRegions.clear();
    }
}
