// Stand-in for the host IDE framework: IconOverlayTracker.
package oracle.ide.explorer;

public class IconOverlayTracker
{
}
