// Stand-in for ThumbnailActions of an outside library that is not served.
package oracle.diagram.thumbnail;

public class ThumbnailActions
{
}
