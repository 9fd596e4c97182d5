// Stand-in for the thumbnail window of an outside diagram framework that is not served.
package oracle.diagram.thumbnail;

public class ThumbnailDockable
{
    public static final String VIEW_ID = "oracle.diagram.thumbnail.ThumbnailDockable";
}
