// Stand-in for the host IDE: BookmarkOptionsPanel.
package oracle.jdevimpl.bookmarks;

public class BookmarkOptionsPanel
{
}
