// Stand-in for the host IDE framework: the helper for host URLs that only name something to show.
package oracle.ide.net;

public class IdeDisplayURLFileSystemHelper extends IdeURLFileSystemHelper
{
}
