// Stand-in for the host IDE framework: the helper for the host's own URL protocols (documents that
// live only in the host, such as worksheets).
package oracle.ide.net;

public class IdeURLFileSystemHelper extends URLFileSystemHelper
{
}
