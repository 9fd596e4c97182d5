// Stand-in for the host IDE's bookmark texts, looked up by number.
package oracle.jdevimpl.bookmarks.resource;

import java.util.ResourceBundle;

public class BookmarkArb
{
  private static final ResourceBundle s_bundle = ResourceBundle.getBundle("oracle.jdevimpl.bookmarks.resource.BookmarkArb");

  public static String getString(int key)
  {
    return s_bundle.getString(String.valueOf(key));
  }
}
