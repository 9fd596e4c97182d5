package oracle.dbtools.raptor.navigator;

import oracle.ide.explorer.IconOverlayTracker;

/**
 * Keeps the icon overlays of the database navigator (connected, invalid ...) up to date.
 */
public final class DatabaseOverlayClient
{
    private static final IconOverlayTracker s_tracker = new IconOverlayTracker();

    private DatabaseOverlayClient()
    {
    }

    public static IconOverlayTracker getTracker()
    {
        return s_tracker;
    }

    /**
     * Marks the element's overlay out of date and repaints it.
     */
    public static void updateOverlay(Object element)
    {
        // The element is marked before the repaint, so the repaint draws its new overlay.
        s_tracker.validateOverlay(element);
        s_tracker.repaintOverlays();
    }
}
