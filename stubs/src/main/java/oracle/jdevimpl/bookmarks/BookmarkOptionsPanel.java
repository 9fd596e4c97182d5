// Stand-in for the host IDE's bookmarks: their page in the preferences dialog.
package oracle.jdevimpl.bookmarks;

import oracle.ide.panels.DefaultTraversablePanel;

public class BookmarkOptionsPanel extends DefaultTraversablePanel
{
  private static volatile boolean s_wrapAround = true;

  /** Puts the stored options in force. */
  public static void applyOptions(BookmarkOptions options)
  {
    s_wrapAround = options.isWrapAround();
  }
}
