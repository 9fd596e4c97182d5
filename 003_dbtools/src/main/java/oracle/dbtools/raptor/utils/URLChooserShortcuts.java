/*
 * Gives the file chooser shortcut folders under the user's true home directory: Desktop, Documents
 * and My Documents, each only when it exists as a visible directory. The list is built on the
 * first call, and the same list is returned to every later caller.
 */
package oracle.dbtools.raptor.utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.URLChooserShortcut;
import oracle.ide.dialogs.URLChooserShortcutProvider;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.icons.OracleIcons;

/**
 * The folders a file chooser offers as shortcuts: the user's desktop and documents folders, those
 * of them that exist.
 */
public class URLChooserShortcuts implements URLChooserShortcutProvider
{
  /**
   * Filled once and then reused, so folders created or removed later are not reflected.
   */
  private static List<URLChooserShortcut> s_shortcuts = null;

  private static void addIfExists(URL url, String label, Collection<URLChooserShortcut> coll, Icon icon)
  {
    if (URLFileSystem.exists(url) && URLFileSystem.isDirectory(url) && !URLFileSystem.isHidden(url))
    {
      // Uses a generic folder icon when none is given.
      coll.add(new URLChooserShortcut(icon != null ? icon : OracleIcons.getIcon("folder.png"), label, url));
    }
  }

  public Collection<URLChooserShortcut> createShortcuts(Context context)
  {
    if (s_shortcuts == null)
    {
      s_shortcuts = new ArrayList<URLChooserShortcut>();
      URL homeURL = URLFactory.newDirURL(Ide.getTrueUserHomeDirectory());
      addIfExists(URLFactory.newDirURL(homeURL, "Desktop"), UtilsResources.get("DESKTOP"), s_shortcuts,
                  RaptorImagesArb.getIcon("DESKTOP"));
      addIfExists(URLFactory.newDirURL(homeURL, "Documents"), UtilsResources.get("DOCUMENTS"), s_shortcuts,
                  RaptorImagesArb.getIcon("MY_DOCUMENTS"));
      // Both Documents folders are added when both exist, in this order after Desktop.
      addIfExists(URLFactory.newDirURL(homeURL, "My Documents"), UtilsResources.get("MY_DOCUMENTS"), s_shortcuts,
                  RaptorImagesArb.getIcon("MY_DOCUMENTS"));
    }
    return s_shortcuts;
  }
}
