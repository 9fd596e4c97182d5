// Stand-in for the host IDE's bookmarks: their options, kept in the preferences.
package oracle.jdevimpl.bookmarks;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;

public class BookmarkOptions
{
  private final HashStructure _hash;

  private BookmarkOptions(HashStructure hash)
  {
    _hash = hash;
  }

  public static BookmarkOptions getInstance(Preferences preferences)
  {
    return new BookmarkOptions(preferences.getProperties().getOrCreateHashStructure("BookmarkOptions"));
  }

  /** Whether going to the next bookmark after the last one starts again at the first. */
  public boolean isWrapAround()
  {
    return _hash.getBoolean("wrapAround", true);
  }
}
