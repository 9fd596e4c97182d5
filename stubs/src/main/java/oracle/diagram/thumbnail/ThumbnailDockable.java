// Stand-in for ThumbnailDockable of an outside library that is not served.
package oracle.diagram.thumbnail;

public class ThumbnailDockable
{
}
