// Stand-in for the host IDE: BookmarkArb.
package oracle.jdevimpl.bookmarks.resource;

public class BookmarkArb
{
}
