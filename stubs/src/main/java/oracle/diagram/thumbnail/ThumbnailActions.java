// Stand-in for the thumbnail command ids of an outside diagram framework that is not served.
package oracle.diagram.thumbnail;

public class ThumbnailActions
{
    public static final int CMD_SHOW_THUMBNAIL = 0x7d02;
}
