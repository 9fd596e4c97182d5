// Stand-in for the host IDE: BookmarkOptions.
package oracle.jdevimpl.bookmarks;

public class BookmarkOptions
{
}
